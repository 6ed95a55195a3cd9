// Stand-in for the VoIP SDK's call interface (callers also name it com.voip.sdk, com.voice.sdk and
// com.callkit.core; all point here). The listener carries both spellings of its callbacks that
// the code uses: the short caller-side names forward to the ones the screens implement.
package com.voip.api;

import android.content.Context;

import com.example.bean.VoipMessageContent;

import java.util.List;

public interface VoipCall {
    void setVoipEnabled(boolean enabled);

    boolean isVoipEnabled();

    /** Switches the SDK's debug output; the default does nothing. */
    default void setDebugMode(boolean debug) {
    }

    void setOnUserListListener(OnUserListListener listener);

    void setOnUserStateListener(OnUserStateListener listener);

    void setOnCallTimeOutListener(CallTimeoutListener listener);

    void setOnVoipCalledListener(OnVoipCalledListener listener);

    void setOnCallStateListener(OnCallStateListener listener);

    OnCallStateListener getCallStateListener();

    default OnCallStateListener getCallListener() {
        return getCallStateListener();
    }

    VoipEventListener getVoipListener();

    boolean isOnline();

    int getCallState();

    void logout();

    void hangUp();

    default void endCall() {
        hangUp();
    }

    void listenPhoneState(Context context);

    interface OnUserListListener {
        void onUserList(List<String> users);
    }

    interface OnUserStateListener {
        void onLoggedIn();

        void onLoggedOut();
    }

    interface OnVoipCalledListener {
        void onVoipCalled(VoipMessageContent content);
    }

    interface CallTimeoutListener {
        void onTimeout();
    }

    interface VoipEventListener {
        void onIdle(String incomingNumber);

        void onOffHook(String incomingNumber);

        void onRinging(String incomingNumber);

        void onCallInterrupted(String incomingNumber);
    }

    interface OnCallStateListener {
        void onDialTimeout();

        void onSessionStart();

        void onCallError(int errorCode);

        void onPeerBusy();

        void onPeerUnsupported();

        void onPeerUnavailable();

        void onPeerAccepted();

        void onPeerRejected();

        void onPeerCanceled();

        void onCallTimeout();

        void onPeerHangUp();

        void onAbnormalHangUp();

        void onPacketsSent(int count);

        void onPacketsReceived(int count);

        void onPacketsTimedOut(int count);

        void onPacketsLost(int count);

        default void onRing() {
            onSessionStart();
        }

        default void onCallAccepted() {
            onPeerAccepted();
        }

        default void onCallRefused() {
            onPeerRejected();
        }

        default void onCallCanceled() {
            onPeerCanceled();
        }

        default void onCallClosed() {
            onPeerHangUp();
        }

        default void onPeerHungUp() {
            onPeerHangUp();
        }

        default void onHungUp() {
            onAbnormalHangUp();
        }

        default void onBusy() {
            onPeerBusy();
        }

        default void onNonsupport() {
            onPeerUnsupported();
        }

        default void onError() {
            onPeerUnavailable();
        }

        default void onMessageRejected(int count) {
            onPacketsSent(count);
        }

        default void onSendFailed(int count) {
            onPacketsReceived(count);
        }

        default void onSendTimeout(int count) {
            onPacketsTimedOut(count);
        }

        default void onMessageFormatError(int count) {
            onPacketsLost(count);
        }
    }

    interface CallStateListener extends OnCallStateListener {
    }
}
