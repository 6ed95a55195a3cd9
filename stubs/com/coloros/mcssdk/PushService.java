// Stand-in for OPPO push's PushService. No OPPO push service delivers messages, so processMessage
// is never called by it; it does not bind.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.a;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, b commandMessage) {
    }

    public void processMessage(Context context, a appMessage) {
    }

    public void processMessage(Context context, d sptDataMessage) {
    }
}
