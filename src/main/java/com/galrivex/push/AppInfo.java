/*
 * Keeps one app id per push platform; subclasses register ids through addPushAppInfo inside
 * initAppInfo, and callers then test support or read the id by platform.
 */
package com.galrivex.push;

import java.util.HashMap;
import java.util.Map;

public abstract class AppInfo {
    //存储在各推送平台上申请到的appId
    private Map<PushPlatform,String> appInfoInPushPlatform=new HashMap<>(PushPlatform.values().length);
    //添加在指定推送平台申请到的推送所需要的appInfo，已存在时返回false
    protected boolean addPushAppInfo(PushPlatform platform,String appId){
        // The first id stored for a platform wins, and later calls for that platform change
        // nothing.
        if(hasPushPushPlatform(platform))
            return false;
        appInfoInPushPlatform.put(platform,appId);
        return true;
    }

    //判断是否支持指定推送平台
    public boolean hasPushPushPlatform(PushPlatform platform){
        return appInfoInPushPlatform.containsKey(platform);
    }
    //获取在指定推送平台申请到的appId
    public String getAppId(PushPlatform platform){
        return appInfoInPushPlatform.get(platform);
    }
    //初始化AppInfo
    protected abstract void initAppInfo();
}
