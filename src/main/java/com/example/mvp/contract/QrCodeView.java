/*
 * Marker contract that adds no methods of its own to Releasable.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface QrCodeView extends Releasable {
}
