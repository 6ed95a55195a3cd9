/*
 * Shows search results for rosters and sends an add request for a chosen row. onCreate takes the
 * searched names from the starting intent or from saved state, and once the service is bound
 * refresh asks the presenter to load members. showGroups builds the adapter and posts message 0 so
 * dispatch attaches it. A row's add button goes through onItemAdd, which keeps the row position,
 * shows loading dialog 161 and asks the presenter to search that peer. setLoading later posts
 * message 1, and dispatch closes the dialog and either marks that row added or shows a failure
 * dialog.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import butterknife.BindView;

import com.example.adapter.SearchRostersAdapter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.ContactSelectPresenter;
import com.example.mvp.view.activity.contract.GroupView;
import com.example.syim.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRosterListActivity extends BaseMvpActivity implements SearchRostersAdapter.OnAddListener, GroupView {

    @BindView(R.id.list)
    ListView list;
    /**
     * Names handed in under the "searchUserNames" key, saved under the same key so a recreated
     * activity gets them back, and passed to each new adapter.
     */
    private ArrayList<String> userNames;

    private SearchRostersAdapter adapter;

    /**
     * refresh and sendRequest cast the presenter to ContactSelectPresenter, the type checkLock
     * builds, so the two must stay in step.
     */
    @Override protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start requires extras on the intent; a restore reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            userNames = getIntent().getExtras().getStringArrayList("searchUserNames");
        } else {
            userNames = savedInstanceState.getStringArrayList("searchUserNames");
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("searchUserNames", userNames);
    }

    protected ContactSelectPresenter checkLock() {
        return new ContactSelectPresenter();
    }

    @Override protected void onServiceBound() {
        super.onServiceBound();
        // Members are loaded only after the service is bound, since loading goes through the
        // presenter.
        refresh();
    }


    @Override protected boolean isHandlerEnabled() {
        return true;
    }

    @Override protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_search_roster_list;
    }

    @Override public boolean isBindService() {
        return true;
    }

    @Override public void onTitleBackClick() {
        this.finish();
    }

    @Override public int getLeftStyle() {
        return 1;
    }

    @Override public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override public int getCenterStyle() {
        return 0;
    }

    @Override public String getCenterText() {
        return getString(R.string.search_friends);
    }

    // 0: adapter is ready, 1: result of a roster request
    @Override public void dispatch(Message message) {
        switch (message.what) {
            case 0:
                // The adapter is attached through the handler rather than inside showGroups, so
                // the ListView is touched on the handler's thread.
                list.setAdapter(adapter);
                break;
            case 1:
                dismissLoadingDialog(161);
                // arg1 is 1 for setLoading(true) and 0 for false, and only 1 counts as success.
                if (message.arg1 == 1) {
                    // position holds the row of the latest onItemAdd, so a second tap before the
                    // reply replaces it.
                    adapter.markAsAdded(position);
                } else {
                    showMessageDialog(R.string.failed, R.string.add_roster_request_send_failed);
                }
                break;
        }
    }

    public void refresh() {
        ((ContactSelectPresenter) presenter).loadMembers();
    }

    /**
     * Each call builds a fresh adapter over the loaded items and userNames.
     */
    @Override public void showGroups(List<String> items) {
        adapter = new SearchRostersAdapter(items, userNames, this);
        getHandler().sendEmptyMessage(0);
    }

    public void sendRequest(String peerId) {
        ((ContactSelectPresenter) presenter).searchMember(peerId);
    }

    /**
     * The flag travels as arg1 of message 1, so the outcome is handled in dispatch on the
     * handler's thread instead of on the caller's.
     */
    @Override public void setLoading(boolean isLoading) {
        Message msg = getHandler().obtainMessage();
        msg.what = 1;
        msg.arg1 = isLoading ? 1 : 0;
        msg.sendToTarget();
    }

    private int position;
    @Override public void onItemAdd(int position, String username) {
        this.position = position;
        // Dialog id 161 is the one dispatch dismisses when the reply arrives.
        showLoadingDialog(161,R.string.request_sending);
        sendRequest(username);
    }
}
