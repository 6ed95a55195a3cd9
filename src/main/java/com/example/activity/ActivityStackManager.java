/*
 * Keeps a process-wide singleton list of live activities plus a count of started but not yet
 * stopped ones, both updated by the lifecycle callbacks object that getLifecycleCallbacks hands
 * out. The caller must register that object with the Application for lifecycle events to be
 * tracked. Created activities are appended and destroyed ones removed, so the find and finish
 * methods work on live activities in creation order. The visible count drives the optional
 * front/back listener: onForeground fires when the count rises to 1, and onBackground when it
 * falls to 0.
 */
package com.example.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity管理类：记录、查找和关闭Activity，并监听程序前后台切换
 */
public class ActivityStackManager {
    public static final String TAG = "a";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance it cannot yet see fully built.
     */
    private static volatile ActivityStackManager instance;

    /**
     * Static, but first assigned in the private constructor, so it stays null until getInstance
     * has run once; the null checks below cover that. The synchronized wrapper guards single
     * calls, while steps made of several calls rely on the methods' own locks.
     */
    private static List<Activity> activities;

    /**
     * Counts activities between onActivityStarted and onActivityStopped. Opening B from A takes
     * the count from 1 to 2 when B starts, then back to 1 when A stops, so no background event
     * fires in between.
     */
    private int visibleCount = 0;

    private OnFrontBackListener frontBackListener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Added at creation, so the list also holds activities that have not started yet or
            // are already stopped.
            addActivity(activity);
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityCreated ");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityStarted ");
            visibleCount++;
            // Only the step from 0 to 1 means the app came to the foreground; a start while
            // another activity is visible just raises the count.
            if (visibleCount == 1) {
                //表明程序在前台
                if (frontBackListener != null) {
                    frontBackListener.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityResumed ");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityPaused ");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityStopped ");
            visibleCount--;
            if (visibleCount <= 0) {
                // A stop without a matching start would leave -1; the count is reset to 0 and the
                // change is still reported as background.
                if (visibleCount < 0) {
                    //异常处理
                    AppLog.debug(TAG, "异常情况，已显示的界面不能小于0，当前:" + visibleCount);
                    visibleCount = 0;
                }
                //表明程序已经切换到后台
                if (frontBackListener != null) {
                    frontBackListener.onBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivitySaveInstanceState ");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            AppLog.debug(TAG, "ActivityLife -> " + activity.getClass().getName() + " - onActivityDestroyed ");
            if (activities == null) {
                return;
            }
            removeActivity(activity);
        }
    };

    /**
     * 单例构造方法
     */
    private ActivityStackManager() {
        log("创建Activity管理类");
        activities = Collections.synchronizedList(new LinkedList<Activity>());
    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public void setOnApplicationFrontBackgroundListener(OnFrontBackListener listener) {
        this.frontBackListener = listener;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /** 当前应用是否在后台 */
    public synchronized boolean isAppInBackground() {
        AppLog.debug(TAG, "当前显示界面数量:" + visibleCount);
        return visibleCount < 1;
    }

    /**
     * 添加Activity到List中
     */
    public synchronized void addActivity(Activity act) {
        activities.add(act);
        log("添加一个Activity,当前集合数量：" + activities.size());
    }

    public synchronized void removeActivity(Activity act) {
        // remove returns false when the activity is no longer in the list, for example after
        // finishActivity or finishAllActivities already took it out; the log records that result.
        boolean result = activities.remove(act);
        log("删除一个Activity," + ((act != null) ? act.getClass().getName() : "(未知)")
                + "删除结果：" + result
                + "当前集合数量：" + activities.size());
    }

    /**
     * 关闭List中指定的activity
     */
    public synchronized void finishActivity(Activity act) {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        if (act != null) {
            // Removed before finish is requested, so the destroy callback that follows finds
            // nothing left to remove. Finish is skipped for an activity that is already finishing
            // or destroyed.
            activities.remove(act);
            if (!act.isFinishing() && !act.isDestroyed()) {
                act.finish();
            }
            log("Activity被关闭:" + act.getClass());
        }
    }

    /**
     * 根据className的值判断 activities 里是否存在此类名的 Activity,
     * 存在则返回此类，否则返回null,方法结束
     *
     * @param className acitivity类名
     */
    public synchronized Activity findActivity(Class<?> className) {
        Activity act = null;
        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                Activity activity = activities.get(i);
                // Needs an exact class match, so a subclass of className does not count. The first
                // match in creation order is returned, or null if there is none.
                if (activity.getClass().equals(className)) {
                    act = activity;
                    break;
                }
            }
        }
        log("按类名：" + className.getName() + " 检索到的Activity:" + act);
        return act;
    }

    /**
     * 关闭所有在List中存在的activity
     */
    public synchronized void finishAllActivities() {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared at once, so the destroy callbacks that follow each finish find an empty list.
        activities.clear();
    }

    /**
     * 关闭除了指定activity以外的其他所有activity
     */
    public synchronized void finishOtherActivities(Class<? extends Activity> activity) {
        if (activities == null || activities.isEmpty()) {
            return;
        }
        // finishActivity 会修改集合，遍历副本
        for (Activity act : new ArrayList<>(activities)) {
            // Compared by class name, so every instance of the kept class survives, and each other
            // activity goes through finishActivity.
            if (!act.getClass().getName().equals(activity.getName())) {
                finishActivity(act);
            }
        }
    }

    private void log(String msg) {
        AppLog.debug(TAG, msg);
    }

    /** 程序前后台切换监听 */
    public interface OnFrontBackListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
