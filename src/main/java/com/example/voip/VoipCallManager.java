/*
 * Manages one process-wide VoIP session around an SDK object: it logs a user in, places or
 * receives a single voice call, and tears everything down through logout. SDK events arrive as
 * numbered messages on a handler bound to a dedicated background thread. The same handler runs the
 * polling and 30-second timeout runnables, so callbacks and timers act on that one thread, while
 * public methods take the instance lock. A caller runs prepareCall and then loginByType(1); login
 * starts user-list polling, and the call is dialed once both the login message and a list
 * containing the peer have arrived. A callee logs in with loginByType(2) and waits for the
 * incoming-call message, or gives up after five list updates.
 */
package com.example.voip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.voip.api.VoipCall;
import com.eaglive.voip.VoipSdk;
import com.example.app.SyimApp;
import com.example.bean.Utils.ChatUtil;
import com.example.bean.VoipMessageContent;
import com.example.log.AppLog;
import com.example.util.FileUtils;
import com.example.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoipCallManager implements VoipCall {
    private static final String TAG = "a";
    /**
     * Read once at class load from the application's debug-mode flag. Its value at construction
     * decides whether the SDK gets a log directory and whether state logging starts, so later
     * setVoipEnabled calls do not change either.
     */
    private static boolean voipEnabled = SyimApp.isDebugMode();
    /**
     * Evaluates to false, so the static block leaves logFile null and logDebug and logError write
     * only through AppLog.
     */
    private static boolean fileLogEnabled = !true;
    private static File logDir = null;
    private static File logFile = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile VoipCall instance = null;

    private VoipHandler handler;
    private final HandlerThread handlerThread;

    private VoipSdk voipSdk;
    private int loginType;
    private boolean loggedIn;
    private String username;
    private String peerName;
    private VoipMessageContent callContent;
    /**
     * Values set in this class: 0 after init or logout, 1 after prepareCall, 2 after login or a
     * finished call, 4 after dial, 3 after acceptCall, and 5 when message 4 arrives.
     * handleStateTimeout branches on 3, 4 and 5.
     */
    private int callState;

    private OnUserListListener userListListener;
    private OnUserStateListener userStateListener;
    private OnVoipCalledListener voipCalledListener;
    private OnCallStateListener callStateListener;
    private CallTimeoutListener callTimeoutListener;
    /**
     * Receives phone-state events from PhoneCallListener via getInstance().getVoipListener().
     * Off-hook and interruption end the current VoIP call through handleStateTimeout, idle only
     * logs, and ringing does nothing.
     */
    private VoipEventListener voipListener = new VoipEventListener() {
        @Override
        public void onIdle(String incomingNumber) {
            Log.d(TAG, "无电话");
        }

        @Override
        public void onOffHook(String incomingNumber) {
            handleStateTimeout();
        }

        @Override
        public void onRinging(String incomingNumber) {
        }

        @Override
        public void onCallInterrupted(String incomingNumber) {
            handleStateTimeout();
        }
    };

    /**
     * Base period of 1000 ms; the user-list refresh and RTP status polls use twice this, 2000 ms.
     */
    private final int pollIntervalMs = 1000;
    /**
     * Posted once in the constructor when voipEnabled is true, then re-posts itself every 1000 ms.
     * logout does not remove it, so it keeps repeating after a logout.
     */
    private Runnable stateLogTask = new Runnable() {
        @Override
        public void run() {
            logDebug("VoipSdk State:" + voipSdk.status);
            logDebug(TAG + " State:" + callState);
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    /**
     * Posted by login and re-posted every 2000 ms. It is removed by logout, by startFormalCall
     * after dialing, and by onVoipCalled.
     */
    private Runnable refreshUserListTask = new Runnable() {
        @Override
        public void run() {
            logDebug("刷新用户列表");
            refreshUserList();
            handler.postDelayed(this, pollIntervalMs * 2);
        }
    };

    /**
     * Counts list updates since login; login and logout reset it, and a callee logs out when it
     * reaches 5.
     */
    private int refreshCount;

    /**
     * Started by message 9 with a 2000 ms delay and repeats every 2000 ms while voipSdk.status is
     * 2, as a successful dial sets it; any other status removes it. With a null SDK it stops by
     * simply not re-posting.
     */
    private Runnable rtpStatusTask = new Runnable() {
        @Override
        public void run() {
            if (voipSdk != null) {
                if (voipSdk.status == 2) {
                    logDebug("rtpstatus");
                    voipSdk.rtpstatus();
                    handler.postDelayed(this, pollIntervalMs * 2);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Posted for 30000 ms by prepareCall and removed by a successful login or by logout. When it
     * fires it only clears the prepared call and resets callState to 0, without logging out.
     */
    private Runnable callSetupTimeoutTask = new Runnable() {
        @Override
        public void run() {
            logDebug("设置语音通话信息后，30000毫秒内没有登录，清除语音通话消息");
            if (callTimeoutListener != null) {
                callTimeoutListener.onTimeout();
            }
            callContent = null;
            callState = 0;
        }
    };

    /**
     * Armed for 30000 ms by each successful login. If neither dial nor onVoipCalled removes it, it
     * notifies the timeout listener and logs out.
     */
    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            logDebug("登录VOIP语音平台后30000毫秒内没有呼叫或被呼叫，将要退出登录");
            if (callTimeoutListener != null) {
                callTimeoutListener.onTimeout();
            }
            logout();
        }
    };

    /**
     * Armed for 30000 ms by dial and by onVoipCalled; messages 5 to 9, message 11 and logout
     * remove it. When it fires it ends through cancelCall, which also logs out.
     */
    private Runnable callingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            logDebug("呼叫或是被呼叫时,内容：" + String.valueOf(callContent) + "，30000毫秒内没有接听或拒绝。将要退出登录");
            if (callStateListener != null) {
                callStateListener.onCallTimeout();
            }
            cancelCall();
        }
    };

    /**
     * Runs on the VoipThread looper and dispatches SDK messages by msg.what. The cases read and
     * write manager fields directly and call the synchronized methods for every path that logs
     * out.
     */
    private class VoipHandler extends Handler {

        VoipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data;
            int error;
            switch (msg.what) {
                case 1:
                    if (userStateListener != null) {
                        userStateListener.onLoggedIn();
                    }
                    // Only a caller moves toward dialing here. startPendingCall dials now if a
                    // user list has already arrived, or marks the call pending for the next list
                    // update.
                    if (loginType == 1) {
                        startPendingCall();
                    }
                    break;
                case 2:
                    callState = 0;
                    if (userStateListener != null) {
                        userStateListener.onLoggedOut();
                    }
                    break;
                case 3:
                    data = msg.getData();
                    ArrayList<String> users = null;
                    if (data != null) {
                        // A missing bundle or key yields null, which onUserListUpdated treats as
                        // an empty list, while the listener receives the null unchanged.
                        users = data.getStringArrayList("users");
                    }
                    onUserListUpdated(users);
                    if (userListListener != null) {
                        userListListener.onUserList(users);
                    }
                    break;
                case 4:
                    // State 5 marks an incoming call, so a cellular off-hook event rejects it
                    // through handleStateTimeout.
                    callState = 5;
                    data = msg.getData();
                    onVoipCalled(data);
                    break;
                case 5:
                    // Each call-outcome case first removes callingTimeoutTask so the 30-second
                    // timeout cannot run cancelCall after the outcome is known.
                    handler.removeCallbacks(callingTimeoutTask);
                    if (callStateListener != null) {
                        callStateListener.onCallRefused();
                    }
                    voipSdk.statusReport(1);
                    voipSdk.status = 1;
                    // A refusal ends the session: the status is set to 1 here, then logout reports
                    // 0 and resets callState to 0.
                    callState = 2;
                    logout();
                    break;
                case 6:
                    handler.removeCallbacks(callingTimeoutTask);
                    if (callStateListener != null) {
                        callStateListener.onCallAccepted();
                    }
                    break;
                case 7:
                    handler.removeCallbacks(callingTimeoutTask);
                    if (callStateListener != null) {
                        callStateListener.onCallClosed();
                    }
                    voipSdk.statusReport(1);
                    voipSdk.status = 1;
                    callState = 2;
                    logout();
                    break;
                case 8:
                    handler.removeCallbacks(callingTimeoutTask);
                    if (callStateListener != null) {
                        callStateListener.onCallCanceled();
                    }
                    // cancelCall logs out even if the SDK cancel throws.
                    cancelCall();
                    break;
                case 9:
                    handler.removeCallbacks(callingTimeoutTask);
                    // Ringing starts RTP status polling 2000 ms later; the polling continues only
                    // while voipSdk.status stays 2.
                    handler.postDelayed(rtpStatusTask, pollIntervalMs * 2);
                    if (callStateListener != null) {
                        callStateListener.onRing();
                    }
                    break;
                case 10:
                    if (callStateListener != null) {
                        callStateListener.onHungUp();
                    }
                    // Releases the call without quitVoiceCall, unlike hangUp, then logs out.
                    voipSdk.releaseCall();
                    logout();
                    break;
                case 105:
                    if (callStateListener != null) {
                        callStateListener.onPeerHungUp();
                    }
                    // hangUp quits and releases the call and then logs out, so a peer hang-up
                    // clears the whole session.
                    hangUp();
                    break;
                case 11:
                    error = msg.arg1;
                    handler.removeCallbacks(callingTimeoutTask);
                    if (callStateListener != null) {
                        callStateListener.onCallError(error);
                    }

                    // For ERR_NETWORK and ERR_USER_STAT the call is torn down only if it had been
                    // accepted (state 3); every other code quits and releases unconditionally.
                    // Whatever the code, logout follows.
                    if (error == 259) {
                        if (callState == 3) {
                            voipSdk.quitVoiceCall();
                            voipSdk.releaseCall();
                        }
                        logError("ERR_NETWORK " + error + " err=" + Integer.toString(error));
                    } else if (error == 260) {
                        logError("用户错误状态:ERR_USER_STAT " + error + " err=" + Integer.toString(error));
                        if (callState == 3) {
                            voipSdk.quitVoiceCall();
                            voipSdk.releaseCall();
                        }
                    } else if (error == 261) {
                        voipSdk.quitVoiceCall();
                        voipSdk.releaseCall();
                        logError("ERR_PEER_EXCEPTION " + error + " err=" + Integer.toString(error));
                    } else if (error == 256) {
                        voipSdk.quitVoiceCall();
                        voipSdk.releaseCall();
                        logError("ERR_FAILED " + error + " err=" + Integer.toString(error));

                    } else if (error == 257) {
                        voipSdk.quitVoiceCall();
                        voipSdk.releaseCall();
                        logError("ERR_INVALID_ARGS " + error + " err=" + Integer.toString(error));

                    } else if (error == 258) {
                        voipSdk.quitVoiceCall();
                        voipSdk.releaseCall();
                        logError("ERR_STATUS " + error + " err=" + Integer.toString(error));
                    } else {
                        voipSdk.quitVoiceCall();
                        voipSdk.releaseCall();
                        logError("unknown err=" + Integer.toString(error));
                    }
                    logout();
                    break;
                // Codes 101 to 104 only forward msg.arg1 to the listener and leave session state
                // untouched.
                case 101:
                    if (callStateListener != null) {
                        callStateListener.onMessageRejected(msg.arg1);
                    }
                    break;
                case 102:
                    if (callStateListener != null) {
                        callStateListener.onSendFailed(msg.arg1);
                    }
                    break;
                case 103:
                    if (callStateListener != null) {
                        callStateListener.onSendTimeout(msg.arg1);
                    }
                    break;
                case 104:
                    if (callStateListener != null) {
                        callStateListener.onMessageFormatError(msg.arg1);
                    }
                    break;
                // With a non-null SDK this logs the current online flag; before initSdk assigns
                // the SDK it logs startup instead.
                case 1048575:
                    if (voipSdk != null) {
                        logDebug("语音平台状态发生改变：" + isOnline());
                    } else {
                        logDebug("语音平台开始启动");
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * userListReady and pendingCall form a handshake between message 1 and the first list update:
     * whichever arrives second starts the call. login clears both.
     */
    private boolean userListReady;
    private boolean pendingCall;
    /**
     * Latest user list received in message 3; isUserOnline checks the peer's name against it.
     */
    private final List<String> userList;

    /**
     * Private so that instances come only from getInstance.
     */
    private VoipCallManager() {
        userListReady = false;
        pendingCall = false;
        userList = new ArrayList<String>();
        handlerThread = new HandlerThread("VoipThread");
        // The thread is started before getLooper so a looper exists for the handler. The handler
        // must exist before initSdk because the SDK is created with it.
        handlerThread.start();
        handler = new VoipHandler(handlerThread.getLooper());
        initSdk();
        // Uses voipEnabled as it stands at construction, so enabling it later does not start the
        // state log.
        if (voipEnabled) {
            handler.post(stateLogTask);
        }
    }

    private synchronized boolean initSdk() {
        // A log directory is passed only when voipEnabled is true, so setLogDir must be called
        // before the first getInstance to take effect.
        voipSdk = VoipSdk.create(SyimApp.getApplication(), handler, voipEnabled ? getLogDir() : null);
        voipSdk.setCallManager(this);
        callState = 0;
        logDebug("初始化语音平台管理器");
        return true;
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the manager exists. The
     * second check inside the lock stops two threads that both saw null from building two
     * managers.
     */
    public static VoipCall getInstance() {
        if (instance == null) {
            synchronized (VoipCallManager.class) {
                if (instance == null) {
                    instance = new VoipCallManager();
                }

            }

        }
        return instance;
    }

    public static void setLogDir(File path) {
        logDir = path;
    }

    public static File getLogDir() {
        return logDir;
    }

    public synchronized String getPeerName() {
        return peerName;
    }

    public synchronized VoipMessageContent getCallContent() {
        return callContent;
    }

    /**
     * Stores the peer and the call content that loginByType reads, sets state 1 and arms the 30000
     * ms setup timeout; a login within that window removes it.
     */
    public synchronized void prepareCall(String peerName, VoipMessageContent content) {
        this.peerName = peerName;
        this.callContent = content;
        logDebug("设置语音呼叫信息");
        callState = 1;
        handler.postDelayed(callSetupTimeoutTask, 30000L);

    }

    @Override
    public void setVoipEnabled(boolean enabled) {
        // Changes only the static flag; the SDK log directory and the state log were fixed when
        // the instance was built.
        voipEnabled = enabled;
    }

    @Override
    public boolean isVoipEnabled() {
        return voipEnabled;
    }

    @Override
    public void setOnUserListListener(OnUserListListener listener) {
        userListListener = listener;
    }

    @Override
    public void setOnUserStateListener(OnUserStateListener listener) {
        userStateListener = listener;
    }

    @Override
    public void setOnCallTimeOutListener(CallTimeoutListener listener) {
        this.callTimeoutListener = listener;
    }

    @Override
    public void setOnVoipCalledListener(OnVoipCalledListener listener) {
        voipCalledListener = listener;
    }

    @Override
    public void setOnCallStateListener(OnCallStateListener listener) {
        this.callStateListener = listener;
    }

    @Override
    public OnCallStateListener getCallStateListener() {
        return callStateListener;
    }

    @Override
    public VoipEventListener getVoipListener() {
        return voipListener;
    }

    @Override
    public boolean isOnline() {
        // Reports offline until the SDK exists.
        if (voipSdk != null) {
            return voipSdk.isOnline();
        } else {
            return false;
        }
    }

    /**
     * Maps the current callState to a teardown: 3 hangs up, 5 rejects and 4 cancels, and each of
     * these ends in logout. Any other state, such as 2 after a login with no call yet, does
     * nothing.
     */
    private synchronized void handleStateTimeout() {
        if (callState == 3) {
            hangUp();
        } else if (callState == 5) {
            rejectCall();
        } else if (callState == 4) {
            cancelCall();
        }
    }

    @Override
    public synchronized int getCallState() {
        return callState;
    }

    /**
     * Type 1 logs in under callContent.getMyVoipName() and type 2 under getFriendVoipName().
     * loginType is stored first, so list updates know the role, even for an undefined type that
     * only logs an error. Throws NullPointerException if prepareCall has not supplied content.
     */
    public synchronized void loginByType(int type) {
        loginType = type;
        if (callContent == null) {
            throw new NullPointerException("没有设置自己的用户名和被呼叫者的用户名");
        } else {
            if (type == 1) {
                login(callContent.getMyVoipName());
            } else if (type == 2) {
                login(callContent.getFriendVoipName());
            } else {
                logError("必须指定一个已定义的登录意图");
            }

        }
    }

    /**
     * An existing session is logged out first, and logout resets the session fields and timers
     * before the new login.
     */
    public synchronized void login(String userName) {
        if (loggedIn) {
            logDebug("已登录VOIP语音平台，用户名：" + username + "，正在退出");
            logout();
        }
        // TextUtils.isEmpty treats null and empty alike; returning here leaves the manager logged
        // out, with any armed setup timeout still pending.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        try {
            logDebug("正在登录VOIP语音平台，用户名：" + userName);
            refreshCount = 0;
            voipSdk.login(userName, "VOIP_PASSWORD");
            voipSdk.status = 1;
            voipSdk.statusReport(1);
            callState = 2;
            username = userName;
            // loggedIn is set last, so an exception from any SDK call above leaves it false and
            // skips the timer setup below.
            loggedIn = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loggedIn) {
            userListReady = false;
            pendingCall = false;
            // 清除呼叫设置超时
            handler.removeCallbacks(callSetupTimeoutTask);
            // 清除登录后30s超时询问
            handler.removeCallbacks(loginTimeoutTask);
            // The login timeout is removed before it is re-armed, so only one is pending.
            handler.postDelayed(loginTimeoutTask, 30000L);
            if (userStateListener != null) {
                userStateListener.onLoggedIn();
            }
            // The first refresh runs at once, then every 2000 ms.
            handler.post(refreshUserListTask);
        }
    }

    @Override
    public synchronized void logout() {
        try {
            voipSdk.logout();
            voipSdk.statusReport(0);
            voipSdk.status = 0;
            logDebug("已退出VOIP语音平台，用户名：" + username);
        } catch (Exception e) {
            e.printStackTrace();
            logError("退出登陆异常" + e.getLocalizedMessage());
        }
        handler.removeCallbacks(refreshUserListTask);
        handler.removeCallbacks(rtpStatusTask);
        handler.removeCallbacks(callSetupTimeoutTask);
        handler.removeCallbacks(loginTimeoutTask);
        handler.removeCallbacks(callingTimeoutTask);
        loginType = 0;
        refreshCount = 0;
        username = null;
        callContent = null;
        callState = 0;
        loggedIn = false;
        if (userStateListener != null) {
            userStateListener.onLoggedOut();
        }
    }

    /**
     * SDK exceptions are caught here so the repeating refresh task still reaches its re-post.
     */
    public void refreshUserList() {
        try {
            voipSdk.updateUserList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from message 1 for a caller.
     */
    public synchronized void startPendingCall() {
        if (userListReady) {
            startFormalCall();
        } else {
            pendingCall = true;
        }
    }

    /**
     * A nonzero result is only logged: callState still becomes 4 and the calling timeout is armed,
     * so a failed dial ends through callingTimeoutTask after 30000 ms unless an SDK message
     * arrives first. An exception logs out at once.
     */
    public synchronized void dial(String userName) {
        try {
            logDebug("准备呼叫：" + userName);
            int result = voipSdk.voiceCall(userName);
            if (result == 0) {
                voipSdk.status = 2;
                voipSdk.statusReport(2);
            } else {
                logError("call result code :" + result);
            }
            callState = 4;
            // 发起方：清除登录超时询问
            handler.removeCallbacks(loginTimeoutTask);
            // 启动询问呼叫超时任务
            handler.postDelayed(callingTimeoutTask, 30000L);
        } catch (Exception e) {
            e.printStackTrace();
            logError("呼叫异常" + e.getLocalizedMessage());
            logout();
        }
    }

    /**
     * Ends in logout even when the SDK cancel fails, so the session is cleared either way.
     */
    public synchronized void cancelCall() {
        logDebug("取消呼叫");
        try {
            voipSdk.cancelCall();
            voipSdk.statusReport(1);
            voipSdk.status = 1;
            callState = 2;
        } catch (Exception e) {
            e.printStackTrace();
            logError("取消呼叫异常" + e.getLocalizedMessage());
        }
        logout();
    }

    /**
     * Success sets state 3. In that state network and user-state errors tear the call down, and an
     * off-hook event hangs it up. Failure logs out.
     */
    public synchronized void acceptCall() {
        logDebug("同意接听");
        try {
            voipSdk.agreeCall();
            callState = 3;
        } catch (Exception e) {
            e.printStackTrace();
            logError("同意接听异常" + e.getLocalizedMessage());
            logout();
        }
    }

    /**
     * Logs out whether or not the SDK reject succeeded.
     */
    public synchronized void rejectCall() {
        logDebug("拒绝接听");
        try {
            voipSdk.rejectCall();
        } catch (Exception e) {
            e.printStackTrace();
            logError("拒绝接听异常" + e.getLocalizedMessage());
        }
        logout();
    }

    @Override
    public synchronized void hangUp() {
        try {
            voipSdk.quitVoiceCall();
            voipSdk.releaseCall();
            callState = 2;
        } catch (Exception e) {
            e.printStackTrace();
            logError("挂断异常" + e.getLocalizedMessage());
        }
        logout();
    }

    /**
     * Stops list polling and the login timeout for the callee. The calling timeout is armed only
     * when there is both a listener and data, and the listener receives the prepared callContent
     * rather than the bundle.
     */
    public synchronized void onVoipCalled(Bundle data) {
        handler.removeCallbacks(refreshUserListTask);
        handler.removeCallbacks(loginTimeoutTask);
        if (voipCalledListener != null && data != null) {
            handler.postDelayed(callingTimeoutTask, 30000L);
            voipCalledListener.onVoipCalled(callContent);
        }
    }

    /**
     * An empty peer name logs out. Otherwise it dials only when the name is in the last user list;
     * if not, it just logs, and a later list update retries only while pendingCall is set.
     */
    private synchronized void startFormalCall() {
        logDebug("正式呼叫：" + callContent.getFriendVoipName());
        if (TextUtils.isEmpty(callContent.getFriendVoipName())) {
            logError("呼叫的用户名为空");
            logout();
        } else if (isUserOnline(callContent.getFriendVoipName())) {
            dial(callContent.getFriendVoipName());
            // 正在呼叫，不需要再刷新列表了
            handler.removeCallbacks(refreshUserListTask);
        } else {
            logError("被呼叫的用户未登录，等待对方登录");
        }
    }

    /**
     * Replaces the cached list on every update. For a caller it tries a pending call now, or
     * records readiness for message 1. For a callee each update counts toward the limit: at
     * refreshCount 5 the chat message for peerName gets status 196 and the session logs out. With
     * polls at 0, 2, 4, 6 and 8 s, that is about 8 seconds after login if each refresh is
     * answered.
     */
    private synchronized void onUserListUpdated(List<String> list) {
        refreshCount++;
        userList.clear();
        if (list != null) {
            userList.addAll(list);
        }
        if (loginType == 1) {
            if (pendingCall) {
                startFormalCall();
            } else {
                userListReady = true;
            }
        } else if (loginType == 2) {
            logError("等待呼叫登录后，列表中没有主动呼叫者,刷新次数：" + refreshCount);
            if (refreshCount == 5) {
                ChatUtil.updateChatMessageStatus(peerName, 196);
                logout();
            }
        }
    }

    private synchronized boolean isUserOnline(String userName) {
        return userList.contains(userName);
    }

    /**
     * Each call registers a new PhoneCallListener for call-state changes. A missing telephony
     * service skips registration, and a failure to listen is logged.
     */
    @Override
    public void listenPhoneState(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(new PhoneCallListener(), PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                e.printStackTrace();
                logError("注册来电监听错误" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Forwards through getInstance() so events reach the singleton's voipListener.
     */
    private class PhoneCallListener extends PhoneStateListener {
        private boolean firstEvent = true;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // firstEvent turns false on the first callback. Every state change is forwarded.
            // Every listenPhoneState call registers a fresh instance.
            if (firstEvent) {
                firstEvent = false;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 闲置的
                    logDebug("闲置的");
                    if (getInstance().getVoipListener() != null) {
                        // Idle carries no number, so an empty string is passed.
                        getInstance().getVoipListener().onIdle("");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃
                    logDebug("来电响铃：" + incomingNumber);
                    if(getInstance().getVoipListener() != null) {
                        getInstance().getVoipListener().onRinging(incomingNumber);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 来电接通
                    logDebug("来电接通：" + incomingNumber);
                    if (getInstance().getVoipListener() != null) {
                        getInstance().getVoipListener().onOffHook(incomingNumber);
                    }
                    break;
            }
        }
    }

    /**
     * Logs through AppLog under TAG and, when file logging is on, appends a timestamped line
     * ending in CRLF to logFile.
     */
    private void logDebug(String messsage) {
        AppLog.debug(TAG, messsage);
        if (fileLogEnabled) {
            FileUtils.writeText(logFile, TimeUtil.formatTime(0) + messsage + "\r\n", true);
        }
    }

    private void logError(String messsage) {
        AppLog.error(TAG, messsage);
        if (fileLogEnabled) {
            FileUtils.writeText(logFile, TimeUtil.formatTime(0) + messsage + "\r\n", true);
        }
    }

    /**
     * @return 轮询时间间隔，单位：毫秒
     */
    public int getPollInterval() {
        return pollIntervalMs;
    }

    static {
        // Static initializers run in textual order, so fileLogEnabled is already assigned when
        // this block checks it.
        if (fileLogEnabled) {
            logFile = FileUtils.getLogFile();
        }
    }
}
