/*
 * JPush client: the constructor stores the context and runs init, which calls d.a and then
 * requestToken. requestToken hands the string from d.b plus tagAliasCallback to d.a, keeps a
 * non-empty string as the token, and reports it to the manager's receiver wrapper.
 */
package com.galrivex.push.jpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.d;
import cn.jpush.android.api.f;

import com.galrivex.push.PushInstance;
import com.galrivex.pushmanage.MyPushManager;

import java.util.Set;

public class JPush implements PushInstance {
    private final String TAG=JPush.class.getSimpleName();
    private Context mContext;
    private String token;
    private boolean aliasSeted;
    private boolean debugMode;

    public JPush(Context context) {
        // This is assigned before init because init and requestToken read this field, not the
        // argument.
        mContext=context;
        init(context);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        this.debugMode=debugMode;
        d.a(debugMode);
    }

    @Override
    public void init(Context context) {
        d.a(mContext);
        requestToken();
    }

    /**
     * Only code 0 sets aliasSeted and nulls this field, so any later requestToken passes null to
     * d.a; other codes only log in debug mode.
     */
    private f tagAliasCallback=new f() {
        @Override
        public void gotResult(int responseCode, String s, Set<String> set) {
            String logStr;
            switch (responseCode){
                case 0:
                    logStr="设置极光推送别名或标签成功,alias:"+s+",tags:"+set;
                    aliasSeted=true;
                    //设置成功后不再需要回调
                    tagAliasCallback=null;
                    break;
                case 6002:
                    logStr="设置极光推送别名或标签超时. Try again after 60s. 2";
                    break;
                default:
                    logStr="设置极光推送别名或标签失败 errorCode = "+responseCode;
                    break;
            }
            if(debugMode) {
                Log.i(TAG, logStr);
            }
        }
    };

    @Override
    public void requestToken() {
        // After a 6002 timeout or any other failure, aliasSeted stays false, so each call repeats
        // the registration.
        if(token!=null && aliasSeted){
            return;
        }
        if(debugMode) {
            Log.i(TAG, "要注册极光推送咯,当前应用包名：" + mContext.getPackageName());
        }

        String jpToken=d.b(mContext);
        d.a(mContext, jpToken, tagAliasCallback);
        // An empty string is neither stored nor reported, though the call above has already run.
        if(!TextUtils.isEmpty(jpToken)){
            setToken(jpToken);
        }

    }

    @Override
    public void setToken(String token) {
        this.token=token;
        MyPushManager.getInstance().getReceiverWrapper().onToken(mContext,token,null);
    }

    @Override
    public String getToken() {
        return token!=null? token :null;
    }

    @Override
    public void logWrite(Context context, boolean debug) {

    }

}
