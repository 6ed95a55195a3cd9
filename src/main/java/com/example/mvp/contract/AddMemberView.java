/*
 * Declares no methods of its own and only extends Releasable.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface AddMemberView extends Releasable {
}
