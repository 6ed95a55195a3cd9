/*
 * Searches for users by name and manages the list of pending audits. A search typed in
 * etServerName goes to AuditPresenter.submitAudit. The presenter replies through showPending,
 * which stores the list and posts message 0, so dispatch opens SearchRosterListActivity or shows a
 * dialog. Audits load once the service is bound and appear in a swipe list; an item click approves
 * and the swipe action rejects. The service's audit observable triggers a reload, and every
 * presenter callback posts message 1 to refresh the adapter.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.example.adapter.AuditAdapter;
import com.example.bean.Audit;
import com.example.bean.User;
import com.example.log.AppLog;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.AuditPresenter;
import com.example.mvp.view.activity.contract.AuditView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.DensityUtil;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenu;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuCreator;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuItem;
import com.galrivex.phsm.SwipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SearchRosterActivity extends BaseMvpActivity
    implements AuditView {

  private static final String TAG = SearchRosterActivity.class.getSimpleName();

  @BindView(R.id.etServerName)
  EditText etServerName;

  @BindView(R.id.auditList)
  SwipeMenuListView auditList;

  private AuditAdapter auditAdapter;

  /**
   * Null means no list came back, which dispatch reports as not logged in; an empty list means no
   * match.
   */
  private ArrayList<String> searchResults;

  @Override
  protected BasePresenter initTitleBar() {
    // checkLock only builds the AuditPresenter that the casts of presenter in this class rely on.
    return checkLock();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupListeners();
    auditList.setMenuCreator(swipeMenuCreator);
    auditList.setOnMenuItemClickListener(menuItemClickListener);
  }

  private void setupListeners() {
    etServerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          refresh();
        }
        // Returning false leaves the IME action to its default handling after the search starts.
        return false;
      }
    });
    etServerName.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        Drawable[] drawables = etServerName.getCompoundDrawables();
        // getCompoundDrawables orders left, top, right, bottom, so index 2 is the right-hand icon;
        // with no icon set the touch is ignored.
        Drawable rightDrawable = drawables[2];

        if (rightDrawable == null) {
          return false;
        }

        if (event.getAction() != MotionEvent.ACTION_UP) {
          return false;
        }

        // A lift within the icon's width from the right padding counts as a search tap; for
        // example, width 600, right padding 20 and icon 48 need x above 532.
        if (event.getX() > etServerName.getWidth() - etServerName.getPaddingRight() -
            rightDrawable.getIntrinsicWidth()) {
          refresh();
        }
        // Always returns false so the EditText still receives the touch for focus and the cursor.
        return false;
      }
    });
  }

  @Override public void onTitleBackClick() {
    finish();
  }

  @Override public String getCenterText() {
    return getString(R.string.search_user);
  }

  protected AuditPresenter checkLock() {
    return new AuditPresenter();
  }

  @Override protected void onServiceBound() {
    super.onServiceBound();

    // Registered here and removed in onServiceUnbinding, so reloads only happen while the service
    // is bound.
    getService().addAuditObserver(dataObserver);

    User user = getService().getLoginUser();

    // Built here because it needs the logged-in user's jid and port from the service.
    auditAdapter =
        new AuditAdapter(user.getJid(), user.getServerInfo().getP5222(), 0, auditActionListener);
    auditList.setAdapter(auditAdapter);

    loadAudits();
  }

  @Override protected void onServiceUnbinding() {
    super.onServiceUnbinding();
    getService().removeAuditObserver(dataObserver);
  }

  @Override public void dispatch(Message msg) {
    switch (msg.what) {
      case 1:
        auditAdapter.notifyDataSetChanged();
        break;

      case 0:
        dismissLoadingDialog(161);
        // showPending sets searchResults before posting this message, so this reads the latest
        // reply.
        if (searchResults == null) {
          showMessageDialog(R.string.search_user, R.string.not_login_cannot_search);
        } else if (searchResults.size() <= 0) {
          showMessageDialog(R.string.search_user, R.string.search_user_be_empty);
        } else {
          Intent intent = new Intent(this, SearchRosterListActivity.class);
          intent.putExtra("searchUserNames", searchResults);
          startActivity(intent);
        }
        break;
    }
  }

  /**
   * 搜索用户
   */
  public void refresh() {
    String serverName = etServerName.getText().toString().trim();

    // Input of only whitespace counts as empty; the field is cleared and focused again.
    if (TextUtils.isEmpty(serverName)) {
      showToast(R.string.user_name_not_be_empty);
      etServerName.setText("");
      etServerName.requestFocus();
    } else {
      User user = getService().getLoginUser();

      // Checked before the loading dialog, so a logged-out user gets a toast and no dialog is
      // opened.
      if (user == null) {
        showToast(R.string.not_login_cannot_search);
        return;
      }

      // Code 161 is dismissed when dispatch handles message 0.
      showLoadingDialog(161, R.string.user_searching);

      ((AuditPresenter) presenter).submitAudit(user.getServerInfo().getServerId(), serverName);
    }
  }

  @Override public SmackBridge getXmppService() {
    return getService();
  }

  @Override protected boolean isHandlerEnabled() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_search_roster;
  }

  @Override protected boolean isTitleBarEnabled() {
    return true;
  }

  @Override public int getLeftStyle() {
    return 1;
  }

  @Override public int getBackIconRes() {
    return R.drawable.icon_title_back;
  }

  @Override public int getCenterStyle() {
    return 0;
  }

  @Override public boolean isBindService() {
    return true;
  }

  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

    @Override public void create(SwipeMenu menu) {
      SwipeMenuItem deleteItem = new SwipeMenuItem(SearchRosterActivity.this);
      // The menu has a single red reject item 70 dp wide, which is why onMenuItemClick ignores
      // index.
      deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3D, 0x3D)));
      deleteItem.setWidth(DensityUtil.dp2px(70));
      deleteItem.setTitle(getString(R.string.reject));
      deleteItem.setTitleSize(18);
      deleteItem.setTitleColor(Color.WHITE);
      menu.addMenuItem(deleteItem);
    }
  };

  private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

    @Override public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
      Audit current = (Audit) auditAdapter.getItem(position);

      rejectAudit(current);
      return false;
    }
  };

  public void loadAudits() {
    ((AuditPresenter) presenter).loadAudits();
  }

  private AuditAdapter.OnAuditClickListener auditActionListener =
      new AuditAdapter.OnAuditClickListener() {
        @Override public void onItemClick(int position) {
          Audit audit = (Audit) auditAdapter.getItem(position);
          acceptAudit(audit);
        }
      };

  @Override public void showPending(ArrayList<String> resultList) {
    searchResults = resultList;

    // Posting moves the dialog or navigation onto the handler; the reply is logged after posting.
    getHandler().sendEmptyMessage(0);
    AppLog.debug(TAG,
        "搜索到到好友:" + ((resultList == null) ? "null" : resultList.toString()));
  }

  @Override public AuditAdapter getAuditAdapter() {
    return auditAdapter;
  }

  private Observer dataObserver = new Observer() {
    @Override public void update(Observable o, Object arg) {
      // Any change in the service's audits triggers a full reload through the presenter.
      loadAudits();
    }
  };

  @Override public void notifyAuditChanged() {
    getHandler().sendEmptyMessage(1);
  }

  public void acceptAudit(Audit audit) {
    ((AuditPresenter) presenter).approveAudit(audit);
  }

  @Override public void setLoading(boolean isLoading) {
    // The argument is ignored; only the adapter is refreshed.
    getHandler().sendEmptyMessage(1);
  }

  public void rejectAudit(Audit audit) {
    ((AuditPresenter) presenter).rejectAudit(audit);
  }

  @Override
  public void setEmpty(boolean isEmpty) {
    // The argument is ignored, as in setLoading.
    getHandler().sendEmptyMessage(1);
  }
}
