/*
 * Application subclass that builds process-wide state in onCreate and exposes it through static
 * getters: the application instance, debug flag, toast handler, background executor and hot-patch
 * manager. onCreate order matters: the application must be stored before AppConfig is first used,
 * and patches, foreground tracking, push and image pickers are configured after that. A lifecycle
 * listener restarts auto-login and notifies ActivityTracker when the app moves between foreground
 * and background. The static helpers cover package info, APK install, background detection and
 * posting guarded work.
 */
package com.example.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.euler.andfix.patch.PatchManager;
import com.example.activity.ActivityStackManager;
import com.example.audio.ActivityTracker;
import com.example.bean.Utils.ChatUtil;
import com.example.imageloader.GlideImageLoader;
import com.example.log.AppLog;
import com.example.log.FileLogger;
import com.example.manager.UpdateManager;
import com.example.patch.PatchManager2;
import com.example.push.PushMessageReceiver2;
import com.example.service.smack.SmackServiceImpl;
import com.example.util.FileUtils;
import com.example.util.FirstRunManager;
import com.example.util.ThreadPools;
import com.galrivex.phsm.R;
import com.galrivex.push.PushReceiver;
import com.galrivex.pushmanage.MyPushManager;
import com.lzy.imagepicker.b_2;
import com.lzy.imagepicker.d_2;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class SyimApp extends Application {

	private final static String TAG = "SyimApp";
	

	
	/**
	 * These static fields are filled only in onCreate; the getters return null before that.
	 */
	private static Application application;
	private static boolean debugMode;
	private static ToastHandler messageHandler;
	private static Executor executor;
	private static PatchManager patchManager;
	private static ActivityStackManager frontBackMonitor;
	

	
	private ActivityStackManager.OnFrontBackListener frontBackListener = new ActivityStackManager.OnFrontBackListener() {

		@Override
		public void onForeground(Activity activity) {
			AppLog.debug(TAG, "应用切换到前台运行:" + activity.getClass().getName());
			// The null check guards startAutoLogin, which runs each time the app returns to the
			// foreground.
			if (SmackServiceImpl.loadSounds() != null) {
				SmackServiceImpl.loadSounds().startAutoLogin();
			}
			ActivityTracker.getInstance(activity).onAppForeground();

		}

		@Override
		public void onBackground(Activity activity) {
			AppLog.debug(TAG, "\"" + getString(R.string.app_name) + "\"后台运行");
			ActivityTracker.getInstance(activity).onAppBackground();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		messageHandler = new ToastHandler(this);
		// Stored before the AppConfig.getInstance call below, because AppConfig's constructor
		// reads resources through getApplication.
		application = this;
		// Debug builds force debugMode to true; release builds take it from isLoginEnabled, which
		// in ReleaseConfig reads the direct-message preference.
		if (getResources().getBoolean(com.example.syim.R.bool.debugType)) {
			debugMode = true;
		} else {
			debugMode = AppConfig.getInstance().getConfig().isLoginEnabled();
		}
		// The same executor backs getExecutor and post; only post wraps tasks in SafeRunnable.
		executor = ThreadPools.newExecutor(0);

		// 注册全局异常处理类
		Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance(this));

		AppLog.debug(TAG, "应用启动");

		patchManager = new PatchManager(this);
		// When init returns true, existing patch files and PatchManager2's patches are cleared
		// instead of loading any patch.
		if (patchManager.init(getVersionName())) {
			FileUtils.deleteRecursively(FileUtils.getPatchDir());
			PatchManager2.getInstance(this).clearPatches();
		} else {
			patchManager.loadPatch();
		}

		initFrontBackMonitor();
		FirstRunManager.getInstance(this).checkVersion();

		//MyPushManager类的初始化
		MyPushManager.setDebugMode(debugMode);
		// These static settings are made before initPushInstance runs; OPPO is excluded by name.
		MyPushManager.disablePlatforms(Arrays.asList("OPPO"));//禁用OPPO推送
		// Multiple push follows isCheckUpdateEnabled, which both shown settings variants return as
		// true.
		MyPushManager.setMultiplePushEnable(AppConfig.getInstance().getConfig().isCheckUpdateEnabled());

		MyPushManager.getInstance().initPushInstance(this);
		// 尚无接收器时设置默认的推送消息接收器
		if (MyPushManager.getInstance().getReceiver() == null) {
			// Installed only when no receiver exists, so a receiver set elsewhere is kept;
			// onTerminate later casts whatever receiver is present to PushMessageReceiver2.
			MyPushManager.getInstance().setReceiver(new PushMessageReceiver2());
		}

		MyPushManager.getInstance().requestToken();

		// Runs off the main thread without the SafeRunnable guard that post adds.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ChatUtil.resetDownloadFileStatus();
			}
		});


		// 配置选择器初始化
		d_2 imagePicker = d_2.a();
		imagePicker.a(false);
		imagePicker.a(GlideImageLoader.getInstance());
		imagePicker.c(false);
		imagePicker.b(false);
		imagePicker.d(true);
		imagePicker.a(1);
		imagePicker.a(CropImageView.c.RECTANGLE);
		imagePicker.d(800);
		imagePicker.e(800);
		imagePicker.b(1000);
		imagePicker.c(1000);

		// 第二个选择器的初始化
		b_2 imagePicker2 = b_2.a();
		// The second picker shares the same GlideImageLoader singleton and is given the download
		// directory's absolute path.
		imagePicker2.a(false);
		imagePicker2.a(GlideImageLoader.getInstance());
		imagePicker2.a(FileUtils.getDownloadDir().getAbsolutePath());
		imagePicker2.b(true);
		imagePicker2.a(0L);

	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Unregisters the push receiver when one is present; the cast expects the PushMessageReceiver2
	 * type installed in onCreate.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		AppLog.debug(TAG, "onTerminate：程序终止");
		PushReceiver receiver = MyPushManager.getInstance().getReceiver();
		if (receiver != null){
			((PushMessageReceiver2) receiver).unregister();
		}
		FileLogger.log("应用被终止", "-------  onTerminate  --------");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppLog.debug(TAG, "onLowMemory：程序低内存");
	}


	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		AppLog.debug(TAG, "onTrimMemory：内存清理");
	}


	/**
	 * Returns null when the package lookup throws, so callers must check for null.
	 */
	public static PackageInfo getPackageInfo2() {
		PackageInfo pi = null;
		// 获取packagemanager的实例
		try {
			pi = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * True when UpdateManager reports any update status other than 0.
	 */
	public static boolean hasLocalAccount() {
		return UpdateManager.getInstance(application).getUpdateStatus() != 0;
	}

	/**
	 * 安装软件
	 * @param apkFileName 安装包文件路径
	 */
	public static void installApk(final String apkFileName) {
		// Does nothing, without any message, for an empty path or a missing file.
		if (TextUtils.isEmpty(apkFileName)) {
			return;
		}
		final File apkFile = new File(apkFileName);
		if (!apkFile.exists()) {
			return;
		}
		Intent intent1 = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an Activity.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent1.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		getApplication().startActivity(intent1);
	}


	/**
	 * Returns null if the package manager cannot find this package.
	 */
	public static String getVersionName() {
		PackageManager manager = getApplication().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Android 判断程序是否在后台运行
     */
    @Deprecated
	public static boolean isAppInBackground() {
		ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
		// Starts as true, so the app counts as being in the background unless a matching
		// foreground process or top task is found.
		boolean isInBackground = true;
		// API 21 and later use the running-process list; on API 20, for example, the else branch
		// checks the single top task instead.
		if (Build.VERSION.SDK_INT> Build.VERSION_CODES.KITKAT_WATCH) {
			appProcesses = activityManager.getRunningAppProcesses();
			if(appProcesses!=null&&appProcesses.size()>0){
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (appProcess.importance ==
									ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						// Matches when any package in a foreground process's package list equals
						// this app's package name.
						for (String activeProcess : appProcess.pkgList) {
							if (activeProcess.equals(getApplication().getPackageName())) {
								isInBackground = false;
							}
						}
					}
				}
			}
		} else {
			// Asks for at most one task, the most recent, and reads the package of its top
			// activity.
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(getApplication().getPackageName())) {
				isInBackground = false;
			}
		}
		return isInBackground;
	}

	public static PatchManager getPatchManager() {
		return patchManager;
	}

	public static Executor getExecutor() {
		return executor;
	}

	/**
	 * Wraps the task in SafeRunnable so that an Exception is logged instead of reaching the
	 * executor thread.
	 */
	public static void post(Runnable runnable) {
		executor.execute(SafeRunnable.wrap(runnable));
	}

	public static Application getApplication() {
		return application;
	}

	public static Handler getHandler() {
		return messageHandler;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	private void initFrontBackMonitor() {
		frontBackMonitor = ActivityStackManager.getInstance();
		// registerActivityLifecycleCallbacks needs API 14; on older versions no foreground or
		// background events are delivered.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			frontBackMonitor.setOnApplicationFrontBackgroundListener(frontBackListener);
			registerActivityLifecycleCallbacks(frontBackMonitor.getLifecycleCallbacks());
		}
	}




	/**
	 * Reuses a single Toast, created on first use, so each new message replaces the text on screen
	 * instead of queueing another toast.
	 */
	private static class ToastHandler extends Handler {

		private Context context;
		private Toast toast;

		public ToastHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what == 512 shows a toast, using the string form of msg.obj; any other code
			// falls through to the default Handler handling.
			if (msg.what == 512) {
				if (toast == null) {
					toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				}
				String text = msg.obj.toString();
				toast.setText(text);
				toast.show();
			} else {
				super.handleMessage(msg);
			}
		}

	}

}
