/*
 * Drives the main-server screen for the current user: a status bar with server name, user count
 * and connection state, and a pinned-header swipe list whose three header rows open invite, mass
 * message and group chat screens and whose roster rows open a detail screen. Updates all run
 * through the fragment's handler. Service observers post message 3, which calls refreshServerList
 * and sendServerInfoMessage. refreshList posts message 1, which redraws the adapter and letter
 * index and then also calls sendServerInfoMessage. That method posts message 2, which carries the
 * server id and name into getOnlineNames to redraw the status bar.
 */
package com.example.mvp.view.fragment.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.adapter.MainServerAdapter;
import com.example.base.SyimBaseActivity;
import com.example.bean.Roster;
import com.example.bean.User;
import com.example.log.AppLog;
import com.example.mvp.base.BaseMvpFragment;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.MainServerPresenter;
import com.example.mvp.view.activity.impl.ChooseWayToLoginRegisterActivity;
import com.example.mvp.view.activity.impl.InvitationActivity;
import com.example.mvp.view.activity.impl.MassSelectionActivity;
import com.example.mvp.view.activity.impl.RoomActivity;
import com.example.mvp.view.activity.impl.RosterInfoActivity;
import com.example.mvp.view.fragment.contract.MainServerView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.DensityUtil;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenu;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuCreator;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuItem;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

import java.util.Observable;
import java.util.Observer;

/**
 * MainServerFragment
 * 主服务器 碎片
 */
public class MainServerFragment extends BaseMvpFragment implements MainServerView {

    @BindView(R.id.llServerStatusBar)
    LinearLayout llServerStatusBar;
    @BindView(R.id.rlIsBindingMainServer)
    RelativeLayout rlIsBindingMainServer;
    @BindView(R.id.ivServerStatus)
    ImageView ivServerStatus;
    @BindView(R.id.tvServerName)
    TextView tvServerName;
    @BindView(R.id.tvServerStatus)
    TextView tvServerStatus;
    @BindView(R.id.phsmMainServerListView)
    PinnedHeaderSwipeMenuListView phsmMainServerListView;
    @BindView(R.id.llv)
    LetterListView llv;
    @BindView(R.id.rEmpty)
    RelativeLayout rEmpty;

    private final String logTag3 = MainServerFragment.class.getSimpleName();

    private MainServerAdapter adapter;
    private Animation rotateAnimation;
    /**
     * Name TextView of the invite header row, captured in createHeaderView so getOnlineNames can
     * later rewrite it with the remaining user count and a colour.
     */
    private TextView inviteNewUserView;
    /**
     * Last connection code drawn by getOnlineNames; -1 means nothing drawn yet, and onCreateView
     * resets it so a freshly created view always gets its status icon and texts.
     */
    private int lastServerStatus = -1;

