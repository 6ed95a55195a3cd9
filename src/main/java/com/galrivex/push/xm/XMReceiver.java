/*
 * Receives callbacks from the Xiaomi push SDK and relays them to MyPushManager's
 * PushReceiverWrapper. Message-arrival, notification-arrival and click callbacks are forwarded
 * with their string map turned into a Bundle. Command results only update the cached alias,
 * account, topic and time fields and write a log line. A successful register result hands its
 * first argument to MyPushManager.setToken, which reaches XMPush.setToken and then the app's
 * onToken. Logging happens only while MyPushManager.debugMode is true.
 */
package com.galrivex.push.xm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galrivex.pushmanage.MyPushManager;
import com.galrivex.pushmanage.R;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.c;
import com.xiaomi.mipush.sdk.d;

import java.util.List;
import java.util.Map;

public class XMReceiver extends PushMessageReceiver {

    /**
     * These hold the first argument of the last successful command of each kind; they are used
     * only to format log text here.
     */
    private String mAccount;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mRegId;


    /**
     * A null message becomes an empty string because Log.i rejects a null message.
     */
    private void log(String msg){
        if (MyPushManager.debugMode) {
            Log.i(XMReceiver.class.getSimpleName(),msg == null ? "":msg);
        }
    }

    /**
     * 将map类型转为bundle类型
     * @param map data数据结构类型
     * @return bundle 数据结构类型
     */
    private Bundle mapToBundle(Map<String, String> map) {
        // A null or empty map gives null, not an empty Bundle, so the app receiver sees null
        // extras and printBundle logs its no-parameters note.
        if (map == null || map.size() == 0) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(),entry.getValue());
        }
        return bundle;
    }

    @Override
    public void onReceivePassThroughMessage(Context context, d miPushMessage) {
        log("小米透传消息：" + miPushMessage.c());
        // The text from c() is both logged and passed to onMessage, with l()'s map as the extras.
        MyPushManager.getInstance().getReceiverWrapper().onMessage(context, miPushMessage.c(), mapToBundle(miPushMessage.l()));
    }

    @Override
    public void onNotificationMessageArrived(Context context, d miPushMessage) {
        log("小米通知消息，标题：" + miPushMessage.i() + ",摘要：" + miPushMessage.h());
        // i() fills the title argument and h() the content argument, matching the order in the log
        // line.
        MyPushManager.getInstance().getReceiverWrapper().onNotification(context, miPushMessage.i(), miPushMessage.h(), mapToBundle((miPushMessage.l())));
    }

    @Override
    public void onNotificationMessageClicked(Context context, d miPushMessage) {
        log("小米通知消息被点击,ID:" + miPushMessage.f());
        // onClickNotification takes an int id, so f() supplies that id.
        MyPushManager.getInstance().getReceiverWrapper().onClickNotification(context, miPushMessage.f(), mapToBundle((miPushMessage.l())));
    }

    @Override
    public void onCommandResult(Context context, c miCommandMessage) {
        String command = miCommandMessage.a();
        List<String> arguments =  miCommandMessage.b();
        // Missing or short argument lists give null instead of throwing; for a one-element list,
        // cmdArg1 is that element and cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // Every known command follows the same pattern: a c() value of 0 stores the first argument
        // and formats a success string, while any other value formats the fail string with d().
        if ("set-alias".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.set_alias_success, mAlias);
            } else {
                log = context.getString(R.string.set_alias_fail, miCommandMessage.d());
            }
        }else if ("unset-alias".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, miCommandMessage.d());
            }
        }else if ("set-account".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mAccount);
            } else {
                log = context.getString(R.string.set_account_fail, miCommandMessage.d());
            }
        }else if ("unset-account".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, miCommandMessage.d());
            }
        }else if ("subscribe-topic".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, miCommandMessage.d());
            }
        }else if ("unsubscibe-topic".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, miCommandMessage.d());
            }
        }else if ("accept-time".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                // accept-time is the only command that uses two arguments, kept as start and end
                // in that order.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, miCommandMessage.d());
            }
        }else {
            // An unmatched command logs d() as it stands, with no formatting.
            log = miCommandMessage.d();
        }
        // Command results go only to the debug log; nothing is forwarded to the app's receiver.
        log(log);
    }

    @Override
    public void onReceiveRegisterResult(Context context, c miCommandMessage) {

        String command = miCommandMessage.a();
        List<String> arguments = miCommandMessage.b();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        // Only the register command is acted on; any other command just logs d().
        if ("register".equals(command)) {
            if (miCommandMessage.c() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
                // This relies on initPushInstance having created the push instance, since
                // MyPushManager.setToken hands the token straight to it.
                MyPushManager.getInstance().setToken(cmdArg1);
            } else {
                log = context.getString(R.string.register_fail);
                // On failure the app receives d()'s text through onRegisterFail, and no token is
                // stored.
                MyPushManager.getInstance().getReceiverWrapper().onRegisterFail(miCommandMessage.d());
            }

        }else {
            log = miCommandMessage.d();
        }
        log(log);
    }

}
