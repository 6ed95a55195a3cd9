/*
 * Push services that an app id or client can be tied to.
 */
package com.galrivex.push;

public enum PushPlatform{
    HUAWEI,XIAOMI,JPUSH,YOUMENG,GETUI,BAIDU,ALIBABA,XINGE,OPPO
}
