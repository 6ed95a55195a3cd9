/*
 * Shows the members of a room in a list and returns the tapped one to the caller. The room comes
 * from the launch extras or saved state. Once the service is bound, refresh shows a loading dialog
 * and asks RoomMemberPresenter to load the roster. The presenter's call to showRosters stores the
 * list and sends message 1; dispatch then fills the adapter or, for a null list, asks whether to
 * retry. Tapping a member finishes with RESULT_OK and the Roster under selectionRosterInfo, while
 * back from the title bar or the system cancels.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.example.adapter.SelectionAtRosterAdapter;
import com.example.bean.Room;
import com.example.bean.Roster;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RoomMemberPresenter;
import com.example.mvp.view.activity.contract.RosterView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;

import java.util.List;

public class SelectionAtRosterActivity extends BaseMvpActivity implements RosterView {
    /**
     * Builds the presenter that initTitleBar hands to the base activity; refresh later casts
     * presenter to this type.
     */
    protected RoomMemberPresenter checkLock() {
        return new RoomMemberPresenter();
    }

    @BindView(R.id.lvRoomRosters)
    ListView lvRoomRosters;
    private SelectionAtRosterAdapter adapter;
    private Room room;
    /**
     * Latest list from showRosters; for dispatch, null means the load failed.
     */
    private List<Roster> rosters;

    @Override
    protected BasePresenter initTitleBar() {
        return checkLock();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getIntent().getExtras();
        }
        // room is read before super.onCreate runs, and onSaveInstanceState writes it back under
        // the same key.
        room = b.getParcelable("roomInfo");
        super.onCreate(savedInstanceState);
        adapter = new SelectionAtRosterAdapter();
        lvRoomRosters.setAdapter(adapter);
        lvRoomRosters.addFooterView(new View(this));
        lvRoomRosters.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("roomInfo", room);
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Get the layout ID for the content view of this activity.
     *
     * @return The layout resource ID for the content view.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_selection_at_roster;
    }

    /**
     * Retrieve the title text.
     *
     * @return A string of title.
     */
    @Override
    public String getTitleText() {
        return getString(R.string.selection_at_roster);
    }

    @Override
    public void onTitleBackClick() {
        cancelAndFinish();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // Loading starts only once the service is bound.
        refresh();
    }

    /**
     * Retrieve the session service for interaction.
     *
     * @return the instance of session service.
     */
    @Override
    public SmackBridge getService2() {
        return getSmackBridge();
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                // Dismisses the dialog that refresh opened with the same id 3003, before either
                // outcome is shown.
                dismissLoadingDialog(3003);

                if (rosters == null) {
                    // Dialog 2730 leads to onConfirmResult, where OK retries and cancel finishes
                    // with RESULT_CANCELED.
                    showConfirmDialog(2730,
                            R.string.load_room_roster_failed_title, R.string.load_room_roster_failed);
                } else {
                    adapter.setRosters(rosters);
                    adapter.notifyDataSetChanged();
                }

                break;
            default:
                super.dispatch(msg);
                break;
        }
    }

    /**
     * Hook method to dispatch the result of replay dialog (retry event).<br>
     */
    @Override
    public void onConfirmResult(int reqCode, boolean shouldOK) {
        super.onConfirmResult(reqCode, shouldOK);
        if (reqCode == 2730) {
            if (shouldOK) {
                refresh();
            } else {
                cancelAndFinish();
            }
        }
    }

    /**
     * The tapped Roster is returned as a parcelable extra, and the position is used directly as
     * the adapter index.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Roster roster = (Roster) adapter.getItem(position);
            //传递roster信息返回
            Bundle b = new Bundle();
            b.putParcelable ("selectionRosterInfo", roster);
            Intent data = new Intent();
            data.putExtras(b);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Retrieve the back icon resource ID.
     *
     * @return The back icon resource ID.
     */
    @Override
    public int getBackIconRes() {
        return R.drawable.icon_title_back;
    }

    public void refresh() {
        // The same dialog id 3003 is dismissed in dispatch once message 1 arrives.
        showLoadingDialog(3003, R.string.load_room_roster_ing);
        ((RoomMemberPresenter)presenter).loadRoster(room);
    }

    @Override
    public void showRosters(List<Roster> rosters) {
        // The list is stored and the adapter update is left to dispatch, which runs when the
        // handler delivers message 1.
        this.rosters = rosters;
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public int getLeftStyle() {
        return 1;
    }

    @Override
    public boolean isBindService() {
        return true;
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }
}
