// Stand-in for OPPO push's PushCallback (com.coloros.mcssdk.d, short name c).
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

public interface c {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetAliases(int code, List<e> list);

    void onSetAliases(int code, List<e> list);

    void onUnsetAliases(int code, List<e> list);

    void onSetTags(int code, List<e> list);

    void onUnsetTags(int code, List<e> list);

    void onGetTags(int code, List<e> list);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
