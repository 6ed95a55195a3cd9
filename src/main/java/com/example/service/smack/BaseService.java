/*
 * Abstract base for services that need background threads and new-message reminders. onCreate sets
 * up a cached thread pool, a database handler thread, and a work handler thread whose messages go
 * to handleWorkMessage. It also sets up a main-thread handler that forwards to handleUiMessage
 * through a weak reference, so subclasses must call super.onCreate before using any of these.
 * notifyNewMessage plays a sound and vibrates according to ReminderManager settings. onDestroy
 * shuts the pool and both loopers down and releases the sound pool.
 */
package com.example.service.smack;

import android.app.Service;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.example.manager.NotificationHelper;
import com.example.manager.ReminderManager;
import com.example.log.AppLog;
import com.example.util.VibratorHelper;
import com.example.syim.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.wlf.filedownloader.base.Log;

/**
 * 带工作线程、数据库线程以及消息提醒（声音、震动）的服务基类
 */
public abstract class BaseService extends Service {

    private static final String TAG = BaseService.class.getSimpleName();

    /**
     * Cached pool for one-off background tasks; shut down in onDestroy.
     */
    protected ExecutorService executor;
    protected Handler databaseHandler;
    protected Handler workHandler;
    protected Handler serviceHandler;

    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newCachedThreadPool();

        // Thread names carry the runtime subclass name, so each subclass's threads can be told
        // apart.
        HandlerThread databaseThread = new HandlerThread(getClass().getName() + "_DatabaseHandlerThread");
        databaseThread.start();
        // No handleMessage override, so this handler is useful only for posted runnables.
        databaseHandler = new Handler(databaseThread.getLooper());

        HandlerThread workThread = new HandlerThread(getClass().getName() + "_WorkHandlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleWorkMessage(msg);
            }
        };

        // Bound to the looper of the thread running onCreate, which for a service is the main
        // thread.
        serviceHandler = new WeakHandler(this);

        //声音方面
        soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        soundIds = new HashMap<>();
        loadSounds();
    }

    private void loadSounds() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d(TAG, "Sound LoadComplete, sampleId=" + sampleId);
            }
        });
        // Maps the raw resource id to the SoundPool sample id. Loading is asynchronous, so a play
        // request before loading completes may stay silent.
        soundIds.put(R.raw.msg, soundPool.load(this, R.raw.msg, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish but refuses new ones, and quit on the loopers drops
        // pending messages.
        executor.shutdown();
        databaseHandler.getLooper().quit();
        workHandler.getLooper().quit();
        soundPool.release();
        soundIds.clear();
    }

    /**
     * 根据设定决定是否提醒
     */
    public void notifyNewMessage() {
        // The sound and vibration settings are read independently, so both, one or neither may
        // fire.
        if (ReminderManager.getInstance().isSoundEnabled()) {
            playSound();
        }
        if (ReminderManager.getInstance().isVibrationEnabled()) {
            updateChatState();
        }
    }

    /**
     * 在允许提醒时播放默认提示声音
     */
    public void playSound() {
        // A second gate on top of the sound setting; when it refuses, nothing plays.
        if (!NotificationHelper.getInstance(this).canNotify()) {
            return;
        }
        try {
            // Plays at full volume on both channels with priority 0, no looping and normal rate. A
            // missing sample id would fail on unboxing, and that exception is caught here.
            soundPool.play(soundIds.get(R.raw.msg), 1, 1, 0, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //震动
    protected void updateChatState() {
        VibratorHelper.getInstance().vibrateDefault();
    }

    /**
     * Runs on the work thread for each message sent to workHandler.
     */
    protected abstract void handleWorkMessage(Message msg);

    /**
     * Runs on the main thread for messages sent to serviceHandler, only while the service is still
     * reachable.
     */
    protected abstract void handleUiMessage(Message msg);


    private static class WeakHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a destroyed service alive.
         */
        private WeakReference<BaseService> ref;

        WeakHandler(BaseService service) {
            super();
            ref = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseService service = ref.get();
            if (service == null) {
                // The service has been collected, so the message gets the default handling and an
                // error is logged.
                super.handleMessage(msg);
                AppLog.error(TAG, TAG + " 已被回收");
            } else {
                service.handleUiMessage(msg);
            }
        }
    }
}
