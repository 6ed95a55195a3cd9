/*
 * Shows one group room's details, passed as "roomInfo": a four-column member grid, a reminder
 * switch, and buttons to exit or dissolve the room and to clear its history. Each action opens a
 * loading dialog with its own id and calls the RoomRosterPresenter. The presenter answers through
 * the set* callbacks, which post handler messages 1 to 5, and dispatch then closes the matching
 * dialog and updates the screen on the handler. Confirm dialogs are routed by type code in
 * onConfirmResult. kickPosition, kickRoster, pendingFriendJid, addFriendPending and remindUpdating
 * carry state from a request to its result.
 */
package com.example.mvp.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.adapter.RoomRosterAdapter;
import com.example.activity.ActivityStackManager;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.log.AppLog;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RoomRosterPresenter;
import com.example.mvp.view.activity.contract.RoomRosterView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.PortChecks;
import com.example.view.AbsListView.WrapContentGridView;

/**
 * 群信息
 */

public class RoomInfoActivity extends BaseMvpActivity implements RoomRosterView {
    private final String TAG = RoomInfoActivity.class.getSimpleName();
    @BindView(R.id.gvRoomRoster)
    WrapContentGridView gvRoomRoster;
    @BindView(R.id.tvEmptyGrid)
    TextView tvEmptyGrid;
    @BindView(R.id.switchRemind)
    Switch switchRemind;
    @BindView(R.id.llClearHistoryChats)
    LinearLayout llClearHistoryChats;
    @BindView(R.id.vClearDivideLine)
    View vClearDivideLine;
    @BindView(R.id.vClearDivideBar)
    View vClearDivideBar;
    @BindView(R.id.btnDeleteRoster)
    Button btnDeleteRoster;

    private Room room;

    private RoomRosterAdapter rosterAdapter;

    /**
     * Toggled by the right title button, and passed to the adapter to switch delete controls on or
     * off.
     */
    private boolean isEditing;// 是否在编辑模式
    /**
     * Set while a reminder request is in flight. It stops the switch listener from sending a
     * second request when dispatch resets the switch.
     */
    private boolean remindUpdating;// 正在更新提醒设定
    /**
     * Filled by rosterKickListener before the confirm dialog opens. kickMember sends kickRoster's
     * jid, and dispatch case 4 removes the row at kickPosition.
     */
    private int kickPosition;// 当前要踢用户的position
    private Roster kickRoster;// 当前要踢用户
    /**
     * Read from a boolean resource in onCreate. When true, members who are not admins can also tap
     * a member to add them as a friend.
     */
    private boolean freedomFriend;//是否任何人都可加其他用户为好友

    /**
     * Makes addFriend ignore taps until dispatch case 5 clears the flag, so only one lookup runs
     * at a time.
     */
    private boolean addFriendPending;// 添加好友进行中
    private String pendingFriendJid;// 待添加的好友jid

