// Stand-in for Huawei push's PushReceiver (com.huawei.android.pushagent). No Huawei push service
// sends broadcasts here, so received intents are ignored.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    /** Event kinds (Event). */
    public enum a {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
