/*
 * Delivers each Handler message to a MessageCallback held only through a WeakReference, so the
 * handler does not keep it alive; once it has been collected or clear() has run, messages are only
 * logged.
 */
package com.example.base.handler;

import android.os.Handler;
import android.os.Message;

import com.example.log.AppLog;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有回调对象的Handler,回调对象已回收时只记录日志
 */
public class WeakMessageHandler extends Handler {
    private static final String TAG = "a";

    /**
     * Kept so the log can still name the callback's class after it is gone; clear() sets it to
     * null, and the log then prints null.
     */
    Class targetClass;
    private WeakReference<MessageCallback> targetRef;

    public WeakMessageHandler(MessageCallback targetRef) {
        targetClass = targetRef.getClass();
        this.targetRef = new WeakReference<MessageCallback>(targetRef);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback activity = targetRef.get();
        if (activity != null) {
            activity.dispatch(msg);
        } else {
            Class cls = targetClass;
            AppLog.error(TAG, "收到Handler消息，what:" + msg.what + "，但是Activity:" + (cls != null ? cls.getName() : null) + "已销毁");
        }
    }

    /**
     * 清理Handler和弱引用,防止溢出
     */
    public void clear() {
        targetClass = null;
        if (targetRef != null) {
            targetRef.clear();
        }
    }
}