    private CompoundButton.OnCheckedChangeListener remindListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener also fires when dispatch calls setChecked. While remindUpdating is
            // still true, that call is ignored instead of sending a new request.
            if (!remindUpdating) {//没在更新提醒设定
                requestRemind(room, isChecked);
            }
        }
    };
    private AdapterView.OnItemClickListener rosterItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last grid cell is the add-member entry. It opens the member picker with the
            // current jids and expects request code 2781 back in onActivityResult.
            if (position == rosterAdapter.getCount() - 1) {
                Intent intent = new Intent(RoomInfoActivity.this, CreateOrAddedByRoomActivity.class);//添加群成员
                intent.putExtra("intentType", 2);
                intent.putExtra("onRoomUserNames", rosterAdapter.getJids());
                intent.putExtra("addMemberRoom", room);
                startActivityForResult(intent, 2781);
            } else {
                Roster roster = (Roster) rosterAdapter.getItem(position);
                if (roster != null && !TextUtils.isEmpty(roster.getJid())) {
                    // Other cells start a friend lookup for that member's jid, skipping empty
                    // cells and members with no jid.
                    addFriend(room.getServerId(), roster.getJid(), room.getP5222());
                }
            }
        }
    };

    private RoomRosterAdapter.OnRosterDeleteListener rosterKickListener = new RoomRosterAdapter.OnRosterDeleteListener() {

        @Override
        public void onRosterDelete(int position, Roster roster) {
            kickPosition = position;
            kickRoster = roster;
            // Confirm type 31 leads to kickMember in onConfirmResult.
            showConfirmDialog(31, getString(R.string.kick_member), getString(R.string.kick_member_hint, roster.getShowName()));
        }
    };


    @Override
    protected BasePresenter initTitleBar() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent extras. room is set before super.onCreate
        // because overrides such as getRightStyle dereference it.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;//资源的保存和恢复
        // getParcelable needs the Room to be Parcelable. onSaveInstanceState stores it under the
        // same key.
        room = args.getParcelable("roomInfo");
        super.onCreate(savedInstanceState);
        freedomFriend = getResources().getBoolean(R.bool.room_freedom_friend);//任何人都可以加好友
        rosterAdapter = new RoomRosterAdapter(room, rosterKickListener, freedomFriend);
        gvRoomRoster.setEmptyView(tvEmptyGrid);//集合为空时显示的视图
        gvRoomRoster.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter takes the room and the kick listener. Its rows are filled through the
        // presenter, which reaches it by way of refresh().
        gvRoomRoster.setAdapter(rosterAdapter);
        gvRoomRoster.setNumColumns(4);
        isEditing = false;
        switchRemind.setChecked(room.isRemind());
        switchRemind.setOnCheckedChangeListener(remindListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (room != null) {//资源的保存和恢复
            outState.putParcelable("roomInfo", room);
        }
    }

    protected RoomRosterPresenter createPresenter() {
        return new RoomRosterPresenter();
    }

    @Override
    public String getCenterText() {
        return getString(R.string.room_details);// 群聊详情
    }

    @Override
    public int getRightStyle() {
        // Admins get right style 0; everyone else gets the base class's style.
        if(room.isAdmin()){
            return 0;
        } else {
            return super.getRightStyle();
        }
    }

    @Override
    public String getRightText() {
        return getString(R.string.edit);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public void onTitleBackClick() {
        setResult(0);
        finish();
    }

    @Override
    public void onTitleRightClick() {
        // Each tap flips edit mode, swaps the button text between edit and done, and redraws the
        // grid.
        isEditing = !isEditing;
        if (isEditing) {
            getRightTextView().setText(R.string.accomplish);//完成
        } else {
            getRightTextView().setText(R.string.edit);
        }
        rosterAdapter.setEditable(isEditing);
        gvRoomRoster.refresh();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // Loading dialog 170 stays open until dispatch case 1 receives the load result.
        showLoadingDialog(170, R.string.load_room_info);//正在加载房间信息...
        loadRoomInfo(room);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//加入群成员之后
        super.onActivityResult(requestCode, resultCode, data);
        // After members are added successfully, this screen closes with result 0 instead of
        // reloading.
        if (requestCode == 2781 && resultCode == RESULT_OK) {
            setResult(0);
            finish();
        }
    }

    private void updateRoleView() {
        // Admins can dissolve the room, and their clear-history section is hidden only for rooms
        // PortChecks.isSafeRoomPort accepts. Non-admins can only exit, and never see the
        // clear-history section.
        if (room.isAdmin()) {
            AppLog.debug(TAG, "用户是该群管理员");
            setRightIconRes(0);
            btnDeleteRoster.setText(R.string.dissolve_room);
            if(PortChecks.isSafeRoomPort(room)) {
                setClearSectionVisible(false);
            }
        } else {
            AppLog.debug(TAG, "用户不是该群管理员");
            setClearSectionVisible(false);
            setRightIconRes(3);
            btnDeleteRoster.setText(R.string.exit_room);
        }

        // Item clicks, including the add-member cell, are wired only for admins or when
        // freedomFriend is set.
        if (freedomFriend || room.isAdmin()) {//管理员 ||  加好友的权限 任何人
            gvRoomRoster.setOnItemClickListener(rosterItemClickListener);
        }
    }

    private void setClearSectionVisible(boolean visible) {
        int visible2Gone = visible ? View.VISIBLE : View.GONE;
        llClearHistoryChats.setVisibility(visible2Gone);
        vClearDivideLine.setVisibility(visible2Gone);
        vClearDivideBar.setVisibility(visible2Gone);
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1://房间信息已加载完毕
                dismissLoadingDialog(170);
                if (msg.arg1 == 1) {// 加载成功
                    // On success, the admin flag and views are updated only when the adapter has
                    // rows. A failed load shows a toast and closes the screen.
                    if (rosterAdapter.getCount() > 0) {
                        gvRoomRoster.refresh();
                        room.setAdmin(rosterAdapter.isOwner());//是群主
                        updateRoleView();
                    }
                } else {
                    showToast(R.string.load_failed);
                    finish();
                }
                break;
            case 2://消息提醒设置结果
                dismissLoadingDialog(187);
                // The switch already shows the new value, but room still holds the old one. For
                // example, turning the switch on with isRemind false: success sets the switch and
                // room to true and tells any open ChatActivity; failure sets the switch back to
                // false.
                boolean currentRemind = room.isRemind();
                if (msg.arg1 == 1) {// 设置成功
                    switchRemind.setChecked(!currentRemind);
                    room.setRemind(!currentRemind);
                    Activity chatActivity = ActivityStackManager.getInstance().findActivity(ChatActivity.class);
                    if (chatActivity != null) {
                        ((ChatActivity) chatActivity).setRemind(!currentRemind);
                    }
                    showToast(R.string.setting_succeed);
                } else {
                    switchRemind.setChecked(currentRemind);
                    showMessageDialog(R.string.set_remind, R.string.set_remind_failed);
                    room.setRemind(currentRemind);
                }
                // Cleared only after setChecked so that the listener skips the reset above.
                remindUpdating = false;
                switchRemind.setEnabled(true);
                break;
            case 3://退出或解散聊天室结果
                // arg2 holds the loading-dialog id, 204 for exit or 221 for dissolve, so the right
                // dialog closes. The same code picks the failure text.
                dismissLoadingDialog(msg.arg2);
                if (msg.arg1 == 1) {// 退出成功
                    // Result code 57070 tells the caller the user left or dissolved the room.
                    setResult(57070);
                    finish();
                } else {
                    showMessageDialog(0, msg.arg2 == 204 ? R.string.exit_room : R.string.dissolve_room, msg.arg2 == 204 ? R.string.exit_room_failed : R.string.dissolve_room_failed);
                }
                break;
            case 4://踢出聊天室结果
                dismissLoadingDialog(47);
                if (msg.arg1 == 1) {// 踢出成功
                    // The grid is redrawn only if the adapter reports that the row at kickPosition
                    // was removed.
                    if (rosterAdapter.removeRoster(kickPosition)) {
                        gvRoomRoster.refresh();
                    }
                } else {
                    showMessageDialog(R.string.kick_member, R.string.kick_member_failed);
                }
                break;
            case 5://添加好友结果
                addFriendPending = false;
                if (msg.arg1 == 2) {// 是我自己
                    showToast(R.string.can_not_add_friend_to_me);
                } else if (msg.arg1 == 1) {// 已经是好友
                    showToast(R.string.is_friend);
                } else if (msg.arg1 == 0) {// 还不是好友
                    // Uses the jid part before "@" as the display name, for example "user1@server"
                    // gives "user1".
                    String userName = pendingFriendJid.split("@")[0];
                    // Only when the user is not yet a friend does confirm type 63 offer to send
                    // the request.
                    showConfirmDialog(63, getString(R.string.invitation_new_user), getString(R.string.dialog_cancel), getString(R.string.add), getString(R.string.add_user_to_friend, userName));
                }
                break;

            default:
                super.dispatch(msg);
                break;
        }

    }

    @Override
    public void onConfirmResult(int type, boolean confirm) {
        if (type == 238) {
            if (confirm) {// 退出聊天室确认
                exitRoom(room);
            }
        } else if(type == 255){
            if (confirm) {// 解散聊天室确认
                dissolveRoom(room);
            }
        } else if (type == 31) {
            if (confirm) {// 踢出聊天室用户确认
                // kickRoster was saved when the delete control was tapped, before this dialog
                // opened.
                kickMember(room, kickRoster.getJid());
            }
        } else if (type == 63) {
            if (confirm) {// 发送加好友请求
                // Sends the request for pendingFriendJid, which is cleared below whether or not
                // the user confirmed.
                sendFriendRequest(room.getServerId(), pendingFriendJid);
                showToast(R.string.add_friend_request_send);
            }
            pendingFriendJid = null;
        } else if (type == 79) {// 清空群聊天记录
            if (confirm) {
                showLoadingDialog(79, R.string.clearing_chat_history);//清除聊天记录
                ((RoomRosterPresenter) presenter).dismissRoom(room);
            }
        }
    }

    @Override
    public SmackBridge getService2() {
        return getService();
    }

    @Override
    public RoomRosterAdapter refresh() {
        return rosterAdapter;
    }

    /**
     * 获取群组中的好友
     */
    public void loadRoomInfo(Room room) {
        ((RoomRosterPresenter) presenter).joinRoom(room);
    }

    @Override
    public void setLoading(boolean isLoading) {
        Message obtainMessage = getHandler().obtainMessage();
        obtainMessage.what = 1;
        // Becomes dispatch case 1, where arg1 1 means the room info loaded.
        obtainMessage.arg1 = isLoading ? 1 : 0;
        obtainMessage.sendToTarget();
    }

    @Override
    public void notifyRosterChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rosterAdapter != null)
                    gvRoomRoster.refresh();
            }
        });
    }

    /**
     * 请求消息提醒
     */
    public void requestRemind(Room room, boolean isRemind) {
        // Dialog id 187 is closed in dispatch case 2. The switch stays disabled until then.
        showLoadingDialog(187, R.string.set_remind_ing);
        remindUpdating = true;
        switchRemind.setEnabled(false);
        ((RoomRosterPresenter) presenter).setRoomStatus(room, isRemind);

    }

    @Override
    public void setEmpty(boolean isEmpty) {
        Message obtainMessage = getHandler().obtainMessage();
        // Becomes dispatch case 2, the reminder result.
        obtainMessage.what = 2;
        obtainMessage.arg1 = isEmpty ? 1 : 0;
        obtainMessage.sendToTarget();
    }

    /**
     * 踢出聊天室用户
     */
    public void kickMember(Room room, String jid) {
        showLoadingDialog(47, R.string.kick_member_ing);
        ((RoomRosterPresenter) presenter).renameRoom(room, jid);
    }

    @Override
    public void setOwner(boolean isOwner) {
        Message obtainMessage = getHandler().obtainMessage();
        // Becomes dispatch case 4, the kick result.
        obtainMessage.what = 4;
        obtainMessage.arg1 = isOwner ? 1 : 0;
        obtainMessage.sendToTarget();
    }

    /**
     * 退出聊天室
     */
    public void exitRoom(Room room) {
        // Id 204 is echoed back by setAdmin in arg2, so dispatch closes this dialog.
        showLoadingDialog(204, R.string.exit_room_ing);
        ((RoomRosterPresenter) presenter).leaveRoom(room);
    }

    @Override
    public void setAdmin(boolean isAdmin) {
        Message obtainMessage = getHandler().obtainMessage();
        obtainMessage.what = 3;
        obtainMessage.arg1 = isAdmin ? 1 : 0;
        // arg2 204 marks an exit result, and arg1 1 means success.
        obtainMessage.arg2 = 204;
        obtainMessage.sendToTarget();
    }

    /**
     * 解散聊天室
     */
    public void dissolveRoom(Room room) {
        // Id 221 is echoed back by setMuted in arg2. The presenter's kickMember carries the
        // dissolve request.
        showLoadingDialog(221, R.string.dissolve_room_ing);
        ((RoomRosterPresenter) presenter).kickMember(room);
    }

    @Override
    public void setMuted(boolean isMuted) {
        Message obtainMessage = getHandler().obtainMessage();
        obtainMessage.what = 3;
        obtainMessage.arg1 = isMuted ? 1 : 0;
        // arg2 221 marks a dissolve result for dispatch case 3.
        obtainMessage.arg2 = 221;
        obtainMessage.sendToTarget();
    }

    /**
     * 添加好友
     */
    public void addFriend(String serverId, String jid, int p5222) {
        // pendingFriendJid is kept so that dispatch and onConfirmResult know which member the
        // lookup was for.
        if (!addFriendPending) {
            pendingFriendJid = jid;
            addFriendPending = true;
            ((RoomRosterPresenter) presenter).inviteMember(serverId, jid, p5222);
        }
    }

    @Override
    public void setCount(int count) {
        Message obtainMessage = getHandler().obtainMessage();
        obtainMessage.what = 5;
        // count is the lookup result that dispatch case 5 reads: 2 for oneself, 1 for already a
        // friend, 0 for not yet a friend.
        obtainMessage.arg1 = count;
        obtainMessage.obj = pendingFriendJid;
        obtainMessage.sendToTarget();
    }

    /**
     * 发送好友请求
     */
    public void sendFriendRequest(String serverId, String friendJid) {
        ((RoomRosterPresenter) presenter).updateRoomField(serverId, friendJid);
    }

    @Override
    public void setOnline(boolean isOnline) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissLoadingDialog(79);
                // Runs on the UI thread because it touches dialogs and toasts. isOnline reports
                // whether clearing the history succeeded.
                showToast(isOnline ? R.string.clearing_succeed : R.string.clearing_failed);
            }
        });
    }

    @OnClick({R.id.btnDeleteRoster, R.id.llClearHistoryChats})
    public void onClick(View v) {
        if (v.getId() == R.id.btnDeleteRoster) {//退出或解散群
            // Admins confirm with type 255 (dissolve), and everyone else with type 238 (exit).
            // onConfirmResult routes both.
            if (room.isAdmin()) {// 是管理员,需要解散聊天室
                showConfirmDialog(255, R.string.dissolve_room, R.string.dissolve_room_hint);
            } else {// 退出聊天室确认
                showConfirmDialog(238, R.string.exit_room, R.string.exit_room_hint);
            }
        } else if (v.getId() == R.id.llClearHistoryChats) {//清空群聊天记录
            showConfirmDialog(79, getString(R.string.clear_history_chats), getString(R.string.clear_history_chats_hint, "所有群聊成员的聊天记录"));
        }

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

    @Override
    public boolean isBindService() {
        return true;
    }

}
