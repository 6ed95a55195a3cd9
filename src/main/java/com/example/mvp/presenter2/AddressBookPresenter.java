/*
 * Bridges an address-book screen and a TabFragmentPresenter. View-side calls read the tab
 * container id or highlight a tab, while loadGroup is handed to the model built in buildModel.
 * Methods that touch the view check getView() for null first; loadGroup casts the inherited model
 * directly.
 */
package com.example.mvp.presenter2;

import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.ServerTabView;
import com.example.mvp.presenter.TabFragmentPresenter;
import com.example.mvp.view.fragment.contract.AddressBookView;
import com.example.syim.R;

public class AddressBookPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return buildModel();
    }
    protected ServerTabView buildModel() {
        return new TabFragmentPresenter(AddressBookPresenter.this);
    }
    /**
     * Falls back to the layout id R.id.addressBokFragmentContent when no view is attached, so
     * callers get a resource id even without a view.
     */
    public int getContentId() {
        if (getView() != null) {
            AddressBookView addressBookView = (AddressBookView) getView();
            return addressBookView.getContainerId();
        }
        return R.id.addressBokFragmentContent;
    }
    public void setContentId(int position) {
        if (getView() != null) {
            AddressBookView addressBookView = (AddressBookView) getView();
            addressBookView.highlightTab(position);
        }
    }
    public void loadGroup(int position) {
        ServerTabView serverTabView = (ServerTabView) model;
        serverTabView.showTab(position);
    }
}
