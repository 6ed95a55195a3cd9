/*
 * Huawei push client: it stores the application context and calls a.a only while no token is held.
 * When setToken receives a token, it keeps it and passes it with null extras to the manager's
 * receiver wrapper.
 */
package com.galrivex.push.hw;

import android.content.Context;

import com.huawei.android.pushagent.api.a;
import com.galrivex.push.PushInstance;
import com.galrivex.pushmanage.MyPushManager;

public class HwPush implements PushInstance {
    private Context mContext;
    private String token;

    public HwPush(Context context) {
        init(context);
    }

    @Override
    public void init(Context context) {
        // Holding the application context avoids keeping a shorter-lived caller Context alive.
        mContext=context.getApplicationContext();
    }

    @Override
    public void requestToken() {
        if(token!=null){
            return;
        }
        a.a(mContext);
    }

    @Override
    public void setToken(String token) {
        this.token=token;
        MyPushManager.getInstance().getReceiverWrapper().onToken(mContext, token,null);
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void logWrite(Context context, boolean debug) {

    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }
}
