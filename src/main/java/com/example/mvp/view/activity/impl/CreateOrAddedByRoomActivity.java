/*
 * Screen for picking contacts, either to create a new room (mode 1) or to add members to an
 * existing room (mode 2). onCreate reads the mode and its extras from the saved state or the
 * launch intent, but the roster adapter is only built in onServiceBound, after which the presenter
 * is asked to load rosters. Item clicks toggle a selection and post message 1, which refreshes the
 * letter index. The title's right action validates the input and calls the presenter, and
 * setLoading and setEmpty post the create and add results as messages 2 and 3, which dispatch
 * handles. The four state fields are written to the saved state so a recreated screen keeps its
 * mode and data.
 */
package com.example.mvp.view.activity.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.RosterSelectionAdapter;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RosterSelectionPresenter;
import com.example.mvp.view.activity.contract.RosterSelectionView;
import com.example.service.smack.SmackBridge;
import com.example.util.PortChecks;
import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreateOrAddedByRoomActivity extends BaseMvpActivity implements View.OnClickListener, RosterSelectionView {
    @BindView(R.id.ivInputCancel)
    ImageView ivInputCancel;
    @BindView(R.id.etRoomName)
    EditText etRoomName;
    @BindView(R.id.phsmRosterListView)
    PinnedHeaderSwipeMenuListView phsmRosterListView;
    @BindView(R.id.llv)
    LetterListView llv;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.llCreateRoom)
    LinearLayout llCreateRoom;
    /**
     * Room names already in use, read only in create mode; a null list skips the duplicate-name
     * check.
     */
    private ArrayList<String> existRoomNames;
    /**
     * 1：创建群加人选择联系人页面
     * 2: 已创建群加人联系人选择页面
     */
    private int mode;

    /**
     * 要添加成员的房间
     */
    private Room addMemberRoom;

    /**
     * 加人时，房间已有成员username列表
     */
    private ArrayList<String> roomUserNames;


    // ########## 初始化 ########## //

    protected RosterSelectionPresenter checkLock() {
        // Returns a fresh RosterSelectionPresenter; the methods below cast presenter to this type.
        return new RosterSelectionPresenter();
    }

    @Override
    protected BasePresenter initTitleBar() {
        return this.checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state takes precedence over the intent extras, so a recreated activity
        // restores what onSaveInstanceState wrote.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        if (bundle == null) {
            // super.onCreate still has to run before finishing, because Android throws if an
            // activity skips it.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Defaults to create mode when "intentType" is absent. It is read before super.onCreate,
        // so mode is already set if the base class asks for getCenterText while creating.
        mode = bundle.getInt("intentType", 1);
        super.onCreate(savedInstanceState);
        // Add mode hides the room-name section and reads the existing members and the target room;
        // create mode instead reads the taken names and wires up the name input.
        if (mode == 2) {
            llCreateRoom.setVisibility(View.GONE);
            roomUserNames = bundle.getStringArrayList("onRoomUserNames");
            addMemberRoom = bundle.getParcelable("addMemberRoom");
        } else {
            existRoomNames = bundle.getStringArrayList("existRoomNames");
            ivInputCancel.setOnClickListener(this);
            etRoomName.addTextChangedListener(roomNameWatcher);
        }

        initListViews();
    }

    @Override
    public void onClick(View v) {
        // Only the clear icon registers this listener, so no other ids reach this switch.
        switch (v.getId()) {
            case R.id.ivInputCancel:
                etRoomName.setText("");
                etRoomName.requestFocus();
                break;
        }
    }

    /**
     * 初始化联系人列表和按首字母排序listView
     */
    private void initListViews() {
        // The empty view shows whenever the adapter has no items, including before an adapter is
        // set.
        phsmRosterListView.setEmptyView(tvEmptyList);
        phsmRosterListView.setOnItemClickListener(rosterItemClickListener);
        llv.setOnTouchingLetterChangedListener(letterListener);
        // The letter index stays hidden until a selection exists; dispatch shows it on message 1.
        llv.setVisibility(View.GONE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are written whatever the mode; a null list or room is stored as null and
        // read back as null.
        outState.putInt("intentType", mode);
        outState.putStringArrayList("onRoomUserNames", roomUserNames);
        outState.putParcelable("addMemberRoom", addMemberRoom);
        outState.putStringArrayList("existRoomNames", existRoomNames);
    }


    @Override
    public String getCenterText() {
        // Any mode other than 1 gets the add-member title.
        if (mode == 1) {
            return getString(R.string.create_new_room);
        } else {
            return getString(R.string.add_room_member);
        }
    }

    @Override
    public String getRightText() {
        if (mode == 1) {
            return getString(R.string.create);
        } else {
            return getString(R.string.add);
        }
    }

    @Override
    public void onTitleRightClick() {
        if (mode == 1) {
            String roomName = etRoomName.getText().toString();
            if (!validateRoomName(roomName)) {
                return;
            }

            // The owners map is passed empty.
            HashMap<String, String> roomOwners = new HashMap<String, String>();
            Map<String, Roster> selectedJids = rosterAdapter.getSelectedRosters();
            // The array is sized to the selection count and filled in the map's iteration order.
            String[] roomUsers = new String[selectedJids.size()];
            int i = 0;
            for (Map.Entry<String, Roster> ns : selectedJids.entrySet()) {
                roomUsers[i++] = ns.getValue().getJid();
            }
            createRoom(getService().getCurrentUser().getServerInfo().getServerId(), roomName, "123qwe", roomOwners, roomUsers);
        } else {
            Map<String, Roster> selectedJids = rosterAdapter.getSelectedRosters();
            if (selectedJids.size() == 0) {
                showToast(R.string.at_least_one);
                return;
            }
            // On the primary server, existing plus newly selected members may total at most 31:
            // for example, 25 existing and 7 selected makes 32 and is rejected, while 25 and 6
            // makes 31 and passes.
            if (PortChecks.isPrimaryServer() && roomUserNames.size() + selectedJids.size() > 31) {
                showToast(R.string.at_most_30);
                return;
            }
            // This local array shadows the roomUserNames field, which still holds the room's
            // existing members.
            String[] roomUserNames = new String[selectedJids.size()];
            int i = 0;
            for (Map.Entry<String, Roster> ns : selectedJids.entrySet()) {
                roomUserNames[i++] = ns.getValue().getJid();
            }
            addMembers(getService().getCurrentUser().getServerInfo().getServerId(), addMemberRoom.getJid(), "123qwe", roomUserNames);
        }
    }

    @Override
    public void onTitleBackClick() {
        // Only add mode reports RESULT_CANCELED to its caller; create mode just finishes.
        if (mode == 2) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 验证房间名称和所选成员是否合法
     *
     * @param roomName
     * @return true 合法, false 非法
     */
    private boolean validateRoomName(String roomName) {
        // The checks run in order, and the first one that fails shows its toast and returns false.
        if (TextUtils.isEmpty(roomName)) {
            showToast(R.string.input_room_name);
            return false;
        }

        // The duplicate check is an exact, case-sensitive match.
        if (existRoomNames != null && existRoomNames.contains(roomName)) {
            showToast(R.string.room_name_exist_hint);
            return false;
        }

        // The name must be 1 to 10 characters, each a lowercase ASCII letter, a digit or a CJK
        // ideograph: "team01" passes, while "Team" (uppercase) and any name with a space fail.
        if (!roomName.matches("^[a-z0-9\\u4E00-\\u9FA5]{1,10}$")) {
            showToast(R.string.room_name_format_hint);
            return false;
        }

        if (rosterAdapter.getSelectedRosters().size() < 1) {
            showToast(R.string.at_least_one);
            return false;
        }

        // The selection limit depends on the server type: at most 29 on the primary server, at
        // most 49 elsewhere, so that with the creator a room holds at most 30 or 50.
        if (PortChecks.isPrimaryServer()) {
            if (rosterAdapter.getSelectedRosters().size() > 29) {
                showToast(R.string.at_most_30);
                return false;
            }
        } else {
            if (rosterAdapter.getSelectedRosters().size() > 49) {
                showToast(R.string.at_most_50);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();

        // The adapter needs the current user from the bound service, so it cannot be built in
        // onCreate, and rosterAdapter is null until this runs.
        rosterAdapter = new RosterSelectionAdapter(this, mode, getService().getCurrentUser());
        // Marks the room's existing members as selected; in create mode roomUserNames is null.
        rosterAdapter.setSelectedJids(roomUserNames);
        setupRosterAdapter();
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 2: {
                // The dialog ids match the ones createRoom and addMembers pass to
                // showLoadingDialog, so each result closes its own dialog.
                dismissLoadingDialog(2730);
                if (msg.arg1 == 1) {
                    showToast(R.string.create_succeed);
                    finish();
                } else {
                    showMessageDialog(R.string.fail, R.string.create_failed);
                }
            }
            break;
            case 3: {
                dismissLoadingDialog(3003);
                if (msg.arg1 == 1) {
                    showToast(R.string.add_member_succeed);
                    // RESULT_OK tells the caller that members were added.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMessageDialog(R.string.fail, R.string.add_member_fail);
                }
            }
            break;
            // Selection changed: the letter index shows the adapter's section names while
            // something is selected and is hidden otherwise or while no adapter exists yet.
            case 1:
                if (rosterAdapter != null) {
                    if (rosterAdapter.getSelectedCount() > 0) {
                        llv.setB(rosterAdapter.getSectionNames());
                        llv.setVisibility(View.VISIBLE);
                    } else {
                        llv.setVisibility(View.GONE);
                    }
                    rosterAdapter.notifyDataSetChanged();
                } else {
                    llv.setVisibility(View.GONE);
                }
                break;
            // Message codes not handled here go to the base class.
            default:
                super.dispatch(msg);
                break;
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
    protected int getLayoutId() {
        return R.layout.activity_create_or_added_by_room;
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
    public int getRightIconRes() {
        return 0;
    }

    @Override
    public int getRightStyle() {
        return 0;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    /**
     * Null until onServiceBound builds it.
     */
    private RosterSelectionAdapter rosterAdapter;

    private void setupRosterAdapter() {
        phsmRosterListView.setAdapter(rosterAdapter);
        // update UI
        loadRosters();
    }

    @Override
    public RosterSelectionAdapter refresh() {
        return rosterAdapter;
    }

    public void loadRosters() {
        ((RosterSelectionPresenter) presenter).refresh();
    }

    /**
     * 通知当前Activity，数据已经发生了改变 。
     * 部分UI组件需要更新
     */
    @Override
    public void notifySelectionChanged() {
        // 派发一个Message事件
        getHandler().sendEmptyMessage(1);
    }

    // ##### 保存
    @Override
    public SmackBridge getService2() {
        return getService();
    }

    public void createRoom(String serverId, String roomName, String roomImage, HashMap<String, String> roomInfo, String[] selectedOccupants) {
        // Id 2730 is closed in dispatch when message 2 arrives.
        showLoadingDialog(2730, R.string.create_ing);
        ((RosterSelectionPresenter) presenter).saveSelection(serverId, roomName, roomImage, roomInfo, selectedOccupants);
    }

    @Override
    public void setLoading(boolean isOk) {
        // 派发创建结果的Message事件
        Message msg = getHandler().obtainMessage();
        // dispatch reads arg1 1 as success and 0 as failure.
        msg.what = 2;
        msg.arg1 = isOk ? 1 : 0;
        msg.sendToTarget();
    }

    public void addMembers(String serverId, String jid, String password, String[] occupantJids) {
        // Id 3003 is closed in dispatch when message 3 arrives.
        showLoadingDialog(3003, R.string.add_ing);
        ((RosterSelectionPresenter) presenter).saveSelectionSimple(serverId, jid, password, occupantJids);
    }

    @Override
    public void setEmpty(boolean isOk) {
        // 派发添加成员结果的Message事件
        Message msg = getHandler().obtainMessage();
        // Same arg1 convention as setLoading, but handled as an add-member result.
        msg.what = 3;
        msg.arg1 = isOk ? 1 : 0;
        msg.sendToTarget();
    }

    // ##### 监听器

    private TextWatcher roomNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while the field has text.
            int visibility = TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE;
            ivInputCancel.setVisibility(visibility);
        }
    };

    /**
     * 字母列表的触摸监听器
     */
    private LetterListView.TouchingLetterListener letterListener = new LetterListView.TouchingLetterListener() {
        /**
         * 当有字母改动时回调。
         */
        @Override
        public void onTouchingLetterChanged(String letter) {
            // 获取的letter 跳转到联系人列表指定位置
            int position = rosterAdapter.getSectionPosition(letter);
            // A position of -1 means the adapter has no section for that letter, so the list is
            // not moved.
            if (position != -1) {
                phsmRosterListView.setSelection(position);
            }
        }
    };

    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener rosterItemClickListener = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedItemClick(AdapterView<?> parent, View view, int groupPosition, int position, long id) {
            Roster r = (Roster) rosterAdapter.getItem(groupPosition, position);
            if (mode == 2) {
                // In add mode, members already in the room cannot be toggled, so clicks on them
                // are ignored.
                if (roomUserNames != null && roomUserNames.contains(r.getJid())) {
                    return;
                }
                rosterAdapter.toggleSelection(r);
                notifySelectionChanged();
            } else {
                rosterAdapter.toggleSelection(r);
                notifySelectionChanged();
            }
        }

        @Override
        public void onPinnedHeaderClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

}
