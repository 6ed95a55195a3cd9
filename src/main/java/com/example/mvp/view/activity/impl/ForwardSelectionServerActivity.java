/*
 * Lets the user pick the logged-in server account through which a chat is forwarded or shared,
 * then opens ForwardSelectionSessionActivity for it. onCreate tells an in-app forward from an
 * external share and asks ChatIntentPresenter to refresh. showUsers stores the server list and
 * posts message 1, which dispatch handles. An external share with no servers relaunches the app
 * package with the extras. Otherwise dispatch parses the chat from the intent and lists the
 * servers, skipping the list when there is exactly one. The session screen's result decides
 * whether this screen finishes.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.example.adapter.ForwardServerAdapter;
import com.example.bean.Chat;
import com.example.bean.User;
import com.example.mvp.presenter2.ChatIntentPresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.view.activity.contract.UserSearchView;
import com.example.service.ServiceLauncher;
import com.example.syim.service.locator.ServiceLocator;
import com.example.util.DeviceUtils;
import com.example.syim.R;
import com.example.view.AbsListView.WrapContentListView;

import java.util.List;

public class ForwardSelectionServerActivity extends BaseMvpActivity implements UserSearchView {

    @BindView(R.id.wclvSubServers)
    WrapContentListView wclvSubServers;

    @BindView(R.id.llSubServers)
    LinearLayout llSubServers;

    /**
     * Servers from the last showUsers call; null and empty are both treated as no servers.
     */
    private List<User> serverList;

    private ForwardServerAdapter serverAdapter;

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forward_selection_server;
    }

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * True when the extras lack the in-app marker key, meaning the content came from another app.
     */
    private boolean externalShare;

    private Chat forwardChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        // On recreation the saved bundle replaces the intent. onSaveInstanceState writes the
        // marker only for in-app forwards, so an external share stays external after recreation.
        externalShare = !extras.containsKey("fromSyim");

        super.onCreate(savedInstanceState);
        wclvSubServers.setOnItemClickListener(onItemClickListener);

        // External shares carry no parcelled chat; theirs is parsed from the intent in dispatch.
        if (!externalShare) {
            forwardChat = extras
                    .getParcelable("forwardChat");
        }
        refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!externalShare) {
            outState.putBoolean("fromSyim", true);
            outState.putParcelable("forwardChat", forwardChat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected ChatIntentPresenter checkLock() {
        return new ChatIntentPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.selection_server);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    private synchronized void showServers() {
        int count = 0;

        // count stays 0 for a null or empty list. The list section is then hidden and dialog 3003
        // is shown, and dismissing it finishes the activity.
        if (serverList != null && serverList.size() != 0) {
            count += serverList.size();
            if (serverAdapter == null) {
                serverAdapter = new ForwardServerAdapter();
                wclvSubServers.setAdapter(serverAdapter);
            }

            serverAdapter.setUsers(serverList);
            serverAdapter.notifyDataSetChanged();
        } else {
            llSubServers.setVisibility(View.GONE);
        }

        if (count == 0) {
            showMessageDialog(3003, com.galrivex.phsm.R.string.app_name, R.string.not_logged_server);
        } else if (externalShare) {
            // External shares start the service class given by ServiceLocator, if needed, before
            // any session is opened.
            ServiceLauncher.startServiceIfNeeded(ForwardSelectionServerActivity.this, ServiceLocator.getServiceClass(), "external share");
            // With one server the picker is skipped: that account's session opens at once with
            // request code 171, and any result for 171 closes this screen too.
            if (count == 1) {
                openSession(171, serverList.get(0));
            }
        } else if (count == 1) {
            openSession(171, serverList.get(0));
        }
    }

    @Override
    public void onMessageDialogDismissed(int dialogId) {
        super.onMessageDialogDismissed(dialogId);
        if (3003 == dialogId) {
            finish();
        } else if (3004 == dialogId) {
            finish();
        } else if (3005 == dialogId) {
            finish();
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                // In-app forwards already carry their chat, so the list is shown directly.
                if (!externalShare) {
                    showServers();
                } else {
                    int serverListSize = 0;
                    if (serverList != null) {
                        serverListSize = serverList.size();
                    }

                    // No servers: if there are extras, they are tagged fromExternal=2, handed to
                    // the app package through launchApp, and this screen closes. Without extras,
                    // dialog 3005 ends the screen.
                    if (serverListSize == 0) {
                        final Bundle params = getIntent().getExtras();
                        if (params == null) {
                            showMessageDialog(3005, com.galrivex.phsm.R.string.app_name, R.string.chat_illegal);
                        } else {
                            params.putInt("fromExternal", 2);
                            DeviceUtils.launchApp(ForwardSelectionServerActivity.this, "com.example.syim", params);
                            finish();
                        }
                    } else {
                        // The chat is parsed only once servers exist; a null result shows dialog
                        // 3005, which finishes the activity on dismissal.
                        forwardChat = ((ChatIntentPresenter) presenter).parseChat(getIntent());
                        if (forwardChat == null) {
                            showMessageDialog(3005, com.galrivex.phsm.R.string.app_name, R.string.chat_illegal);
                        } else {
                            showServers();
                        }
                    }
                }
                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    public void refresh() {
        ((ChatIntentPresenter) presenter).refresh();
    }


    @Override
    public void showUsers(List<User> users) {
        this.serverList = users;
        // Posts message 1 so the list is shown from dispatch rather than directly from this call.
        getHandler().sendEmptyMessage(1);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // position indexes the adapter, which holds serverList after showServers.
            User user = (User) serverAdapter.getItem(position);
            // Request 170 marks a manual pick: this screen stays open unless the session screen
            // returns RESULT_OK, so another server can be chosen.
            openSession(170, user);
        }
    };

    private void openSession(int type, User user) {
        Intent intent = new Intent(ForwardSelectionServerActivity.this, ForwardSelectionSessionActivity.class);
        intent.putExtra("externalShare", externalShare);
        intent.putExtra("userInfo", user);
        intent.putExtra("chatInfo", forwardChat);
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 171 comes only from the single-server path and always finishes, because the list would
        // hold just that one server.
        if (170 == requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (171 == requestCode) {
            finish();
        }
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

}
