// Stand-in for the VoIP media SDK (com.eaglive.voip.VoipSdk). There is no VoIP platform here: login
// reaches no server, no user list or call event is ever reported to the handler, and every call
// attempt fails, so no call ever connects.
package com.eaglive.voip;

import android.content.Context;
import android.os.Handler;

import com.voip.api.VoipCall;

import java.io.File;

public class VoipSdk {
    /** Result of voiceCall when the call cannot be placed (ERR_FAILED). */
    private static final int ERR_FAILED = 256;

    public int status;

    private VoipSdk() {
    }

    public static VoipSdk create(Context context, Handler handler, File logDir) {
        return new VoipSdk();
    }

    public void setCallManager(VoipCall callManager) {
    }

    public void login(String userName, String password) {
    }

    public void logout() {
    }

    public boolean isOnline() {
        return false;
    }

    public void updateUserList() {
    }

    public int voiceCall(String userName) {
        return ERR_FAILED;
    }

    public void cancelCall() {
    }

    public void agreeCall() {
    }

    public void rejectCall() {
    }

    public void quitVoiceCall() {
    }

    public void releaseCall() {
    }

    public void statusReport(int status) {
    }

    public void rtpstatus() {
    }
}
