/*
 * createModel returns the result of the protected newModel hook, which in this class gives null
 * instead of a RoomSettingsView.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.RoomSettingsView;

public class FileSharePresenter extends BasePresenter {


    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected RoomSettingsView newModel(){
        return null;
    }
}
