/*
 * Adapts the Xiaomi push SDK to PushInstance. The constructor stores the context. requestToken
 * reads the app id and key from manifest meta-data and passes them to b.a. A token arrives later
 * through setToken, which caches it and reports it to the manager's receiver wrapper.
 */
package com.galrivex.push.xm;

import android.content.Context;

import com.galrivex.push.PushInstance;
import com.galrivex.push.util.Util;
import com.galrivex.pushmanage.MyPushManager;
import com.xiaomi.mipush.sdk.b;

public class XMPush implements PushInstance {
    private Context mContext;
    private String token;
    public XMPush(Context context) {
        init(context);
    }

    @Override
    public void logWrite(Context context, boolean debugMode) {
        if (!debugMode) {
            //关闭小米推送log
            b.h(context);
        }
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public void requestToken() {
        // Once setToken has cached a token, later requests return at once; until then every call
        // repeats the b.a call.
        if (token != null) {
            return;
        }
        // Both values come from mContext, so the constructor's init must have stored a context
        // first.
        String xmPushId = Util.getMetaData(mContext, "XIAOMI_APPID");
        String xmPushKey = Util.getMetaData(mContext, "XIAOMI_APPKEY");
        b.a(mContext, xmPushId, xmPushKey);
    }


    @Override
    public void setDebugMode(boolean debug) {
        //小米仅使用 logWrite 方法来控制日志写入即可
    }

    @Override
    public void setToken(String token) {
        // Caching first makes getToken return it and stops requestToken early; the wrapper gets a
        // null extra bundle.
        this.token = token;
        MyPushManager.getInstance().getReceiverWrapper().onToken(mContext, token, null);
    }

    @Override
    public String getToken() {
        return this.token;
    }
}
