/*
 * createModel returns the protected newModel hook's result, and this class's hook returns null in
 * place of a QrCodeView.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.QrCodeView;

public class ServerPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected QrCodeView newModel(){
        return null;
    }
}
