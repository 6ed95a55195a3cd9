/*
 * Forwards user load and delete requests to a UserDetailPresenter model typed as UserBlockView. It
 * shows user lists, XMPP errors and refreshes on the attached ContactListView. getService is
 * overridden to reach the SmackBridge through the view's base activity. All view calls are
 * skipped, and getService returns null, while no view is attached.
 */
package com.example.mvp.presenter2;

import com.example.bean.User;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.Releasable;
import com.example.mvp.contract.UserBlockView;
import com.example.mvp.model.impl.UserDetailPresenter;
import com.example.mvp.view.activity.contract.ContactListView;
import com.example.service.smack.SmackBridge;

import java.util.List;

import org.jivesoftware.smack.packet.XMPPError;

public class UserActionPresenter extends BasePresenter {
    @Override
    protected Releasable createModel() {
        return this.newModel();
    }

    protected UserBlockView newModel() {
        return new UserDetailPresenter(this);
    }

    public void loadDetail() {
        ((UserBlockView) this.model).dismissProgress();
    }

    public void loadUser(User user) {
        ((UserBlockView) this.model).showBlocked(user);
    }

    public void showDetailError(User contactno, XMPPError contactname) {
        ContactListView view = (ContactListView) this.getView();
        if (view != null)
            view.showUserError(contactno, contactname);
    }


    public void deleteUser(User user) {
        ((UserBlockView) this.model).showUnblocked(user);
    }

    /**
     * It only asks the view to refresh and passes no data.
     */
    public void setUnBind(){
        ContactListView view = (ContactListView) this.getView();
        if (view != null)
            view.refresh();
    }

    public void showUnBind(List<User> users) {
        ContactListView view = (ContactListView) this.getView();
        if (view != null)
            view.showUsers(users);
    }




    /**
     * Goes through getBaseActivity() rather than a getService2 call on the view, and uses the
     * returned activity without a null check, so a null activity throws here.
     */
    @Override
    public SmackBridge getService() {
        ContactListView view = (ContactListView) this.getView();
        if (view == null) {
            return null;
        } else {
            return view.getBaseActivity().getService();
        }
    }
}
