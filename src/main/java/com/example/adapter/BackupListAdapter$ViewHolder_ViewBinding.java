/*
 * Fills the name and time views of a backup row holder by id, and sets them to null on unbind.
 * Binding fails at once if either view is missing or is not a TextView.
 */
package com.example.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.syim.R;

public class BackupListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BackupListAdapter.ViewHolder target;

  @UiThread
  public BackupListAdapter$ViewHolder_ViewBinding(BackupListAdapter.ViewHolder target, View source
  ) {
    this.target = target;

    target.tvBackupName = Utils.findRequiredViewAsType(source, R.id.tvBackupName, "field 'tvBackupName'", TextView.class);
    target.tvBackupTime = Utils.findRequiredViewAsType(source, R.id.tvBackupTime, "field 'tvBackupTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.tvBackupName = null;
    target.tvBackupTime = null;
  }
}
