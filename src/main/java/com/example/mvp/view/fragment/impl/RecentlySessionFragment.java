/*
 * Shows the user's recent chat sessions in a sectioned list with swipe menus and a side letter
 * index that jumps to a section. The adapter is created only once the service is bound, and the
 * fragment registers observers on the service at the same time. Data reloads go through the
 * presenter's loadSessions. The presenter answers through refreshList, which posts message 1, and
 * dispatch then redraws the list and rebuilds the letter index. Tapping a row opens ChatActivity,
 * and a swipe-menu action hands the session's address to the presenter's openSession.
 */
package com.example.mvp.view.fragment.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.RecentlySessionAdapter;
import com.example.bean.Session;
import com.example.mvp.base.BaseMvpFragment;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.presenter2.RecentSessionPresenter;
import com.example.mvp.view.activity.impl.ChatActivity;
import com.example.mvp.view.activity.impl.ChooseWayToLoginRegisterActivity;
import com.example.mvp.view.activity.impl.DeveloperActivity;
import com.example.mvp.view.fragment.contract.RecentlySessionView;
import com.example.util.DensityUtil;
import com.example.syim.R;
import com.example.view.ListView.LetterListView;
import com.galrivex.phsm.PinnedSwipeMenuListView.PinnedHeaderSwipeMenuListView;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenu;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuCreator;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuItem;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

import java.util.Observable;
import java.util.Observer;

public class RecentlySessionFragment extends BaseMvpFragment implements RecentlySessionView {

    @BindView(R.id.phsmRecentlySessionListView)
    PinnedHeaderSwipeMenuListView phsmRecentlySessionListView;
    @BindView(R.id.tvEmptyList)
    TextView tvEmptyList;
    @BindView(R.id.llv)
    LetterListView llv;

