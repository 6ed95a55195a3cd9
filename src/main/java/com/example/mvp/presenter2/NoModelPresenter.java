/*
 * buildModel is typed as NoModelContract but returns null, so createModel yields no model; the
 * class adds no methods of its own.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.presenter.contract.NoModelContract;

public class NoModelPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected NoModelContract buildModel() {
        return null;
    }
}
