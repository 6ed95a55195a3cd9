/*
 * Turns each download status callback into a debug log line keyed by the task ID, covering the
 * waiting, preparing, prepared, downloading, paused, completed and failed states. Failures are
 * sorted by the reason's type string into four known cases, and any other type is logged with the
 * reason's message.
 */
package com.galrivex.filedownloader;

import android.util.Log;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class DebugFileDownloadStatusListener implements OnFileDownloadStatusListener {

	private final String TAG = DebugFileDownloadStatusListener.class.getSimpleName();
	
	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + " 等待下载，下载地址:" + downloadFileInfo.getUrl());
	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + "正在连接资源……");
	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + "连接资源成功");
	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
		// Speed and remaining time are logged as passed in; the message labels them as KB/S and
		// seconds.
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + "正在下载，当前下载速度：" + downloadSpeed + "KB/S，估计剩余时间：" + remainingTime + "秒");
	}

	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + "已暂停");
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
		Log.d(TAG, "任务ID:"+downloadFileInfo.getId() + "已下载完成，文件地址：" + downloadFileInfo.getFilePath());
	}

	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
		String failType = failReason.getType();
		String failUrl = failReason.getUrl();
		// With no file info, the failing URL is logged in place of the ID; otherwise the numeric
		// ID becomes a string by concatenation with an empty string.
		String id = (null == downloadFileInfo)? url : downloadFileInfo.getId() + "";
		// 文件url不合法
		if (FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(failType)) {
			Log.d(TAG, "任务ID:"+id + "资源连接失败：" + url);
		}
		// 存储空间不足
		else if (FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(failType)) {
			Log.d(TAG, "任务ID:"+id + "本地存储空间不足，请清理空间再重新下载");
		}
		// 网络异常
		else if (FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(failType)) {
			Log.d(TAG, "任务ID:"+id + "当前网络无法连接");
		}
		// 网络超时
		else if (FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(failType)) {
			Log.d(TAG, "任务ID:"+id + "连接超时");
		}
		// 其它错误
		else {
			failReason.getCause();
			String originalFailMessage = failReason.getMessage();
			Log.d(TAG, "任务ID:"+id + "失败，异常：" + originalFailMessage);
		}
	}

}
