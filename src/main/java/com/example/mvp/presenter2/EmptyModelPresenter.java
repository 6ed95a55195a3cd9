/*
 * buildModel is typed as EmptyModelContract but returns null, so createModel yields no model; the
 * class adds no methods of its own.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.presenter.contract.EmptyModelContract;

public class EmptyModelPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected EmptyModelContract buildModel() {
        return null;
    }
}
