/*
 * Shows the subscribed servers and their sessions in a list with pinned group headers, topped by a
 * row that opens the login/register chooser. The service must be bound before any data is loaded.
 * onServiceBound creates the adapter and registers observers for account, roster, room and
 * white-friend changes, then asks the presenter to load. Messages 2 (from refreshList) and 3 (from
 * white-friend changes) reach dispatch through the fragment's handler. They redraw the list and
 * switch between the joined-server count and the empty-state text. Tapping a group session opens a
 * chat; other sessions open contact info.
 */
package com.example.mvp.view.fragment.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.SubServerAdapter;
import com.example.bean.Session;
import com.example.mvp.base.BaseMvpFragment;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.SubServerPresenter;
import com.example.mvp.view.activity.impl.ChatActivity;
import com.example.mvp.view.activity.impl.ChooseWayToLoginRegisterActivity;
import com.example.mvp.view.activity.impl.RosterInfoActivity;
import com.example.mvp.view.fragment.contract.SubServerView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

import java.util.Observable;
import java.util.Observer;

/**
 * 订阅服务器管理页
 */
public class SubServerFragment extends BaseMvpFragment implements SubServerView {
    @BindView(R.id.phsmSubServerListView)
    PinnedHeaderSwipeMenuListView phsmSubServerListView;
    @BindView(R.id.tvNoneAddedServer)
    TextView tvNoneAddedServer;

    /**
     * Null until onServiceBound, because it needs the service; dispatch checks for null before
     * use.
     */
    private SubServerAdapter adapter;
    /**
     * Created in onViewCreated and released in onDestroyView; dispatch skips the count update
     * while it is null.
     */
    private JoinServerHeader joinServerHeader;

    @Override
    protected BasePresenter createPresenter() {
        return createSubServerPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phsmSubServerListView.setOnItemClickListener(itemClickListener);
        initJoinServerHeader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the header's view references so they are not held past the fragment's view
        // lifetime.
        if (joinServerHeader != null) {
            joinServerHeader.release();
            joinServerHeader = null;
        }
    }

    /**
     * Header row above the list; clicking its join layout opens the login/register chooser.
     */
    private class JoinServerHeader implements View.OnClickListener {
        View rootView;
        LinearLayout joinServerLayout;
        TextView joinedServerCountText;

        JoinServerHeader(Context context, int layoutId) {
            // Inflated without a parent; addHeaderView in initJoinServerHeader attaches it to the
            // list.
            rootView = LayoutInflater.from(context).inflate(layoutId, null);
            joinServerLayout = rootView.findViewById(R.id.llJoinServer);
            joinedServerCountText = rootView.findViewById(R.id.tvJoinedServerCount);
            joinServerLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openLoginRegister();
        }

        void release() {
            joinServerLayout = null;
            joinedServerCountText = null;
            rootView = null;
        }
    }

    private void initJoinServerHeader() {
        joinServerHeader = new JoinServerHeader(getContext(), R.layout.child_join_server);
        phsmSubServerListView.addHeaderView(joinServerHeader.rootView);
    }

    /**
     * Overridable factory that createPresenter delegates to.
     */
    protected SubServerPresenter createSubServerPresenter() {
        return new SubServerPresenter();
    }

    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener itemClickListener = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedHeaderClick(AdapterView<?> adapterView, View view, int position, long id) {
        }

        @Override
        public void onPinnedItemClick(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long id) {
            // A group position of -1 is skipped, so only rows that resolve to a group and child
            // are looked up in the adapter.
            if (groupPosition != -1) {
                Session session = (Session) adapter.getChild(groupPosition, childPosition);
                // Group sessions open the chat keyed by room; other sessions open contact info
                // with the admin and from-chat flags set to false.
                if (session.isGroup()) {
                    Intent intent = new Intent(getBaseActivity(), ChatActivity.class);
                    intent.putExtra("sessionRoom", session.getRoom());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getBaseActivity(), RosterInfoActivity.class);
                    intent.putExtra("rosterInfo", session.getRoster());
                    intent.putExtra("adminInfo", false);
                    intent.putExtra("fromChatAct", false);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Shared by the account, roster and room registrations; any change triggers a full reload
     * through the presenter.
     */
    private Observer sessionObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            refreshData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_server;
    }

    @Override
    public SmackBridge getService2() {
        return getBaseActivity().getService();
    }

    @Override
    public void dispatch(Message msg) {
        // Example: after a load with 0 groups, the count is hidden and the empty-state text is
        // shown; with 3 groups, the empty text is hidden and the header shows joined_server_count
        // formatted with 3.
        switch (msg.what) {
            // Both messages refresh the list and the joined server count
            case 2:
            case 3: {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    int subServerCount = adapter.getGroupCount();
                    if (joinServerHeader != null) {
                        if (subServerCount == 0) {
                            joinServerHeader.joinedServerCountText.setVisibility(View.GONE);
                            tvNoneAddedServer.setVisibility(View.VISIBLE);
                        } else {
                            tvNoneAddedServer.setVisibility(View.GONE);
                            joinServerHeader.joinedServerCountText.setVisibility(View.VISIBLE);
                            joinServerHeader.joinedServerCountText.setText(getString(R.string.joined_server_count, subServerCount));
                        }
                    }
                }
                break;
            }
            // Message codes other than 2 and 3 go to the base fragment.
            default: {
                super.dispatch(msg);
            }
        }
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        adapter = new SubServerAdapter(getContext(), getService2());
        phsmSubServerListView.setAdapter(adapter);

        // The same observer instance is registered with several sources, and it must be the same
        // instance that onServiceUnbinding removes.
        getListenerRegistry().addAccountObserver(sessionObserver);
        getListenerRegistry().addRosterObserver(sessionObserver);

        getListenerRegistry().addRoomObserver(sessionObserver);

        // White-friend changes only redraw the current adapter data through message 3; they do not
        // reload from the presenter.
        getListenerRegistry().addWhiteFriendsObserver(messageObserver);

        // Initial load as soon as the adapter exists.
        refreshData();
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();

        // Mirrors the registrations in onServiceBound so the service stops calling into this
        // fragment after unbinding.
        getListenerRegistry().removeAccountObserver(sessionObserver);
        getListenerRegistry().removeRosterObserver(sessionObserver);

        getListenerRegistry().removeRoomObserver(sessionObserver);

        getListenerRegistry().removeWhiteFriendsObserver(messageObserver);
    }

    /**
     * The bridge itself holds the observer registrations.
     */
    private SmackBridge getListenerRegistry() {
        return getService2();
    }

    private void openLoginRegister() {
        Intent intent = new Intent(getBaseActivity(), ChooseWayToLoginRegisterActivity.class);
        // Passes intention type 2 to the chooser activity.
        intent.putExtra("intentionType", 2);
        startActivity(intent);
    }

    private Observer messageObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Posting to the handler defers the redraw to dispatch instead of touching views
            // inside the observer callback.
            getHandler().sendEmptyMessage(3);
        }
    };

    public void refreshData() {
        ((SubServerPresenter) presenter).loadSubServers();
    }

    @Override
    public void refreshList() {
        getHandler().sendEmptyMessage(2);
    }

    @Override
    public SubServerAdapter getSubServerAdapter() {
        return adapter;
    }

    /**
     * Tells the base fragment to bind the service, which leads to onServiceBound and
     * onServiceUnbinding.
     */
    @Override
    public boolean isBindService() {
        return true;
    }

    /**
     * Enables the base fragment's handler, which getHandler and dispatch depend on.
     */
    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }
}
