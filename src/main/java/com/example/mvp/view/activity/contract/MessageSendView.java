/*
 * A single call to send content along with its type and time strings.
 */
package com.example.mvp.view.activity.contract;

import com.example.mvp.base.BaseView;

public interface MessageSendView extends BaseView {

    void sendMessage(String content, String type, String time);

}
