/*
 * buildModel is typed as PlaceholderContract but returns null, so createModel yields no model; the
 * class adds no methods of its own.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.presenter.contract.PlaceholderContract;

public class PlaceholderPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected PlaceholderContract buildModel() {
        return null;
    }
}
