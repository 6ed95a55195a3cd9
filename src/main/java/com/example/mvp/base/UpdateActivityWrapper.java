/*
 * Adds update checking to an MVP activity on top of UpdateManager. refreshUpdateState reads the
 * manager's status and shows the matching dialog or toast. Otherwise it starts a check, and the
 * check's result travels through handler2 to messageCallback, which can call refreshUpdateState
 * again. Dialog answers come back to onConfirmResult under the DIALOG_ request codes, and the
 * network type decides whether to download at once or ask first. When checkLock returns true, a
 * silent check runs at creation.
 */
package com.example.mvp.base;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.app.SyimApp;
import com.example.base.handler.MessageCallback;
import com.example.base.handler.WeakMessageHandler;
import com.example.bean.UpdateInfo;
import com.example.manager.UpdateManager;
import com.example.settings.AutoDownloadSettings;
import com.example.syim.R;

/**
 * 更新Activity
 * <ul>
 * <li>版本检查</li>
 * <li>版本下载</li>
 * <li>提供静默检测功能</li>
 * </ul>
 */
public abstract class UpdateActivityWrapper<V extends BaseView, M extends Releasable, P extends BasePresenter<V, M>>
		extends BaseMvpActivity<V, M, P> {
	private final String className = UpdateActivityWrapper.class.getSimpleName();
	/**
	 * The what code of the message posted by checkListener and matched in messageCallback.
	 */
	final int MSG_CHECK_RESULT = 1;

	/**
	 * Request codes given to showConfirmDialog and showLoadingDialog and matched again in
	 * onConfirmResult and dismissLoadingDialog. They must stay distinct.
	 */
	final int DIALOG_UPDATE = 4081;
	final int DIALOG_WIFI_CONFIRM = 4082;
	final int DIALOG_INSTALL = 4083;
	final int DIALOG_CHECKING = 4084;

	final int DIALOG_CONTINUE_DOWNLOAD = 4085;

	/**
	 * Each refreshUpdateState call sets this, and it is read when a check result arrives, so it
	 * reflects the latest call.
	 */
	private boolean silent;
	private boolean showLatestHint = true;

	public UpdateActivityWrapper() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handler2 has to exist before checkLock can start a check, because checkListener posts to
		// it.
		handler2 = new WeakMessageHandler(messageCallback);
		if (checkLock()) {
			refreshUpdateState(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 返回 true 时在创建时静默检查更新
	protected abstract boolean checkLock();

	/** 定义MessageHandler，处理消息队列 **/
	private Handler handler2;

	/***
	 * 设置无更新时是否显示Toast
	 */
	public void setShowLatestHint(boolean showLatestHint) {
		this.showLatestHint = showLatestHint;
	}

	public void refresh() {
		refreshUpdateState(false);
	}

	private void refreshUpdateState(boolean silent) {
		this.silent = silent;
		UpdateInfo updateInfo = UpdateManager.getInstance(this).getUpdateInfo();
		// Without update info, or with empty text, the body falls back to new_version_un_download
		// and the version to an empty string.
		String title = updateInfo == null || TextUtils.isEmpty(updateInfo.getInfo()) ? getString(R.string.new_version_un_download) : UpdateManager.getInstance(this).getUpdateInfo().getInfo();
		String version = updateInfo == null || TextUtils.isEmpty(updateInfo.getName()) ? "" : UpdateManager.getInstance(this).getUpdateInfo().getName();
		// Status 1 offers the update. Status 2 either toasts that a download is running or offers
		// to continue it. Status 3 offers to install. Any other status starts a new check.
		if (UpdateManager.getInstance(this).getUpdateStatus() == 1) {
			showConfirmDialog(DIALOG_UPDATE, getString(R.string.update_version_name, version), title);
		} else if (UpdateManager.getInstance(this).getUpdateStatus() == 2) {
			if (UpdateManager.getInstance(this).isDownloading()) {
				showToast(R.string.downloading);
			} else {
				showConfirmDialog(DIALOG_CONTINUE_DOWNLOAD, getString(R.string.update_version_name, version), getString(R.string.new_version_continue_download));
			}
		} else if (UpdateManager.getInstance(this).getUpdateStatus() == 3) {
			showConfirmDialog(DIALOG_INSTALL, R.string.update, R.string.new_version_downloaded);
		} else {
			// A silent check shows no loading dialog, and messageCallback then skips dismissing
			// one.
			if (!silent) {
				showLoadingDialog(DIALOG_CHECKING, R.string.check_update_ing);
			}
			UpdateManager.getInstance(this).checkUpdate(checkListener);
		}
	}

	private UpdateManager.UpdateCallback checkListener = new UpdateManager.UpdateCallback() {

		@Override
		public void onResult(boolean state) {
			// The result is posted as a message with arg1 set to 1 for true and 0 for false,
			// rather than being handled inside the callback.
			Message msg = handler2.obtainMessage();
			msg.what = MSG_CHECK_RESULT;
			msg.arg1 = state ? 1 : 0;
			msg.sendToTarget();
		}
	};

	/***
	 * a. 版本更新提示-确定<br>
	 * b. 网络未连接或建议使用wifi网络提示-确定<br>
	 */
	@Override
	public void onConfirmResult(int requestCode, boolean affirm) {
		super.onConfirmResult(requestCode, affirm);
		if (requestCode == DIALOG_UPDATE) {
			if (affirm) {
				// A type of -1 gives the no-network toast. Any type other than Wi-Fi asks first
				// through DIALOG_WIFI_CONFIRM, whose affirm then starts the download.
				int networkType = AutoDownloadSettings.getNetworkType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					UpdateManager.getInstance(this).startDownload();
				} else if (networkType == -1) {
					showToast(R.string.none_network);
				} else {
					showConfirmDialog(DIALOG_WIFI_CONFIRM, R.string.hint, R.string.not_wifi_network_affirm);
				}
			}
		} else if (requestCode == DIALOG_INSTALL) {
			if (affirm) {
				// Installs from the APK path held in the manager's current update info.
				SyimApp.installApk(UpdateManager.getInstance(this).getUpdateInfo().getApkFilePath());
			}
		} else if (requestCode == DIALOG_WIFI_CONFIRM) {
			if (affirm) {
				UpdateManager.getInstance(this).startDownload();
			}
		} else if (requestCode == DIALOG_CONTINUE_DOWNLOAD) {
			if (affirm) {
				checkNetworkAndDownload();
			}
		}
	}

	/**
	 * The same network decision as the DIALOG_UPDATE branch, used when continuing a download.
	 */
	private void checkNetworkAndDownload() {
		int networkType = AutoDownloadSettings.getNetworkType();
		if (networkType == ConnectivityManager.TYPE_WIFI) {
			UpdateManager.getInstance(this).startDownload();
		} else if (networkType == -1) {
			showToast(R.string.none_network);
		} else {
			showConfirmDialog(DIALOG_WIFI_CONFIRM, R.string.hint, R.string.not_wifi_network_affirm);
		}
	}

	/** 消息处理类 **/
	@SuppressWarnings("Convert2Lambda")
	private MessageCallback messageCallback = new MessageCallback() {

		@Override
		public void dispatch(Message msg) {
			if (msg.what == MSG_CHECK_RESULT) {
				if (!silent) {
					dismissLoadingDialog(DIALOG_CHECKING);
				}
				// A true result reruns refreshUpdateState non-silently, so even a silent startup
				// check is followed by visible handling. A false result toasts only when the check
				// was not silent and showLatestHint is set.
				if (msg.arg1 == 1) {
					refreshUpdateState(false);
				} else if (!silent && showLatestHint) {
					showToast(R.string.now_latest_version);
				}
			}
		}
	};

}
