/*
 * Shows one roster contact's details and lets the user toggle reminders, edit the alias, clear
 * chat history, delete the contact or open a chat. onCreate reads the roster and its flags from
 * the intent or from saved state, and refresh paints the views. User actions go to a
 * RosterPresenter, which replies through setLoading, setEditable and setSaved. The first two post
 * handler messages that dispatch turns into UI changes, while setSaved uses runOnUiThread. On
 * back, finishWithResult hands the roster to the caller only when remindChanged is set.
 */
package com.example.mvp.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.bean.Roster;
import com.example.bean.User;
import com.example.bean.Utils.UserUtil;
import com.example.manager.FeatureGate;
import com.example.manager.PolicyHolder;
import com.example.manager.RandomCodes;
import com.example.mvp.base.BasePresenter;
import com.example.mvp.base.BaseMvpActivity;
import com.example.mvp.presenter2.RosterPresenter;
import com.example.mvp.view.activity.contract.RoomInfoView;
import com.example.service.smack.SmackBridge;
import com.example.syim.R;
import com.example.util.PortChecks;
import com.example.cache.AvatarCache;

import java.util.ArrayList;

public class RosterInfoActivity extends BaseMvpActivity
    implements RoomInfoView {
  @BindView(R.id.ivAvatar)
  ImageView ivAvatar;
  @BindView(R.id.tvJid)
  TextView tvJid;
  @BindView(R.id.tvShowName)
  TextView tvShowName;
  @BindView(R.id.tvAlias)
  TextView tvAlias;
  @BindView(R.id.switchRemind)
  Switch switchRemind;
  @BindView(R.id.btnDeleteRoster)
  Button btnDeleteRoster;
  @BindView(R.id.btnSendMessage)
  Button btnSendMessage;
  @BindView(R.id.rlClearHistoryChats)
  RelativeLayout rlClearHistoryChats;

  private Roster roster;
  private boolean isAdmin;
  private boolean remindPending;
  private boolean fromChat;
  private boolean remindChanged;

  /**
   * Only user toggles reach updateRemind. While a request is pending, dispatch resets the switch
   * with setChecked, and remindPending stops that from sending a second request.
   */
  private CompoundButton.OnCheckedChangeListener remindListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (!remindPending) {
            updateRemind(roster, b);
          }
        }
      };

  /**
   * The returned RosterPresenter is the type that every cast of presenter in this class expects.
   */
  @Override
  protected BasePresenter initTitleBar() {
    return createPresenter();
  }

  @Override protected boolean isHandlerEnabled() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_roster_info;
  }

  @Override protected boolean isTitleBarEnabled() {
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Bundle data;

    // After a restart the values come from the bundle written by onSaveInstanceState; otherwise
    // they come from the launching intent.
    if (savedInstanceState == null) {
      data = getIntent().getExtras();
    } else {
      data = savedInstanceState;
    }

    roster = data.getParcelable("rosterInfo");

    // When admin_distinction is false, every viewer is treated as admin.
    if (getResources().getBoolean(R.bool.admin_distinction)) {
      isAdmin = data.containsKey("adminInfo") && data.getBoolean("adminInfo");
    } else {
      isAdmin = true;
    }

    // A missing key reads as false.
    fromChat = data.containsKey("fromChatAct") && data.getBoolean("fromChatAct") ? true : false;

    super.onCreate(savedInstanceState);

    // refresh depends on roster and isAdmin, which are read above.
    refresh();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These are the same three keys that onCreate reads back.
    outState.putParcelable("rosterInfo", roster);
    outState.putBoolean("adminInfo", isAdmin);
    outState.putBoolean("fromChatAct", fromChat);
  }

  private void refresh() {
    if (isAdmin) {
      btnDeleteRoster.setText(getString(R.string.delete_friend));

      // For admins the clear-history row is hidden only when PortChecks flags the roster;
      // non-admins never see it.
      if (PortChecks.isSafeRosterPort(roster)) {
        rlClearHistoryChats.setVisibility(View.GONE);
      }
    } else {
      rlClearHistoryChats.setVisibility(View.GONE);
      btnDeleteRoster.setText(getString(R.string.delete_friend_exit_server));
    }

    // The switch is set before the listener is attached, so the initial value does not trigger a
    // remind update.
    switchRemind.setChecked(roster.getRemind() == 1);
    ivAvatar.setImageBitmap(
        AvatarCache.getInstance().getAvatar(roster.getAvatarFileName(), false));
    switchRemind.setOnCheckedChangeListener(remindListener);
    updateNameLabels();
  }

  @OnClick({
      R.id.btnDeleteRoster, R.id.btnSendMessage, R.id.rlClearHistoryChats, R.id.rlUpdateAlias
  })
  public void onClick(View view) {
    // rlUpdateAlias has no field in this class and is reached only through this handler.
    switch (view.getId()) {
      case R.id.btnSendMessage:
        // When opened from a chat, sending a message just closes this screen with RESULT_CANCELED
        // instead of starting another ChatActivity.
        if (fromChat) {
          setResult(RESULT_CANCELED);
          finish();
        } else {
          Intent intent = new Intent(getBaseActivity(), ChatActivity.class);
          intent.putExtra("sessionRoster", roster);
          intent.putExtra("adminInfo", isAdmin);
          intent.putExtra("fromInfoAct", true);
          startActivity(intent);
        }
        break;

      case R.id.btnDeleteRoster:
        // The answer comes back to onConfirmResult with the same request code.
        showConfirmDialog(3549,
            getString(R.string.delete_friend),
            getString(R.string.ask_delete_friend_action));
        break;

      case R.id.rlUpdateAlias:
        Intent intent = new Intent(RosterInfoActivity.this, ServerNameActivity.class);
        intent.putExtra("changeType", 3);
        intent.putExtra("rosterInfo", roster);
        // A result for request code 4 is handled in onActivityResult, which stores the new alias.
        startActivityForResult(intent, 4);
        break;

      case R.id.rlClearHistoryChats:
        showConfirmDialog(3822,
            getString(R.string.clear_history_chats),
            getString(R.string.clear_history_chats_hint, "双方的历史聊天记录"));
    }
  }

  private synchronized void updateNameLabels() {
    // Keeps only the part of the jid before the first "@"; for example "alice@host" becomes
    // "alice".
    String jid = roster.getJid().split("@")[0];

    if (PolicyHolder.getPolicy().isFeatureAllowed(FeatureGate.Feature.ACCOUNT_ADDRANDOM_NUMBER_AUTO)) {
      jid = RandomCodes.stripRandomSuffix(jid);
    }

    tvJid.setText(getString(R.string.roster_account, jid));

    // With an alias, tvShowName shows the alias and tvAlias shows the nickname. Without one,
    // tvShowName shows the nickname and tvAlias is hidden. An empty nickname hides the line that
    // would show it.
    if (TextUtils.isEmpty(roster.getAlias())) {
      tvAlias.setVisibility(View.GONE);

      if (TextUtils.isEmpty(roster.getNickName())) {
        tvShowName.setVisibility(View.GONE);
      } else {
        tvShowName.setText(roster.getNickName());
        tvShowName.setVisibility(View.VISIBLE);
      }
    } else {
      tvShowName.setText(roster.getAlias());
      tvShowName.setVisibility(View.VISIBLE);

      if (TextUtils.isEmpty(roster.getNickName())) {
        tvAlias.setVisibility(View.GONE);
      } else {
        tvAlias.setText(getString(R.string.roster_nick_name, roster.getNickName()));
        tvAlias.setVisibility(View.VISIBLE);
      }
    }
  }

  protected RosterPresenter createPresenter() {
    return new RosterPresenter();
  }

  @Override public String getCenterText() {
    return getString(R.string.roster_details);
  }

  @Override public void onTitleBackClick() {
    finishWithResult();
  }

  @Override public void onBackPressed() {
    finishWithResult();
  }

  /**
   * Returns code 163 with the roster when the remind or alias changed, and RESULT_CANCELED
   * otherwise, so the caller can tell whether anything changed.
   */
  private void finishWithResult() {
    if (remindChanged) {
      Intent data = new Intent();
      data.putExtra("rosterInfo", roster);
      setResult(163, data);
    } else {
      setResult(RESULT_CANCELED);
    }

    finish();
  }

  @Override public SmackBridge getService2() {
    return getService();
  }

  @Override public void onConfirmResult(int requestCode, boolean result) {
    super.onConfirmResult(requestCode, result);

    switch (requestCode) {
      case 3549:
        if (result) {
          deleteFriend(roster, isAdmin);
        }
        break;

      case 3822:
        if (result) {
          // The same code 3822 is dismissed in setSaved once the presenter reports the outcome.
          showLoadingDialog(3822, R.string.clearing_chat_history);
          ((RosterPresenter) presenter).updateRoster(roster);
        }
    }
  }

  @Override public void dispatch(Message msg) {
    switch (msg.what) {
      // This is the reply to updateRemind, posted by setLoading; arg1 1 means the change
      // succeeded.
      case 2:
        dismissLoadingDialog(3003);

        boolean oRemind;
        // The roster still holds the old value here. Success flips it, and failure puts the switch
        // back; for example, remind 1 with a failed request leaves the switch checked.
        if (roster.getRemind() == 1) {
          oRemind = true;
        } else {
          oRemind = false;
        }

        if (msg.arg1 == 1) {
          remindChanged = true;
          roster.setRemind(!oRemind);
          switchRemind.setChecked(!oRemind);
          showToast(R.string.setting_succeed);
        } else {
          showMessageDialog(R.string.set_remind, R.string.set_remind_failed);
          switchRemind.setChecked(oRemind);
        }
        // Cleared only after the setChecked calls above, so those calls do not start another
        // request.
        remindPending = false;
        switchRemind.setEnabled(true);
        break;

      // This is the reply to deleteFriend, posted by setEditable; arg1 1 means the contact was
      // deleted.
      case 3:
        dismissLoadingDialog(3276);
        if (msg.arg1 == 1) {
          // A non-admin left with no normal users in the database gets 161; every other successful
          // delete gets 162.
          if (isAdmin || msg.arg2 != 0) {
            setResult(162);
          } else {
            setResult(161);
          }
          finish();
        } else {
          showMessageDialog(R.string.delete_friend, R.string.delete_friend_failed);
        }
        break;

      default:
        super.dispatch(msg);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 4 && resultCode == RESULT_OK) {
      // An alias change also sets remindChanged, so finishWithResult hands the updated roster
      // back.
      remindChanged = true;
      roster.setAlias(data.getStringExtra("updatedText"));
      updateNameLabels();
    }
  }

  /**
   * The switch stays disabled and remindPending stays true until dispatch handles the reply, so no
   * second toggle can start while one is in flight.
   */
  public void updateRemind(Roster roster, boolean remind) {
    showLoadingDialog(3003, R.string.set_remind_ing);
    remindPending = true;
    switchRemind.setEnabled(false);
    ((RosterPresenter) presenter).addRoster(roster, remind);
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

  @Override
  public void setLoading(boolean isLoading) {
    // arg1 carries the outcome to case 2 of dispatch.
    Message msg = getHandler().obtainMessage();
    msg.what = 2;
    msg.arg1 = (isLoading) ? 1 : 0;
    msg.sendToTarget();
  }

  public void deleteFriend(Roster roster, boolean isAdmin) {
    showLoadingDialog(3276, R.string.delete_friend);
    ((RosterPresenter) presenter).removeRoster(roster, isAdmin);
  }

  @Override
  public void setEditable(boolean deleted) {
    int findSameRoster = 0;

    // a non-admin who still has normal users stored reports that in arg2
    if (deleted && !isAdmin) {
      boolean isFriends = false;
      ArrayList<User> normalUserList = UserUtil.getNormalUserInfoFromDB();
      if (normalUserList != null && normalUserList.size() > 0) {
        isFriends = true;
      }

      if (isFriends) {
        findSameRoster = 1;
      }
    }

    // Example: a non-admin delete that succeeds with two users stored gives arg1 1 and arg2 1, and
    // dispatch sets 162. With no users stored, arg2 stays 0 and dispatch sets 161.
    Message message = getHandler().obtainMessage();
    message.what = 3;
    message.arg1 = (deleted) ? 1 : 0;

    if (deleted && !isAdmin) {
      message.arg2 = findSameRoster;
    }

    message.sendToTarget();
  }

  @Override
  public void setSaved(final boolean isSaved) {
    // Because this touches a dialog and a toast, it is posted to the UI thread rather than sent
    // through the handler.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissLoadingDialog(3822);
        showToast((isSaved) ? R.string.clearing_succeed : R.string.clearing_failed);
      }
    });
  }
}
