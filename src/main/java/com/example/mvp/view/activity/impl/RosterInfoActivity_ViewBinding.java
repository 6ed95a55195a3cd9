/*
 * Assigns RosterInfoActivity's view fields from the inflated layout and routes clicks on four
 * views to its onClick. The constructor resolves each id, throwing with a message that names the
 * field if a required view is missing or has the wrong type. For each of the four views it
 * attaches a debouncing listener that forwards to target.onClick, which switches on the view id.
 * unbind nulls the activity's fields, detaches all four listeners, and throws if it is called a
 * second time.
 */
package com.example.mvp.view.activity.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.syim.R;

public class RosterInfoActivity_ViewBinding implements Unbinder {
  private RosterInfoActivity target;

  /**
   * These click-source views are kept here so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View btnDeleteRosterView;

  private View btnSendMessageView;

  private View rlClearHistoryChatsView;

  private View rlUpdateAliasView;

  @UiThread
  public RosterInfoActivity_ViewBinding(final RosterInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvJid = Utils.findRequiredViewAsType(source, R.id.tvJid, "field 'tvJid'", TextView.class);
    target.tvShowName = Utils.findRequiredViewAsType(source, R.id.tvShowName, "field 'tvShowName'", TextView.class);
    target.tvAlias = Utils.findRequiredViewAsType(source, R.id.tvAlias, "field 'tvAlias'", TextView.class);
    target.switchRemind = Utils.findRequiredViewAsType(source, R.id.switchRemind, "field 'switchRemind'", Switch.class);
    view = Utils.findRequiredView(source, R.id.btnDeleteRoster, "field 'btnDeleteRoster' and method 'onClick'");
    target.btnDeleteRoster = Utils.castView(view, R.id.btnDeleteRoster, "field 'btnDeleteRoster'", Button.class);
    btnDeleteRosterView = view;
    // Because the listener is debounced, a rapid double tap on delete reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'onClick'");
    target.btnSendMessage = Utils.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", Button.class);
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlClearHistoryChats, "field 'rlClearHistoryChats' and method 'onClick'");
    target.rlClearHistoryChats = Utils.castView(view, R.id.rlClearHistoryChats, "field 'rlClearHistoryChats'", RelativeLayout.class);
    rlClearHistoryChatsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rlUpdateAlias has no field in the activity, so only its listener is wired and the
    // description names just the method.
    view = Utils.findRequiredView(source, R.id.rlUpdateAlias, "method 'onClick'");
    // This reference is the only handle unbind has for detaching the alias row's listener.
    rlUpdateAliasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RosterInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind hits the check above.
    this.target = null;

    target.ivAvatar = null;
    target.tvJid = null;
    target.tvShowName = null;
    target.tvAlias = null;
    target.switchRemind = null;
    target.btnDeleteRoster = null;
    target.btnSendMessage = null;
    target.rlClearHistoryChats = null;

    // Removing the listeners drops each anonymous listener's reference to the activity.
    btnDeleteRosterView.setOnClickListener(null);
    btnDeleteRosterView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    rlClearHistoryChatsView.setOnClickListener(null);
    rlClearHistoryChatsView = null;
    rlUpdateAliasView.setOnClickListener(null);
    rlUpdateAliasView = null;
  }
}
