package com.example.base.handler;

import android.os.Message;

/**
 * Handler消息回调
 */
public interface MessageCallback {
    /**
     * 消息派发
     *
     * @param msg
     */
    void dispatch(Message msg);
}
