/*
 * Routes JPush broadcast intents by action. A registration id is stored in the manager; custom
 * messages, received notifications and notification opens go to the manager's receiver wrapper;
 * rich-push and connection-state intents are only logged. The bundle text in the first log line is
 * built by printBundle on every intent, before log checks the manager's debugMode.
 */
package com.galrivex.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.d;

import com.galrivex.pushmanage.MyPushManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    private void log(String msg){
        if(MyPushManager.debugMode)
            Log.i(TAG, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        log("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Each branch matches the action against one library constant, and anything else is only
        // logged.
        if (d.b_3.equals(intent.getAction())) {
            String regId = bundle.getString(d.l_2);
            log("[MyReceiver] 接收Registration Id : " + regId);
            // The id goes through the manager's setToken rather than straight to the wrapper.
            MyPushManager.getInstance().setToken(regId);

        } else if (d.e_3.equals(intent.getAction())) {
            log("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(d.t));
            processCustomMessage(context, bundle);

        } else if (d.f.equals(intent.getAction())) {
            log("[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(d.x));
            // Title and alert are read by their full key strings, and the whole bundle is passed
            // as extras.
            MyPushManager.getInstance().getReceiverWrapper().onNotification(context,bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
            ,bundle.getString("cn.jpush.android.ALERT"),bundle);

        } else if (d.g.equals(intent.getAction())) {
            log("[MyReceiver] 用户点击打开了通知");
            // A missing notification id key reads as 0.
            MyPushManager.getInstance().getReceiverWrapper().onClickNotification(context,bundle.getInt("cn.jpush.android.NOTIFICATION_ID"),bundle);

        } else if (d.E.equals(intent.getAction())) {
            log("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(d.w));

        } else if (d.a_4.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(d.k_2, false);
            log("[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
        } else {
            log("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * Writes one line per key. The two keys checked first are read as int and boolean, the extras
     * key is expanded into one line per JSON field, and any other key goes through getString.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(d.x)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(d.k_2)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if(key.equals(d.w)) {
                // An empty extras string logs a notice regardless of debugMode and adds no line.
                if (bundle.getString(d.w).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // For example, {"type":"x","id":"7"} adds two lines, with values [type - x]
                    // and [id - 7].
                    JSONObject json = new JSONObject(bundle.getString(d.w));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // The constructor throws before any line is added, so bad JSON leaves no line
                    // for this key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Non-string values print as null, since getString returns null for other types.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message= bundle.getString(d.t);
        String extras=bundle.getString(d.w);
        // TextUtils.isEmpty sends both null and empty extras to the final no-extras branch.
        JSONObject extraJson=null;
        // Non-empty extras are forwarded with the bundle if they parse to a non-empty JSON
        // object; {} is delivered without extras, invalid JSON delivers nothing.
        if(!TextUtils.isEmpty(extras)) {
            try {
                extraJson=new JSONObject(extras);
                // For example, {"k":1} has length 1 and forwards the bundle, while {} has length 0
                // and forwards null extras.
                if(extraJson!=null && extraJson.length()>0){
                    //需要携带额外信息
                    MyPushManager.getInstance().getReceiverWrapper().onMessage(context,message,bundle);
                }else{
                    MyPushManager.getInstance().getReceiverWrapper().onMessage(context,message,null);
                }
            }catch (JSONException e){
                return;
            }
        }else{
            //无需携带额外信息
            MyPushManager.getInstance().getReceiverWrapper().onMessage(context,message,null);
        }
    }
}
