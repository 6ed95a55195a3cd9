package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.bean.Utils.ChatUtil;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.UpdateActivityWrapper;
import com.example.mvp.presenter2.MainFragmentPresenter;
import com.example.mvp.view.activity.contract.MainView;
import com.example.mvp.view.fragment.impl.AddressBookFragment;
import com.example.syim.R;
import com.example.syim.contract.ProviderUris;

/**
 * 主界面：底部三个标签（最近会话、通讯录、设置），片段放在 mainFragmentContent 中。
 * Extras: selectionPage (0 sessions; 11/12 address book on its main/sub server tab),
 * intentionType, remoteLogin (user name that was logged in elsewhere).
 */
public class MainActivity extends UpdateActivityWrapper implements MainView {

    private int currentPage = -1;

    private TextView[] tabs;

    private final ContentObserver chatObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refreshUnreadCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabs = new TextView[]{findViewById(R.id.tabSession), findViewById(R.id.tabAddressBook), findViewById(R.id.tabSetting)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPage(page);
                }
            });
        }
        getContentResolver().registerContentObserver(ProviderUris.ChatsUri.CONTENT_URI, true, chatObserver);
        refreshUnreadCount();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int selectionPage = intent.getIntExtra("selectionPage", 0);
        if (selectionPage == 11 || selectionPage == 12) {
            setCurrentPage(1);
            getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName());
            if (fragment instanceof AddressBookFragment) {
                ((AddressBookFragment) fragment).requestTab(selectionPage);
            }
        } else if (currentPage == -1 || intent.hasExtra("selectionPage")) {
            setCurrentPage(selectionPage >= 0 && selectionPage < pageFragments.length ? selectionPage : 0);
        }
        String remoteLogin = intent.getStringExtra("remoteLogin");
        if (!TextUtils.isEmpty(remoteLogin)) {
            Intent remote = new Intent(this, RemoteLoginActivity.class);
            remote.putExtra("fromType", 1);
            startActivity(remote);
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(chatObserver);
        super.onDestroy();
    }

    private void refreshUnreadCount() {
        int unread = ChatUtil.getUnReadMessageCount();
        String title = getString(R.string.fm_recently_session_title);
        tabs[0].setText(unread > 0 ? title + " (" + unread + ")" : title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return new MainFragmentPresenter();
    }

    @Override
    protected boolean checkLock() {
        return true;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int position) {
        if (position == currentPage) {
            return;
        }
        currentPage = position;
        ((MainFragmentPresenter) presenter).loadTab(position);
        ((MainFragmentPresenter) presenter).selectTab(position);
    }

    /**
     * Marks the tab at this position as the selected one.
     */
    @Override
    public void setBadge(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.title_text_left : R.color.input_text_hint));
        }
    }

    @Override
    public int getContainerId() {
        return R.id.mainFragmentContent;
    }
}