    /**
     * Only menus whose view type is 0 get the single grey 90dp delete item; other menus stay empty.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            if (menu.getViewType() == 0) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                deleteItem.setWidth(DensityUtil.dpToPx(90));
                deleteItem.setTitle("delete");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * Jumps the list to the first row of the touched letter's section; the adapter returns -1 for
     * a letter with no section, and then the list stays where it is.
     */
    private LetterListView.TouchingLetterListener letterTouchListener = new LetterListView.TouchingLetterListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            int selectedPosition = adapter.getSectionPosition(s);
            if (selectedPosition != -1)
                phsmMainServerListView.setSelection(selectedPosition);
        }
    };

    /**
     * Section -1 marks the header rows, whose positions 0, 1 and 2 follow the order addHeaderViews
     * adds them in; every other section is a roster row.
     */
    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener itemClickListener = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            if (section == -1) {
                if (position == 0) {
                    // A max of -1 means no limit is known, so inviting is allowed; with max 10 and
                    // 10 rosters the toast is shown instead and no screen opens.
                    if (adapter.getMaxUserSize() == -1 || adapter.getMaxUserSize() > adapter.getRosterCount()) {
                        // 根据最大用户数判断是否可以邀请新用户
                        Intent intent = new Intent(getBaseActivity(), InvitationActivity.class);
                        intent.putExtra("serverNameKey", adapter.getUser().getServerInfo().getServerName());
                        startActivity(intent);
                    } else {
                        getBaseActivity().showToast("当前服务器到达上限，可删除已有用户，添加新用户");
                        return;
                    }
                } else if (position == 1) {
                    // 直接启动群发信息界面
                    Intent intent = new Intent(getBaseActivity(), MassSelectionActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    // 启动群聊界面
                    startActivity(new Intent(getBaseActivity(), RoomActivity.class));
                }
            } else {
                if (adapter != null) {
                    // The roster is passed to the detail screen as an extra, so Roster must be a
                    // type Intent can carry.
                    Roster roster = (Roster) adapter.getChild(section, position);
                    Intent intent = new Intent(getContext(), RosterInfoActivity.class);
                    intent.putExtra("rosterInfo", roster);
                    intent.putExtra("adminInfo", true);
                    intent.putExtra("fromChatAct", false);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onPinnedHeaderClick(AdapterView<?> parent, View view, int section, long id) {
            getBaseActivity().showToast("click item's title section:" + section);
        }
    };

    /**
     * Returns false for every menu item without acting on it.
     */
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            return false;
        }
    };


    /**
     * Account and roster changes only post message 3, so the refresh runs later in dispatch on the
     * handler's thread rather than inside update.
     */
    private Observer serverChangeObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            Message message = getHandler().obtainMessage();
            message.what = 3;
            message.sendToTarget();
        }
    };

    /**
     * Logs whether the notification arrived on the main thread, then posts the same message 3 as
     * serverChangeObserver.
     */
    private Observer serverStatusObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AppLog.error("Server Status", "main server status change is main thread");
            } else {
                AppLog.error("Server Status", "main server status change not main thread");
            }
            Message message = getHandler().obtainMessage();
            message.what = 3;
            message.sendToTarget();
        }
    };

    /**
     * Must stay true: the observers, refreshList and sendServerInfoMessage all post through
     * getHandler.
     */
    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createMainServerPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bound view fields used below are set during this super call, so none of them may be
        // touched before it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        lastServerStatus = -1;

        phsmMainServerListView.setOnMenuItemClickListener(menuItemClickListener);
        phsmMainServerListView.setSwipeDirection(1);
        phsmMainServerListView.setOnItemClickListener(itemClickListener);

        llv.setOnTouchingLetterChangedListener(letterTouchListener);
        // Headers go in before the adapter is set, so they take the first list positions.
        addHeaderViews();

        adapter = new MainServerAdapter(getBaseActivity());

        phsmMainServerListView.setAdapter(adapter);

        // Spun on ivServerStatus only while connecting; the linear interpolator keeps the rotation
        // at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The service is needed both for the observers and for the user that refreshServerList loads,
     * so both happen only once it is bound.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        getService().addAccountObserver(this.serverChangeObserver);
        getService().addRosterObserver(this.serverChangeObserver);
        getService().addWhiteFriendsObserver(this.serverStatusObserver);
        refreshServerList();
    }

    /**
     * Removes exactly the three registrations made in onServiceBound, so the service stops calling
     * into this fragment.
     */
    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().removeAccountObserver(this.serverChangeObserver);
        getService().removeRosterObserver(this.serverChangeObserver);
        getService().removeWhiteFriendsObserver(this.serverStatusObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshServerList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_server;
    }

    /**
     * Fills the status bar for one server: it returns early without an activity or service, hides
     * both bars when the adapter has no user, then sets the name and invite texts. With max 20 and
     * 5 rosters the invite row shows 15 in the content colour; with 20 of 20 it shows 0 in the
     * hint colour. Last comes the connection state: code 2 is connected, 0 disconnected, and any
     * other value counts as connecting with the spinning icon.
     */
    private void getOnlineNames(String mainServerId, String name) {
        if (getBaseActivity() == null) {
            return;
        }
        SmackBridge service = getBaseActivity().getService();
        if (service == null) {
            return;
        }
        if (adapter == null || adapter.getUser() == null) {
            rlIsBindingMainServer.setVisibility(View.GONE);
            llServerStatusBar.setVisibility(View.GONE);
            return;
        }
        rlIsBindingMainServer.setVisibility(View.VISIBLE);
        llServerStatusBar.setVisibility(View.VISIBLE);
        int statusCode = service.getStatusCode(mainServerId);

        if (adapter.getMaxUserSize() == -1) {  // 没数据
            tvServerName.setText(name);
            if (null != inviteNewUserView) {
                inviteNewUserView.setText(getString(R.string.invite_new_user));
                inviteNewUserView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
            }
        } else {
            tvServerName.setText(getString(R.string.server_name_and_user_count, name,
                    adapter.getRosterCount(), adapter.getMaxUserSize()));
            if (null != inviteNewUserView) {
                inviteNewUserView.setText(getString(R.string.invite_new_user_count, (adapter.getMaxUserSize() - adapter.getRosterCount())));
                if(adapter.getMaxUserSize() > adapter.getRosterCount()){
                    inviteNewUserView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_content));
                } else {
                    inviteNewUserView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hint));
                }
            }
        }

        // The counts above are refreshed on every call, but the icon, animation and colours are
        // redrawn only when the status code differs from the one last drawn.
        if (lastServerStatus == statusCode) {
            return;
        } else {
            lastServerStatus = statusCode;
        }
        if (statusCode == 2) {
            // 已连接
            ivServerStatus.setImageResource(R.drawable.icon_server_status_connected);
            ivServerStatus.clearAnimation();
            tvServerStatus.setText(getContext().getString(R.string.connected));
            tvServerStatus.setTextColor(getContext().getResources().getColor(R.color.server_connected));
            tvServerName.setTextColor(getContext().getResources().getColor(R.color.server_connected));
        } else if (statusCode == 0) {
            // 未连接
            ivServerStatus.setImageResource(R.drawable.icon_server_status_disconnection);
            ivServerStatus.clearAnimation();
            tvServerStatus.setText(getContext().getString(R.string.disconnected));
            tvServerStatus.setTextColor(getContext().getResources().getColor(R.color.server_disconnected));
            tvServerName.setTextColor(getContext().getResources().getColor(R.color.server_disconnected));
        } else {
            // 连接中
            ivServerStatus.setImageResource(R.drawable.icon_connecting);
            ivServerStatus.startAnimation(rotateAnimation);
            tvServerStatus.setText(getContext().getString(R.string.connecting));
            tvServerStatus.setTextColor(getContext().getResources().getColor(R.color.server_connecting));
            tvServerName.setTextColor(getContext().getResources().getColor(R.color.server_connecting));
        }
    }

    
    /**
     * The order here fixes the header positions read by itemClickListener: 0 invite, 1 mass
     * message, 2 group chat; the last row gets no divider.
     */
    private void addHeaderViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        phsmMainServerListView.addHeaderView(
                createHeaderView(layoutInflater, R.drawable.icon_add_new_roster, R.string.invite_new_user, true));
        phsmMainServerListView.addHeaderView(
                createHeaderView(layoutInflater, R.drawable.icon_mass_message, R.string.mass_message, true));
        phsmMainServerListView.addHeaderView(
                createHeaderView(layoutInflater, R.drawable.icon_group_chats, R.string.group, false));
    }
    
    
    
    /**
     * Inflated without a parent, because the list view takes each row as a header.
     */
    private View createHeaderView(LayoutInflater layoutInflater, int iconResId, int nameResId, boolean showDivider) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_main_server_contacts, null);
        ImageView icon = (ImageView) linearLayout.findViewById(R.id.ivAvatar);
        TextView nameTV = (TextView) linearLayout.findViewById(R.id.tvName);
        icon.setImageResource(iconResId);
        nameTV.setText(getString(nameResId));
        // 获取邀请用户view,后期直接更替邀请用户需要显示的
        if (nameResId == R.string.invite_new_user) {
            inviteNewUserView = nameTV;
        }
        if (showDivider) {
            View divider = linearLayout.findViewById(R.id.vDivider);
            divider.setVisibility(View.VISIBLE);
        }
        return linearLayout;
    }

    
    
    @Override
    public void dispatch(Message msg) {
        // Message 1 redraws the list, message 2 redraws the status bar, and message 3 reloads data
        // and then hands the message to the base class as well.
        switch (msg.what) {
            case 1:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    // An empty adapter hides the letter index; otherwise the index gets the
                    // current section names and is redrawn.
                    if (adapter.getCount() == 0)
                        llv.setVisibility(View.GONE);
                    else {
                        llv.setB(adapter.getSectionNames());
                        llv.setVisibility(View.VISIBLE);
                        llv.invalidate();
                    }
                } else {
                    llv.setVisibility(View.GONE);
                }
                // The user count may have changed with the list, so the status bar is refreshed
                // after every list redraw.
                this.sendServerInfoMessage();
                break;
            case 2:
                // arg1 is set by sendServerInfoMessage: 1 means the bundle holds a server id and
                // name, 0 means there is no current user.
                if (msg.arg1 == 1) {
                    Bundle bundle = msg.getData();
                    getOnlineNames(bundle.getString("ServerID"),
                            bundle.getString("ServerName"));
                } else {
                    llServerStatusBar.setVisibility(View.GONE);
                }
                break;
            // With no break, message 3 falls through so super.dispatch also receives it.
            case 3:
                this.refreshServerList();
                this.sendServerInfoMessage();
                // falls through to the base handler
            default:
                super.dispatch(msg);
                break;
        }
    }

    protected MainServerPresenter createMainServerPresenter() {
        return new MainServerPresenter();
    }

    /**
     * Does nothing until an activity and service exist, and it uses the adapter created in
     * onCreateView. With a user, the presenter reloads the data; without one, the adapter is
     * emptied and rEmpty becomes the list's empty view.
     */
    public void refreshServerList() {
        if (getBaseActivity() == null) return;
        if (getBaseActivity().getService() != null) {
            if (getBaseActivity().getService().getCurrentUser() != null) {
                adapter.setUser(getBaseActivity().getService().getCurrentUser());
                phsmMainServerListView.setEmptyView(null);
                rEmpty.setVisibility(View.GONE);
                ((MainServerPresenter) presenter).refresh();
            } else {
                adapter.setUser((User) null);
                adapter.clearData();
                adapter.notifyDataSetChanged();
                phsmMainServerListView.setEmptyView(rEmpty);
            }
        }
    }
    
    
    /**
     * The bundle keys written here must match the ones read in dispatch case 2.
     */
    private void sendServerInfoMessage() {
        Message message3 = getHandler().obtainMessage();
        message3.what = 2;
        if (getCurrentUser() != null) {
            User currentUser = this.getCurrentUser();
            Bundle bundle = new Bundle();
            bundle.putString("ServerID", currentUser.getServerInfo().getServerId());
            bundle.putString("ServerName",
                    currentUser.getServerInfo().getServerName());
            message3.setData(bundle);
            message3.arg1 = 1;
        } else {
            message3.arg1 = 0;
        }
        message3.sendToTarget();
    }


    /**
     * Only posts message 1, so the adapter is redrawn later in dispatch on the handler's thread.
     */
    @Override
    public void refreshList() {
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public MainServerAdapter getMainServerAdapter() {
        return adapter;
    }

    @Override
    public boolean isBindService() { return true; }

    /**
     * Returns null when the activity, the service or the user is missing, and logs which of the
     * three failed.
     */
    public User getCurrentUser() {
        SyimBaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            SmackBridge smackBridge = baseActivity.getService();
            if (smackBridge != null) {
                User currentUser = smackBridge.getCurrentUser();
                if (currentUser == null) {
                    AppLog.error(logTag3, "获取当前显示用户失败");
                }
                return currentUser;
            }
            AppLog.error(logTag3, "获取 Service 失败");
            return null;
        }
        AppLog.error(logTag3, "获取 Activity 失败");
        return null;
    }

    @OnClick(R.id.btnBind)
    public void onClick() {
        final Intent intent = new Intent(getBaseActivity(), ChooseWayToLoginRegisterActivity.class);
        // intentionType 1 tells the login/register chooser which flow to start.
        intent.putExtra("intentionType", 1);
        startActivity(intent);
    }
}
