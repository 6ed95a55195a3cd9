package com.example.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.app.SyimApp;
import com.example.manager.UpdateManager;
import com.example.syim.update.constants.UpdateConstants;

/**
 * Click on the update download notification. Extra downloadStatus: 0 waiting, 1 downloading,
 * 2 paused, 3 done, 4 failed. A paused or failed download starts again; a finished one is
 * installed.
 */
public class UpdateDownloadBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_UPDATE_DOWNLOAD = UpdateConstants.getNotifyClickAction();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_UPDATE_DOWNLOAD.equals(intent.getAction())) {
            return;
        }
        int status = intent.getIntExtra("downloadStatus", 0);
        UpdateManager manager = UpdateManager.getInstance(context);
        if (status == 2 || status == 4) {
            manager.startDownload();
        } else if (status == 3 && manager.getUpdateInfo() != null) {
            SyimApp.installApk(manager.getUpdateInfo().getApkFilePath());
        }
    }
}
