/*
 * Writes one debug log line for each download-file event the library reports: creation with the
 * file path, update with its change type, and deletion, each prefixed by the task ID.
 */
package com.galrivex.filedownloader;

import android.util.Log;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;

public class DebugDownloadFileChangeListener implements OnDownloadFileChangeListener {

	/**
	 * Tag is the class's simple name, held per instance.
	 */
	private final String TAG = DebugDownloadFileChangeListener.class.getSimpleName();
	
	@Override
	public void onDownloadFileCreated(DownloadFileInfo fileInfo) {
		Log.d(TAG, "任务ID:"+fileInfo.getId() + " 下载文件被创建，文件地址：" + fileInfo.getFilePath());
	}

	@Override
	public void onDownloadFileUpdated(DownloadFileInfo fileInfo, Type type) {
		Log.d(TAG, "任务ID:"+fileInfo.getId() + " 下载文件被更新，更新类型：" + type.toString());
	}

	@Override
	public void onDownloadFileDeleted(DownloadFileInfo fileInfo) {
		Log.d(TAG, "任务ID:"+fileInfo.getId() + " 下载文件被删除");
	}

}
