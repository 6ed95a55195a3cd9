/*
 * Overrides the three PushService processMessage overloads, one for each message type the SDK
 * dispatches. Each override lets the superclass handle the message first, then logs a string taken
 * from it under the class's simple name.
 */
package com.galrivex.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.a;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;

public class OppoService extends com.coloros.mcssdk.PushService {
    private final static String TAG = OppoService.class.getSimpleName();

    @Override
    public void processMessage(Context context, b commandMessage) {
        super.processMessage(context, commandMessage);
        LogUtil.d(TAG, commandMessage.c());
    }

    @Override
    public void processMessage(Context context, a baseMessage) {
        super.processMessage(context, baseMessage);
        String messageString = baseMessage.a();
        LogUtil.d(TAG, messageString);
    }

    @Override
    public void processMessage(Context context, d spt) {
        // Unlike the other two overloads, this one passes the application context to the
        // superclass instead of the context it received.
        super.processMessage(context.getApplicationContext(), spt);
        String messageString = spt.a();
        // The fixed Chinese prefix marks this entry apart from the other two message kinds in the
        // log.
        LogUtil.d(TAG, "透传消息：" + messageString);
    }

}
