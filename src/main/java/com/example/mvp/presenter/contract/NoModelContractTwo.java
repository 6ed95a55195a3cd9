/*
 * Marker contract with no methods of its own beyond Releasable.
 */
package com.example.mvp.presenter.contract;

import com.example.mvp.base.Releasable;

public interface NoModelContractTwo extends Releasable {
}
