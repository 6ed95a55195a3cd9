// Stand-in for Xiaomi MiPush's PushMessageReceiver. No MiPush service sends broadcasts here, so
// received intents are ignored.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, d message) {
    }

    public void onNotificationMessageArrived(Context context, d message) {
    }

    public void onNotificationMessageClicked(Context context, d message) {
    }

    public void onCommandResult(Context context, c message) {
    }

    public void onReceiveRegisterResult(Context context, c message) {
    }
}
