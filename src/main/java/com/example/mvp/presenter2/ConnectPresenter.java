/*
 * Answers a connection check synchronously by returning the isMember result of a
 * ConnectionPresenter model, typed as MemberCheckView, for the given account, port and username.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.MemberCheckView;
import com.example.mvp.presenter.ConnectionPresenter;

public class ConnectPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected MemberCheckView newModel() {
        return new ConnectionPresenter(this);
    }

    /**
     * Reads the model through getModel() rather than the model field; the cast assumes a
     * MemberCheckView.
     */
    public  boolean tryConnect(String account,int port,String username){
        return ((MemberCheckView) getModel()).isMember(account, port, username);

    }
}
