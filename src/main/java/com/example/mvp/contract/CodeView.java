package com.example.mvp.contract;

import com.example.bean.CodeInfo;
import com.example.bean.User;
import com.example.mvp.base.Releasable;

public interface CodeView extends Releasable {

    void showCode(CodeInfo codeInfo);

    void showCodeRemoved(CodeInfo codeInfo);

    void showUserCode(User user);

    void showUserCodeRemoved(User user);

    void showCodeUpdated(User user);

    void setCodeListener(CodeListener listener);

    /**
     * action 0: the code can be used; 1: its server settings are incomplete; 2: the account or
     * password is wrong, with the reason in errorMsg.
     */
    interface CodeListener {

        void onCodeAdded(int action, CodeInfo codeInfo, String errorMsg);

        void onCodeRemoved(int action, CodeInfo codeInfo, String errorMsg);

        void onCodeUpdated(int action, CodeInfo codeInfo, String errorMsg);
    }
}
