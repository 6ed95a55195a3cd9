/*
 * Holds two intent action strings, one for clicks on the download notification and one for network
 * checks. They are reachable only through the static getters, so the raw constants stay private.
 */
package com.example.syim.update.constants;

public class UpdateConstants {

    //通知消息点击的action
    private static final String NOTIFY_CLICK_ACTION = "com.example.syim.update.download.notify.click.action";

    //检测无网的Action
    private static final String CHECK_NETWORK_STATE = "com.example.syim.check_network";


    /**
     * 通知消息点击的action
     */
    public static String getNotifyClickAction() {
        return NOTIFY_CLICK_ACTION;
    }

    /**
     * 检测无网的Action
     */
    public static String getCheckNetworkAction() {
        return CHECK_NETWORK_STATE;
    }


}
