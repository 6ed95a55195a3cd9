/*
 * Singleton that picks one push platform per process and routes its callbacks to the app. The
 * static switches are set first. initPushInstance then reads the device brand from Phone and picks
 * the Huawei, Xiaomi or OPPO implementation. It falls back to JPush when multi-push is off or the
 * brand is disabled, unmatched or null. Later calls go to the chosen PushInstance. Platform
 * receivers report back through getReceiverWrapper, whose PushReceiverWrapper forwards each event
 * to the app's PushReceiver, if one is set, and logs it in debug mode.
 */
package com.galrivex.pushmanage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.d;

import com.galrivex.phone.Phone;
import com.galrivex.push.PushInstance;
import com.galrivex.push.PushPlatform;
import com.galrivex.push.PushReceiver;
import com.galrivex.push.hw.HwPush;
import com.galrivex.push.jpush.JPush;
import com.galrivex.push.oppo.OppoPush;
import com.galrivex.push.xm.XMPush;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushManager {
    private static final String TAG = "MyPushManager";
    /**
     * Public and static so platform receivers such as XMReceiver can check it without going
     * through the instance.
     */
    public static boolean debugMode = false; //sdk内部debug
    /**
     * This is read only inside initPushInstance, so changing it after that call has no effect.
     */
    private static boolean multiplePush = false; //多推送标识

    public static final PushPlatform PUSH_TYPE_DEF = PushPlatform.JPUSH; //默认使用的推送平台
    /**
     * contains() matches exactly, while the brand checks below ignore case; a list holding
     * "huawei" therefore does not disable brand "HUAWEI".
     */
    private static List<String> disablePlatforms; //禁用的推送平台
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile MyPushManager Instance;
    private Context mContext;
    /**
     * A non-null platform also marks initPushInstance as done and blocks any repeat call.
     */
    private PushPlatform platform; //当前选择的推送平台
    private PushInstance push; //推送实例

    private PushReceiverWrapper receiverWrapper; //外部回调对象类

    private MyPushManager() {
        // The wrapper exists from construction, so setReceiver and getReceiverWrapper work before
        // initPushInstance.
        receiverWrapper = new PushReceiverWrapper();
    }

    public static MyPushManager getInstance() {
        // The first check skips locking once the instance exists; the second stops two racing
        // threads from each creating one.
        if (Instance == null) {
            synchronized (MyPushManager.class) {
                if (Instance == null) {
                    Instance = new MyPushManager();
                }
            }
        }
        return Instance;
    }


    /**
     * sdk内部开启debug日志
     * @param enable true开启，false关闭
     */
    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * 多推送通道合并(需要在 initPushInstance 方法调用前调用) (默认false，即关闭)
     * @param enable true：多推送通道合并，false：单一推送通道(极光)
     */
    public static void setMultiplePushEnable(boolean enable) {
        multiplePush = enable;
    }

    /**
     * 禁用指定推送服务(需要在 initPushInstance 方法调用前调用)
     * @param notInUsePushServiceList 指定被禁用的推送服务(eg：HUAWEI、OPPO等)
     */
    public static void disablePlatforms(List<String> notInUsePushServiceList) {
        disablePlatforms = notInUsePushServiceList;
    }

    /**
     * 初始化推送实例
     * 选择推送通道
     * @param activity 上下文
     */
    public void initPushInstance(Context activity){
        // A second call is ignored even with a different context, so the first choice of platform
        // lasts for the process.
        if (platform != null) {
            Log.d(TAG, "已设置使用的推送类型，不能重新设置");
            return;
        }
        mContext = activity.getApplicationContext(); //使用应用级上下文，防止内存泄露
        if (multiplePush) {
            Phone phone = Phone.getPhone();
            String phoneBrand = phone.getBrand();
            if(debugMode){
                Log.d(TAG,phone.toString());
                Log.d(TAG,"使用的手机品牌：" + phoneBrand + ",当前包名：" + mContext.getPackageName());
            }
            //判断手机厂商 如果是被禁用的推送服务则使用默认推送
            if (disablePlatforms != null && disablePlatforms.contains(phoneBrand)){
                if(debugMode){
                    Log.d(TAG,"被禁用的推送平台:" + phoneBrand);
                }
                useDefPush();
            } else if (phoneBrand != null && phoneBrand.equalsIgnoreCase("HUAWEI")) {
                if(debugMode){
                    Log.d(TAG,"启用华为推送");
                }
                // onPlatform fires before the platform instance is built, so the app callback runs
                // while initialized() is still false.
                this.platform = PushPlatform.HUAWEI;
                this.receiverWrapper.onPlatform(this.platform);
                this.push = new HwPush(mContext);
            } else if (phoneBrand != null && phoneBrand.equalsIgnoreCase("XIAOMI")) {
                if(debugMode){
                    Log.d(TAG,"启用小米推送");
                }
                this.platform = PushPlatform.XIAOMI;
                this.receiverWrapper.onPlatform(this.platform);
                this.push = new XMPush(mContext);
            } else if (phoneBrand != null && phoneBrand.equalsIgnoreCase("OPPO")) {
                if(debugMode){
                    Log.d(TAG,"启用OPPO推送");
                }
                this.platform = PushPlatform.OPPO;
                this.receiverWrapper.onPlatform(this.platform);
                this.push = new OppoPush(mContext);
            } else {
                if(debugMode){
                    Log.d(TAG, "非华为和小米手机或不能获取手机信息:" + phoneBrand);
                }
                useDefPush();
            }
        } else {
            if(debugMode){
                Log.d(TAG,"没有启用多平台推送功能");
            }
            useDefPush();
        }
        //debug通知推送sdk
        this.push.setDebugMode(debugMode);
    }

    /**
     * 是否初始化推送实例
     */
    public boolean initialized(){
        return this.push != null;
    }

    private void useDefPush(){
        if (debugMode) {
            Log.d(TAG, "启用默认推送服务(极光)");
        }
        // The platform and instance are both set here, so the fallback looks the same to callers
        // as a brand match.
        this.platform = PUSH_TYPE_DEF;
        this.receiverWrapper.onPlatform(this.platform);
        this.push = new JPush(mContext);
    }

    /**
     * 请求推送的TOKEN(结果由 PushReceiverWrapper#onToken 回调通知)
     * 需要在 initPushInstance 之后调用
     */
    public synchronized void requestToken() {
        // Throws IllegalStateException instead of failing inside the platform instance when
        // initPushInstance has not run.
        isInitPushInstance();
        this.push.requestToken();
    }

    /**
     * 判断推送类是否初始化
     */
    private synchronized void isInitPushInstance(){
        if (this.push == null) {
            throw new IllegalStateException("未初始化推送实例！请调用 initPushInstance 方法初始化");
        }
    }

    /**
     * 设置 Token
     * 需要在 initPushInstance 之后调用
     *
     * @param token 推送的token
     */
    public synchronized void setToken(String token) {
        // Platform receivers call this once registration succeeds; the instance then caches the
        // token and reports it through onToken.
        this.push.setToken(token);
    }

    /**
     * 获取当前选择的推送平台
     */
    public synchronized PushPlatform getPushPlatform(){
        return this.platform;
    }

    /**
     * 获取 Token，如果没有，返回 null
     */
    public String getToken() {
        // Throws if not initialized; after that, null means no token has arrived yet.
        isInitPushInstance();
        return this.push.getToken();
    }

    /********************** 消息接收与处理 ***************************/
    /**
     * 设置 自定义 {@link PushReceiver} 接收器
     *
     * @param receiver 自定义接收器
     */
    public void setReceiver(PushReceiver receiver) {
        // May be set at any time; events that arrive before it are only logged.
        this.receiverWrapper.setPushReceiver(receiver);
    }

    /**
     * 获取 自定义 {@link PushReceiver} 接收器
     *
     * @return 自定义接收器
     */
    public PushReceiver getReceiver() {
        return this.receiverWrapper.getPushReceiver();
    }

    /**
     * 获取推送服回调接口(内部使用)
     */
    public PushReceiverWrapper getReceiverWrapper() {
        return this.receiverWrapper;
    }


    /**
     * Inner class, so it reads the outer debugMode and TAG. Each method forwards to the app
     * receiver first, then logs only in debug mode.
     */
    public class PushReceiverWrapper implements PushReceiver {
        private PushReceiver mPushReceiver;

        void setPushReceiver(PushReceiver receiver) {
            mPushReceiver = receiver;
        }

        PushReceiver getPushReceiver() {
            return mPushReceiver;
        }

        @Override
        public void onPlatform(PushPlatform platform) {
            if (mPushReceiver != null) {
                mPushReceiver.onPlatform(platform);
            }
            // The early return means the string building below is done only in debug mode.
            if (!debugMode) return;
            Log.d(TAG, "当前选择的推送平台:"+ platform.toString());
        }

        @Override
        public void onToken(Context context, String token, Bundle extra) {
            if (mPushReceiver != null) {
                mPushReceiver.onToken(context, token, extra);
            }
            if (!debugMode) return;
            // extra may be null, as XMPush passes, in which case printBundle appends its
            // no-parameters note.
            String logData = "获取到的token:" + token.toString() + printBundle(extra);
            Log.d(TAG, logData) ;
        }

        @Override
        public void onRegisterFail(String message) {
            if (mPushReceiver != null) {
                mPushReceiver.onRegisterFail(message);
            }
            if (!debugMode) return;
            Log.e(TAG, "推送注册失败:" + message );
        }

        @Override
        public void onNotification(Context context, String title, String content, Bundle extra) {
            if (mPushReceiver != null) {
                mPushReceiver.onNotification(context, title, content, extra);
            }
            if (!debugMode) return;
            String logData = "接收到通知消息，标题：" + title + ",摘要：" + content + printBundle(extra);
            Log.d(TAG, logData) ;
        }

        @Override
        public void onMessage(Context context, String message, Bundle extra) {
            if (mPushReceiver != null) {
                mPushReceiver.onMessage(context, message, extra);
            }
            if (!debugMode) return;
            String logData = "接收到自定义消息:" + message + printBundle(extra);
            Log.d(TAG, logData) ;
        }

        @Override
        public void onClickNotification(Context context, int id, Bundle extra) {
            if (mPushReceiver != null) {
                mPushReceiver.onClickNotification(context, id, extra);
            }
            if (!debugMode) return;
            String logData = "用户点击来通知，ID:" + id + printBundle(extra);
            Log.d(TAG, logData) ;
        }

        /**
         * Builds log text with one line per key. The d.x value is read as an int and d.k_2 as a
         * boolean. The d.w value is parsed as a JSON object, and every other key is read as a
         * string.
         */
        private String printBundle(Bundle bundle) {
            String logs = "";
            if (bundle == null) {
                logs += "\t没有附带参数";
            }else {
                logs += "\n附带参数:";
                for (String key : bundle.keySet()) {
                    if (key.equals(d.x)) {
                        logs += "\n" +"key:" + key + ", value:" + bundle.getInt(key);
                    } else if (key.equals(d.k_2)) {
                        logs += "\n" +"key:" + key + ", value:" + bundle.getBoolean(key);
                    } else if (key.equals(d.w)) {
                        // An empty d.w value writes its own log line and adds nothing to logs,
                        // then moves on to the next key.
                        if (bundle.getString(d.w).isEmpty()) {
                            Log.d(TAG, "This message has no Extra data");
                            continue;
                        }
                        try {
                            // For a value {"a":"1","b":2} this adds two lines, "[a - 1]" and "[b -
                            // 2]", since optString turns numbers into text.
                            JSONObject json = new JSONObject(bundle.getString(d.w));
                            Iterator<String> it =  json.keys();

                            while (it.hasNext()) {
                                String extKey = it.next().toString();
                                logs += "\n" + "key:" + key + ", value: [" +
                                        extKey + " - " + json.optString(extKey) + "]";
                            }

                        } catch (JSONException e) {
                            // A parse failure keeps any JSON entries already added, and the loop
                            // continues with the remaining keys.
                            Log.e(TAG, "Get message extra JSON error!");
                        }

                    } else {
                        // Bundle.getString returns null for a value that is not a String, so such
                        // values show as null.
                        logs += "\n" +"key:" + key + ", value:" + bundle.getString(key);
                    }
                }
            }
            return logs;
        }
    }
}
