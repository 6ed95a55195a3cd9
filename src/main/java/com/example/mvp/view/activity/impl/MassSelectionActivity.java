/*
 * Shows the current user's rosters in a pinned-header list with a letter bar, lets the user tick
 * rosters, and passes the selected ones to MassSendActivity. The list stays empty until
 * onServiceBound builds the RosterSelectionAdapter and asks RosterPickPresenter to refresh. The
 * loading side then calls notifyChanged, and handler message 1 updates the letter bar and the list
 * in dispatch. rosterAdapter is shared state: refresh hands it out, and clicks, the letter bar and
 * the done button all read it.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.adapter.RosterSelectionAdapter;
import com.example.bean.Roster;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.RosterPickPresenter;
import com.example.mvp.view.activity.contract.GroupSelectionView;
import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;

import java.util.ArrayList;

/**
 * 群发：选择多个联系人，然后进入 MassSendActivity（"rostersKey"）。
 * A sent message (RESULT_OK) closes this screen too; back from MassSendActivity returns here.
 */
public class MassSelectionActivity extends BaseMvpActivity implements GroupSelectionView {
    private PinnedHeaderSwipeMenuListView phsmRosterListView;
    private LetterListView llv;
    private RosterSelectionAdapter rosterAdapter;

    @Override
    protected BasePresenter initTitleBar() {
        return new RosterPickPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phsmRosterListView = (PinnedHeaderSwipeMenuListView) findViewById(R.id.phsmRosterListView);
        llv = (LetterListView) findViewById(R.id.llv);
        // Shown whenever the list has no items, including before the service is bound.
        phsmRosterListView.setEmptyView((TextView) findViewById(R.id.tvEmptyList));
        phsmRosterListView.setOnItemClickListener(rosterItemClickListener);
        llv.setOnTouchingLetterChangedListener(new LetterListView.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // A letter touched before the adapter exists, or one with no section, gives -1 and
                // leaves the scroll position alone.
                int position = rosterAdapter == null ? -1 : rosterAdapter.getSectionPosition(letter);
                if (position != -1) {
                    phsmRosterListView.setSelection(position);
                }
            }
        });
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // The adapter needs the current user, so the list is loaded once the service is bound.
        rosterAdapter = new RosterSelectionAdapter(this, getService().getCurrentUser());
        // The adapter is attached before the presenter loads into it.
        phsmRosterListView.setAdapter(rosterAdapter);
        ((RosterPickPresenter) presenter).refresh();
    }

    @Override
    public RosterSelectionAdapter refresh() {
        // Returns the adapter to the caller; it is null until the service is bound.
        return rosterAdapter;
    }

    @Override
    public void notifyChanged() {
        // Called from the loading thread.
        getHandler().sendEmptyMessage(1);
    }

    @Override
    public void dispatch(Message msg) {
        // Message 1 is the reload signal from notifyChanged. Any other message, or message 1
        // arriving with no adapter, goes to the base class.
        if (msg.what == 1 && rosterAdapter != null) {
            // The letter bar gets the section names first, so the letters and the list sections
            // match after notifyDataSetChanged.
            llv.setB(rosterAdapter.getSectionNames());
            rosterAdapter.notifyDataSetChanged();
        } else {
            super.dispatch(msg);
        }
    }

    @Override
    public void onTitleRightClick() {
        // Pressing done with nothing ticked, or before the list exists, only shows a toast.
        if (rosterAdapter == null || rosterAdapter.getSelectedCount() == 0) {
            showToast(R.string.at_least_one);
            return;
        }
        Intent intent = new Intent(this, MassSendActivity.class);
        // The selected rosters are copied from the map's values into an ArrayList for the
        // Parcelable extra, in the map's iteration order.
        intent.putParcelableArrayListExtra("rostersKey", new ArrayList<Roster>(rosterAdapter.getSelectedRosters().values()));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK means MassSendActivity sent the message. Any other result keeps
        // the selection screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener rosterItemClickListener = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            // A tap toggles the roster at that section and position; notifyDataSetChanged then
            // redraws its selection state.
            rosterAdapter.toggleSelection((Roster) rosterAdapter.getItem(section, position));
            rosterAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_selection;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    public boolean isBindService() {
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
    public String getCenterText() {
        return getString(R.string.mass);
    }

    @Override
    public int getRightStyle() {
        return 0;
    }

    @Override
    public String getRightText() {
        return getString(R.string.accomplish);
    }
}
