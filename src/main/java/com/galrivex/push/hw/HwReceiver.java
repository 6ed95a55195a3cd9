/*
 * Handles Huawei push agent callbacks: a token reaches the manager only while the manager holds
 * none, pass-through bytes are decoded as UTF-8 and forwarded as a message, and notification-open
 * and report events are only logged. Token and message logs depend on debugMode, while event logs
 * are written every time.
 */
package com.galrivex.push.hw;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.galrivex.pushmanage.MyPushManager;

public class HwReceiver extends PushEventReceiver {
    /**
     * These type codes only appear in the showPushMessage log line.
     */
    private static final int TYPE_START_PUSH_SERVER_SUCCESS = 1;
    private static final int TYPE_GET_DATA_MESSAGE = 2;
    private static final int TYPE_GET_NOTIFY_OPENED = 3;
    private static final int TYPE_REPORT_RESULT = 4;

    private final String TAG=HwReceiver.class.getSimpleName();

    public void showPushMessage(Context context, int type, String msg) {
        Log.i(TAG,"type:"+type+",msg:"+msg);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        //当该应用还未获取token时，token一定为null的
        if(MyPushManager.getInstance().getToken()==null){
            String id = null;
            if(!TextUtils.isEmpty(id)){
                MyPushManager.getInstance().setToken(id);
            }else{
                MyPushManager.getInstance().setToken(token);
            }
        }
        // extras must be non-null because belongId is read from it.
        if(MyPushManager.debugMode && extras!=null){
            String imei= null;
            String belongId = extras.getString("belongId");
            String content = "获取token和belongId成功，token = " + token + ",imei = " + imei
                    + ",belongId = " + belongId;
            showPushMessage(context,TYPE_START_PUSH_SERVER_SUCCESS,content);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Any exception, such as one from a null msg, is caught and printed, and nothing is
        // forwarded.
        try {
            //透传内容
            String content = new String(msg, "UTF-8");
            if(MyPushManager.debugMode) {
                String notifyContent = "收到一条Push消息： " + content;
                showPushMessage(context, TYPE_GET_DATA_MESSAGE, notifyContent);
            }
            MyPushManager.getInstance().getReceiverWrapper().onMessage(context,content,null);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returns false for every message, whether forwarded or not.
        return false;
    }

    /**
     * Opened and button-click events clear the notification and log its pushMsg extra, PLUGINRSP
     * logs a report result, and other events do nothing.
     */
    @Override
    public void onEvent(Context context, PushReceiver.a event, Bundle extras) {
        //透传消息携带附加扩展内容
        if (PushReceiver.a.NOTIFICATION_OPENED.equals(event) || PushReceiver.a.NOTIFICATION_CLICK_BTN.equals(event)) {
            //得到Push通知中的pushNotifyId字段
            int pushNotifyId = extras.getInt("pushNotifyId", 0);
            // pushNotifyId!=0表示当前是一条通知栏消息
            if (pushNotifyId != 0) {
                //清理点击后的通知栏消息
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(pushNotifyId);
            }
            //获取消息附加字段
            String message = extras.getString("pushMsg");
            // The pushMsg extra is only logged here and is not forwarded to the receiver wrapper.
            String notifyContent = "收到通知附加消息： " + message;
            showPushMessage(context, TYPE_GET_NOTIFY_OPENED, notifyContent);

        } //HCM上报LBS位置或者TAG标签结果
        else if (PushReceiver.a.PLUGINRSP.equals(event)) {
            final int TYPE_LBS = 1;
            final int TYPE_TAG = 2;

            // A missing reportType gives -1, which matches neither type and leaves the prefix
            // empty; reportType 2 with isReportSuccess true logs "TAG report result :true".
            int type = extras.getInt("reportType", -1);
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String resultMessage = "";
            if (TYPE_LBS == type) {
                resultMessage = "LBS report result :";
            } else if (TYPE_TAG == type) {
                resultMessage = "TAG report result :";
            }

            showPushMessage(context, TYPE_REPORT_RESULT, resultMessage + isSuccess);

        }
    }
}
