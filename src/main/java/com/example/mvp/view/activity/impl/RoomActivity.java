/*
 * Shows the signed-in user's group rooms in a pinned-header list with a letter index bar for
 * jumping between sections. Data arrives only after the service binds: onServiceBound registers an
 * observer, reads the current user and builds the adapter, and refreshList asks the RoomPresenter
 * to load rooms. The presenter reports back through notifyRoomChanged, which posts handler message
 * 1. dispatch then toggles between the letter bar and the empty-state create row and redraws the
 * list. A create-room entry is reachable from the list header, the empty-state row and section -1
 * clicks, and all of them go through openCreateRoom.
 */
package com.example.mvp.view.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.RoomAdapter;
import com.example.bean.Room;
import com.example.bean.User;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.RoomPresenter;
import com.example.mvp.view.activity.contract.RoomView;
import com.example.syim.R;
import com.example.util.DensityUtil;
import com.example.util.PortChecks;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenu;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuCreator;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuItem;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 群聊列表
 */

public class RoomActivity extends BaseMvpActivity implements View.OnClickListener , RoomView {
    /**
     * Stays null until onServiceBound calls setupAdapter. openCreateRoom checks for null, but the
     * letter listener and dispatch use it directly, so they depend on the service having bound
     * first.
     */
    private RoomAdapter roomAdapter;
    /**
     * Read from the service in onServiceBound and passed to the adapter when it is built.
     */
    private User currentUser;
    @BindView(R.id.phsmRoomListView)
    PinnedHeaderSwipeMenuListView phsmRoomListView;
    @BindView(R.id.llv)
    LetterListView llv;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.llCreateRoomTemp)
    LinearLayout llCreateRoomTemp;

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // Only rows of view type 0 get a swipe menu. Rows of any other type get an empty menu
            // and so show nothing when swiped.
            if (menu.getViewType() == 0) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getBaseActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // set item width
                deleteItem.setWidth(DensityUtil.dpToPx(90));
                deleteItem.setTitle("delete");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        }
    };

    private LetterListView.TouchingLetterListener letterListener = new LetterListView.TouchingLetterListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // getSectionPosition returns -1 when the touched letter has no section, and the list
            // is then left where it is.
            int position = roomAdapter.getSectionPosition(s);
            if (position != -1)
                phsmRoomListView.setSelection(position);
        }
    };

    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener itemClickListener= new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            // Section -1 is handled as the create-room entry. Any other section and position is
            // resolved to a Room through the adapter and opened in ChatActivity, with "adminInfo"
            // always set to true.
            if(section == -1) {
                openCreateRoom();
            } else {
                Room sessionRoom = (Room) roomAdapter.getChild(section, position);
                Intent intent = new Intent(getBaseActivity(), ChatActivity.class);
                intent.putExtra("sessionRoom", sessionRoom);
                intent.putExtra("adminInfo", true);
                startActivity(intent);
            }
        }

        @Override
        public void onHeaderClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            return false;
        }
    };

    /**
     * Registered with the service's room observers while bound, so every room change reloads the
     * list through the presenter.
     */
    private Observer refreshObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            refreshList();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room;
    }

    @Override
    protected BasePresenter initTitleBar() {
        // createPresenter supplies a RoomPresenter, the type that refreshList casts presenter to.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews only wires listeners and the create-room rows; the list has no adapter or data
        // until onServiceBound.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        phsmRoomListView.setMenuCreator(menuCreator);
        phsmRoomListView.setEmptyView(tvEmptyList);
        phsmRoomListView.setOnItemClickListener(itemClickListener);
        phsmRoomListView.setOnMenuItemClickListener(menuItemClickListener);
        llv.setOnTouchingLetterChangedListener(letterListener);

        // The header is the create-room row shown at the top of the list. llCreateRoomTemp is a
        // second copy of the same row that dispatch shows when there are no sections, and it is
        // filled with the same icon and text here.
        addCreateRoomHeader();
        //没有群组时
        ImageView ivAvatar = llCreateRoomTemp.findViewById(R.id.ivAvatar);//新建和所加入群组
        TextView tvName = llCreateRoomTemp.findViewById(R.id.tvName);
        ivAvatar.setImageResource(R.drawable.icon_create_room);
        tvName.setText(getString(R.string.create_new_room));
        llCreateRoomTemp.setBackgroundResource(R.drawable.selector_layout_item);
        llCreateRoomTemp.setClickable(true);
        llCreateRoomTemp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.llCreateRoomTemp) {//当没有自己的群组时
            openCreateRoom();
        }
    }


    private void addCreateRoomHeader() {
        LayoutInflater inflater = (LayoutInflater) getBaseActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);//新建和所加入群组
        phsmRoomListView.addHeaderView(createHeaderView(inflater, R.drawable.icon_create_room, R.string.create_new_room));
    }

    private View createHeaderView(LayoutInflater inflater, int iconRes, int nameRes) {
        // Inflated with a null parent, so the header row gets default layout params from the list.
        LinearLayout llCreateRoom = (LinearLayout) inflater.inflate(R.layout.item_main_server_contacts, null);//新建和所加入群组
        ImageView ivAvatar = llCreateRoom.findViewById(R.id.ivAvatar);//新建和所加入群组
        TextView tvName = llCreateRoom.findViewById(R.id.tvName);
        ivAvatar.setImageResource(iconRes);
        tvName.setText(getString(nameRes));
        return llCreateRoom;
    }

    private void openCreateRoom() {
        // Collects the part of each room jid before its first "_", for example "study_x1@conf"
        // gives "study". The list has one entry per room row, so its size is the room count even
        // when prefixes repeat.
        ArrayList<String> existRoomNames = new ArrayList<>();
        if (roomAdapter != null) {
            for (int i = 0; i < roomAdapter.getSectionCount(); i++) {
                for (int j = 0; j < roomAdapter.getChildCount(i); j++) {
                    Room sessionRoom = (Room) roomAdapter.getChild(i, j);
                    existRoomNames.add(sessionRoom.getJid().split("_")[0]);
                }
            }
        }
// 主服务器上群组数量达到20时不能再创建群组
        if(PortChecks.isPrimaryServer() && existRoomNames.size() >= 20) {
            // On the primary server, 20 or more rooms blocks creation and shows a hint carrying
            // the limit 20. On other servers no limit is checked here.
            showMessageDialog(getString(R.string.hint), getString(R.string.create_new_room_max, 20));
        } else {
            Intent intent = new Intent(this, CreateOrAddedByRoomActivity.class);//创建群组
            // intentType 1 asks for creating a room, per the comment on the intent.
            // RoomInfoActivity sends 2 to the same screen for adding members.
            intent.putExtra("intentType", 1);
            intent.putExtra("existRoomNames", existRoomNames);
            startActivity(intent);
        }
    }

    private void setupAdapter() {
        // A new adapter is built on every bind with the user read just before, then loaded at
        // once.
        roomAdapter = new RoomAdapter(this, currentUser);
        phsmRoomListView.setAdapter(roomAdapter);
        refreshList();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // The order matters: currentUser must be read before setupAdapter, which passes it to the
        // adapter.
        getService().addRoomObserver(refreshObserver);
        currentUser = getService().getCurrentUser();
        setupAdapter();
    }

    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        // Unregisters the observer so the service no longer triggers refreshList after unbinding.
        getService().removeRoomObserver(refreshObserver);
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                // With no sections, the letter bar is hidden and the placeholder create row is
                // shown. Otherwise the bar receives the adapter's section names and the
                // placeholder is hidden.
                if (roomAdapter.getSectionCount() == 0) {
                    llv.setVisibility(View.GONE);
                    llCreateRoomTemp.setVisibility(View.VISIBLE);
                } else {
                    llv.setB(roomAdapter.getSectionNames());
                    llv.setVisibility(View.VISIBLE);
                    llCreateRoomTemp.setVisibility(View.GONE);
                }
                roomAdapter.notifyDataSetChanged();
                break;
            default:
                super.dispatch(msg);
        }
    }

    @Override
    public String getCenterText() {
        return getString(R.string.group);
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.
        finish();
    }

    protected RoomPresenter createPresenter() {
        return new RoomPresenter();
    }

    @Override
    public RoomAdapter refresh() {
        // Gives the RoomView caller the current adapter, which is null before the service has
        // bound.
        return roomAdapter;
    }

    /**
     * Reloading goes through the presenter, and the result comes back by way of notifyRoomChanged.
     */
    public void refreshList() {
        ((RoomPresenter) presenter).loadRooms();
    }

    @Override
    public void notifyRoomChanged() {
        // Moves the refresh into dispatch as message 1, instead of touching views inside the
        // presenter's callback.
        getHandler().sendEmptyMessage(1);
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
    public int getRightStyle() {
        return 3;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

}
