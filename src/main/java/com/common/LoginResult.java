package com.common;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * Result of a login or registration, carried as an XMPPError whose code is the result code.
 */
public class LoginResult extends XMPPError {

    public enum LoginResultCode {
        SUCCESS("成功"),
        FAILED("失败"),
        NOT_AUTHORIZED("用户名或密码错误"),
        USER_NOT_FOUND("用户不存在"),
        CONNECT_ERROR("连接服务器失败"),
        NO_RESPONSE("服务器未响应"),
        CONFLICT("用户名已存在"),
        REGCODE_INVALID("邀请码无效"),
        USER_COUNT_FULL("服务器用户数已满"),
        VERIFY_CODE_NOT_FOUND("验证码不存在"),
        VERIFY_CODE_EXPIRED("验证码已过期"),
        INVITATION_EXPIRED("邀请已过期"),
        INVITATION_INVALID("邀请无效"),
        INVITATION_DUPLICATE("邀请已被使用"),
        REGISTER_FORBIDDEN("禁止注册"),
        MAIN_SERVER_LIMIT("主服务器数量已达上限"),
        SERVER_LIMIT("服务器数量已达上限");

        private final String text;

        LoginResultCode(String text) {
            this.text = text;
        }
    }

    private final LoginResultCode resultCode;

    public LoginResult(LoginResultCode resultCode) {
        super(getCode(resultCode), resultCode.text);
        this.resultCode = resultCode;
    }

    public LoginResultCode getResultCode() {
        return resultCode;
    }

    /** Result codes lie above the XMPP error codes, so they never equal a server's code. */
    public static int getCode(LoginResultCode resultCode) {
        return 1000 + resultCode.ordinal();
    }

    /** The legacy numeric code Smack gives a condition (e.g. payment_required: 402). */
    public static int getErrorCodeBy(XMPPError.Condition condition) {
        return new XMPPError(condition).getCode();
    }

    public static String getMessage(XMPPError error) {
        if (error == null) {
            return LoginResultCode.FAILED.text;
        }
        String message = error.getMessage();
        return message != null && message.length() > 0 ? message : error.toString();
    }

    public static String getErrorMessage(XMPPError error) {
        return getMessage(error);
    }
}