    /**
     * Stays null until onServiceBound runs, so the letter listener and dispatch check it before
     * use.
     */
    private RecentlySessionAdapter adapter;

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // Only rows of view type 0 get the delete item; rows of any other type get a menu with
            // no items.
            int viewType = menu.getViewType();
            if (viewType == 0) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // The width is 90 dp, turned into pixels for the current screen density.
                deleteItem.setWidth(DensityUtil.dpToPx(90));
                deleteItem.setTitle(getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        }
    };

    /**
     * Moves the list to the first row of the section for the touched letter on the side index.
     */
    private LetterListView.TouchingLetterListener letterChangedListener = new LetterListView.TouchingLetterListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (adapter == null) {
                return;
            }
            // A result of -1 is treated as no match; the count check keeps setSelection within the
            // adapter's current rows.
            int position = adapter.getTitlePosition(s);
            if (position != -1 && adapter.getCount() > position) {
                phsmRecentlySessionListView.setSelection(position);
            }
        }
    };

    /**
     * Builds the ChatActivity intent from the tapped session; the extras chosen depend on whether
     * the session has a room or a roster entry.
     */
    private PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener itemClickListener = new PinnedHeaderSwipeMenuListView.OnPinnedItemClickListener() {
        @Override
        public void onPinnedItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            Session session = (Session) adapter.getItem(section, position);

            Intent intent = new Intent(getBaseActivity(), ChatActivity.class);

            // When the session has neither a room nor a roster entry, the whole Session is passed
            // under sessionInfo instead.
            if (session.getRoom() == null && session.getRoster() == null) {
                intent.putExtra("sessionInfo", session);
            } else {
                // Group sessions take their admin flag from the room, and one-to-one sessions take
                // it from the roster's owner-admin flag.
                if (session.isGroup()) {
                    intent.putExtra("adminInfo", session.getRoom().isAdmin());
                    intent.putExtra("sessionRoom", session.getRoom());
                } else {
                    intent.putExtra("adminInfo", session.getRoster().isOwnerAdmin());
                    intent.putExtra("sessionRoster", session.getRoster());
                }
            }
            // Request code 208 is matched in onActivityResult, which reacts to result code 212.
            startActivityForResult(intent, 208);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // The swipe list reports a flat position, so it is split into a section index and an
            // offset inside that section before the session is looked up.
            int sectionIndex = adapter.getSectionIndex(position);
            int positionInSection = adapter.getPositionInSection(position);
            Session session = (Session) adapter.getItem(sectionIndex, positionInSection);
            // The swipe action does not change the list here; it only passes the session's
            // JID-and-port string to the presenter through isLoggedIn.
            isLoggedIn(session.getJidAndPort());
            return false;
        }
    };

    /**
     * Attached to chat, roster, room and account changes, each of which triggers a full reload
     * through the presenter.
     */
    private Observer refreshObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            refreshData();
        }
    };

    /**
     * White-friends changes only repaint the current adapter data through message 2, without
     * asking the presenter to reload.
     */
    private Observer messageObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            getHandler().sendEmptyMessage(2);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again, because a hidden fragment does not
        // get onResume.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * The adapter needs the bound service, so it is created here and not in onViewCreated. The
     * observers are added after it exists, and the final refreshData fills it.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        adapter = new RecentlySessionAdapter(getBaseActivity(), getService());
        phsmRecentlySessionListView.setAdapter(adapter);
        getService().addChatObserver(refreshObserver);
        getService().addRosterObserver(refreshObserver);
        getService().addRoomObserver(refreshObserver);
        getService().addAccountObserver(refreshObserver);
        getService().addWhiteFriendsObserver(messageObserver);
        refreshData();
    }

    /**
     * Removes the same observer instances that onServiceBound added, so the service keeps no
     * reference to this fragment after unbinding.
     */
    @Override
    protected void onServiceUnbinding() {
        super.onServiceUnbinding();
        getService().removeChatObserver(refreshObserver);
        getService().removeRosterObserver(refreshObserver);
        getService().removeRoomObserver(refreshObserver);
        getService().removeAccountObserver(refreshObserver);
        getService().removeWhiteFriendsObserver(messageObserver);
    }

    /**
     * Wires the swipe menu, the click listeners, the empty view and the letter index; the adapter
     * itself is attached later in onServiceBound.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phsmRecentlySessionListView.setMenuCreator(menuCreator);
        phsmRecentlySessionListView.setOnMenuItemClickListener(menuItemClickListener);
        phsmRecentlySessionListView.setOnItemClickListener(itemClickListener);
        phsmRecentlySessionListView.setSwipeDirection(1);
        phsmRecentlySessionListView.setEmptyView(tvEmptyList);
        llv.setOnTouchingLetterChangedListener(letterChangedListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 208:
                // When the chat screen ends with 212, the login/register chooser is opened with
                // intentionType 0 and the host activity is finished.
                if (resultCode == 212) {
                    Intent intent = new Intent(getBaseActivity(), ChooseWayToLoginRegisterActivity.class);
                    intent.putExtra("intentionType", 0);
                    startActivity(intent);
                    getBaseActivity().finish();
                }
                break;
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            // Message 1 comes from refreshList and does the full redraw.
            case 1:
                if (adapter == null) {
                    break;
                }
                adapter.notifyDataSetChanged();
                // With no rows, the letter index is hidden and the return skips rebuilding its
                // keys.
                if (adapter.getCount() == 0) {
                    llv.setVisibility(View.GONE);
                    return;
                }
                // The letter keys are taken from the adapter's section titles, so the index
                // matches whatever sections the latest data produced.
                llv.setB(adapter.getTitleKeys());
                llv.setVisibility(View.VISIBLE);
                llv.invalidate();
                break;
            // Message 2 comes from messageObserver and only redraws the rows.
            case 2:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                super.dispatch(msg);
        }
    }

    /**
     * createPresenter goes through this method, and refreshData and isLoggedIn cast the presenter
     * to RecentSessionPresenter, so an override must return that type.
     */
    protected RecentSessionPresenter newPresenter() {
        return new RecentSessionPresenter();
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public String getCenterText() {
        return getString(R.string.fm_recently_session_title);
    }

    @Override
    public int getRightStyle() {
        // Both this style and onTitleRightClick read the same boolean resource: style 1 when it is
        // true, style 3 otherwise.
        return getContext().getResources().getBoolean(R.bool.recently_session_show_right_view)
                ? 1 : 3;
    }

    @Override
    public void onTitleRightClick() {
        // The click is ignored unless the same resource flag that shows the right view is set.
        if (getContext().getResources().getBoolean(R.bool.recently_session_show_right_view)) {
            Intent intent = new Intent(getBaseActivity(), ChooseWayToLoginRegisterActivity.class);
            intent.putExtra("intentionType", 0);
            startActivity(intent);
        }
    }

    @Override
    public int getLeftStyle() {
        return super.getLeftStyle();
    }

    @Override
    public String getTitleText() {
        // The title text is a fixed literal, not a string resource.
        return "开发者";
    }

    @Override
    public int getCenterStyle() {
        return 0;
    }

    @Override
    public void onTitleBackClick() {
        // The back button on this title bar opens DeveloperActivity instead of navigating back.
        startActivity(new Intent(getContext(), DeveloperActivity.class));
    }

    /**
     * Called from onResume, onHiddenChanged, onServiceBound and refreshObserver, so a reload can
     * be requested several times in a row.
     */
    public void refreshData() {
        ((RecentSessionPresenter) presenter).loadSessions();
    }

    /**
     * Posts message 1 instead of touching the views directly, so the redraw happens in dispatch on
     * the handler's thread.
     */
    @Override
    public void refreshList() {
        Message message = getHandler().obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }

    @Override
    public RecentlySessionAdapter getRecentlySessionAdapter() {
        return adapter;
    }

    /**
     * Despite its name, this only asks the presenter to open the session for the given JID.
     */
    public void isLoggedIn(String fullJid) {
        ((RecentSessionPresenter) presenter).openSession(fullJid);
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public int getRightIconRes() {
        return R.drawable.title_plus;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recently_session;
    }

    @Override
    protected boolean isHandlerEnabled() {
        return true;
    }

    @Override
    public boolean isBindService() {
        return true;
    }
}
