/*
 * createModel passes on the protected newModel hook's result; here that hook yields null instead
 * of an AddMemberView.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.AddMemberView;

public class GroupPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected AddMemberView newModel(){
        return null;
    }
}
