/*
 * Contract for a per-platform push client: init with a Context, request a token, then store it.
 */
package com.galrivex.push;

import android.content.Context;

public interface PushInstance {
    int TYPE_HW =0;

    void init(Context context);
    void requestToken();
    void setToken(String token);
    String getToken();
    void logWrite(Context context,boolean debug);
    void setDebugMode(boolean debugMode);

}
