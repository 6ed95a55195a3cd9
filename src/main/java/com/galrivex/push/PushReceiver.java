/*
 * Callback set for handing a push token, pass-through messages, received notifications,
 * notification clicks, registration failures and the selected platform to app code.
 */
package com.galrivex.push;

import android.content.Context;
import android.os.Bundle;

public interface PushReceiver {
    void onToken(Context context,String token,Bundle extras);
    void onMessage(Context context,String message,Bundle extras);
    void onNotification(Context context,String title,String description,Bundle extras);
    void onClickNotification(Context context,int notifyId,Bundle extras);
    void onRegisterFail(String message);
    void onPlatform(PushPlatform platform);
}
