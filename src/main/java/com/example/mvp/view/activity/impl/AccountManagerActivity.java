/*
 * Lists the saved accounts and opens AccountInfoActivity for the tapped one. Each onResume asks
 * the presenter to refresh, so the list is reloaded after returning, for example after an account
 * was deleted. The presenter answers through showUsers, which stores the list and sends message 0.
 * dispatch then passes the list to the adapter and redraws it.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.example.adapter.AccountManagerAdapter;
import com.example.bean.User;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.UserListPresenter2;
import com.example.mvp.view.activity.contract.UserListView;
import com.example.syim.R;

import java.util.List;

public class AccountManagerActivity extends BaseMvpActivity implements UserListView {
    /**
     * Written in showUsers and read in dispatch, and it holds the latest result until message 0 is
     * handled.
     */
    private List<User> users;

    @BindView(R.id.accountList)
    ListView accountList;
    private AccountManagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AccountManagerAdapter();
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(itemClickListener);
    }

    /**
     * Runs on first display and on every return, so there is no separate load step in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((UserListPresenter2) presenter).refresh();
    }

    protected UserListPresenter2 newPresenter() {
        return new UserListPresenter2();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.account_manage);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item at this position is cast to User, and it is passed as the "user"
            // extra that AccountInfoActivity requires.
            User account = (User) adapter.getItem(position);
            Intent intent = new Intent(AccountManagerActivity.this, AccountInfoActivity.class);
            intent.putExtra("user", account);
            AccountManagerActivity.this.startActivity(intent);

        }
    };

    @Override
    public void dispatch(Message msg) {
        // Message 0 is sent only by showUsers.
        if (msg.what == 0) {
            adapter.setAccounts(users);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUsers(List<User> result) {
        // Only stores the list and posts a message; the adapter is changed later in dispatch.
        users = result;
        getHandler().sendEmptyMessage(0);
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }
}
