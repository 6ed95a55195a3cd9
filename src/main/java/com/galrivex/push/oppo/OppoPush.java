/*
 * Connects the com.coloros.mcssdk push SDK to the PushInstance interface. requestToken reads the
 * app key and secret through Util.getMetaData and passes them, together with mPushCallback, to
 * a_2.c().a. When onRegister later reports code 0, the id it carries becomes the token through
 * setToken, which also forwards it to MyPushManager's receiver wrapper. Every other callback only
 * logs its result through showResult. The token field is the state shared between the callback and
 * getToken, which returns null until a registration succeeds or setToken is called.
 */
package com.galrivex.push.oppo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.coloros.mcssdk.a_2;
import com.coloros.mcssdk.d.b;
import com.coloros.mcssdk.d.c;
import com.coloros.mcssdk.e.e;
import com.galrivex.push.PushInstance;
import com.galrivex.push.util.Util;
import com.galrivex.pushmanage.MyPushManager;

import java.util.Arrays;
import java.util.List;

public class OppoPush implements PushInstance {
    private Context mContext;
    /**
     * Stays null until setToken runs, either from a successful onRegister or from an outside
     * caller.
     */
    private String token;

    public OppoPush(Context context) {
        this.mContext = context;
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        LogUtil.setDebugs(isDebugMode);
    }

    @Override
    public void init(Context applicationContext) {
    }

    @Override
    public void logWrite(Context context, boolean flush) {
    }

    @Override
    public void requestToken() {
        String oppoAppId = Util.getMetaData(mContext, "OPPO_APP_ID");
        String oppoAppKey = Util.getMetaData(mContext, "OPPO_APP_KEY");
        String oppoAppSecret = Util.getMetaData(mContext, "OPPO_APP_SECRET");

        // mPushCallback is a field initializer, so it is already set before the constructor body
        // runs and is never null here. The outcome comes back through that listener's methods, not
        // through a return value.
        a_2.c().a(mContext, oppoAppKey, oppoAppSecret, mPushCallback);
    }

    @Override
    public void setToken(String token) {
        this.token = token;
        // The id is stored before it is forwarded, so a receiver that calls getToken during
        // onToken sees the new value. The third argument is always passed as null.
        MyPushManager.getInstance().getReceiverWrapper().onToken(mContext, token, null);

    }

    @Override
    public String getToken() {
        return token;
    }


    /**
     * Each handler treats code 0 as success and logs a success label or a failure label plus the
     * code. Only onRegister changes any state.
     */
    private c mPushCallback = new b() {

        @Override
        public void onRegister(int i, String s) {
            // For example, onRegister(0, "abc") logs the id and stores "abc" as the token.
            // onRegister(5, "err") logs code=5,msg=err and leaves the previous token unchanged.
            if (i == 0) {
                showResult("注册成功", "registerId:" + s);
                setToken(s);
            } else {
                showResult("注册失败", "code=" + i + ",msg=" + s);
            }
        }

        @Override
        public void onUnRegister(int i) {
            if (i == 0) {
                showResult("注销成功", "code=" + i);
            } else {
                showResult("注销失败", "code=" + i);
            }
        }

        @Override
        public void onGetAliases(int i, List<e> list) {
            if (i == 0) {
                // On success the list must be non-null, because toArray is called on it. The same
                // holds for the alias and tag handlers below.
                showResult("获取别名成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("获取别名失败", "code=" + i);
            }
        }

        @Override
        public void onSetAliases(int i, List<e> list) {
            if (i == 0) {
                showResult("设置别名成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("设置别名失败", "code=" + i);
            }
        }

        @Override
        public void onUnsetAliases(int i, List<e> list) {
            if (i == 0) {
                showResult("取消别名成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("取消别名失败", "code=" + i);
            }
        }

        @Override
        public void onSetTags(int i, List<e> list) {
            if (i == 0) {
                showResult("设置标签成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("设置标签失败", "code=" + i);
            }
        }

        @Override
        public void onUnsetTags(int i, List<e> list) {
            if (i == 0) {
                showResult("取消标签成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("取消标签失败", "code=" + i);
            }
        }

        @Override
        public void onGetTags(int i, List<e> list) {
            if (i == 0) {
                showResult("获取标签成功", "code=" + i + ",msg=" + Arrays.toString(list.toArray()));
            } else {
                showResult("获取标签失败", "code=" + i);
            }
        }

        @Override
        public void onGetPushStatus(final int code, int status) {
            // Both values must be 0. For example, code 0 with status 1 still logs the error label.
            if (code == 0 && status == 0) {
                showResult("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("Push状态错误", "code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                showResult("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                showResult("通知状态错误", "code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onSetPushTime(int i, String s) {
            // This is logged with no success check, whatever the code is.
            showResult("SetPushTime", "code=" + i + ",result:" + s);
        }
    };


    private void showResult(@Nullable String tag, @NonNull String text) {
        // String concatenation turns a null tag into the text "null" rather than throwing.
        LogUtil.d(tag + ":" + text);
    }

}
