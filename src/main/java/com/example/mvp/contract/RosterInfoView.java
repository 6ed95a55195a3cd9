/*
 * Marker contract that declares nothing beyond Releasable.
 */
package com.example.mvp.contract;

import com.example.mvp.base.Releasable;

public interface RosterInfoView extends Releasable {
}
