/*
 * Declares the switchable features and a single query for whether one is allowed; PolicyHolder
 * supplies the implementation, and ReminderManager, for one, checks REMIND_MESSAGE when it is
 * created.
 */
package com.example.manager;

public interface FeatureGate {

    /**
     * 功能开关
     */
    enum Feature {
        /**
         * 对REGISTER_AUTO业务的处理
         */
        REGISTER_AUTO,
        /**
         * 对ACCOUNT_ADDRANDOM_NUMBER_AUTO业务的处理
         */
        ACCOUNT_ADDRANDOM_NUMBER_AUTO,
        /**
         * 对VOIP业务的处理
         */
        VOIP,
        /**
         * 对SEND_FILE_OTHER业务的处理
         */
        SEND_FILE_OTHER,
        /**
         * 对MESSAGE_OFFLINE业务的处理
         */
        MESSAGE_OFFLINE,
        /**
         * 对SSL业务的处理
         */
        SSL,
        /**
         * 对FORWARD_MESSAGE业务的处理
         */
        FORWARD_MESSAGE,
        /**
         * 对USING_THE_BOOT业务的处理
         */
        USING_THE_BOOT,
        /**
         * 对SECRET_PWD业务的处理
         */
        SECRET_PWD,
        /**
         * 对QR_CODE_ENCRYPT业务的处理
         */
        QR_CODE_ENCRYPT,
        /**
         * 对REMIND_MESSAGE业务的处理
         */
        REMIND_MESSAGE,
        /**
         * 对WHITE_FRIENDS业务的处理
         */
        WHITE_FRIENDS,
        /**
         * 对SHORTCUT_BADGER业务的处理
         */
        SHORTCUT_BADGER,
        /**
         * 对UPLOAD_FILE_SPLIT业务的处理
         */
        UPLOAD_FILE_SPLIT
    }

    /**
     * In PolicyHolder's implementation this returns true only when the feature appears in the
     * configured feature list; a missing entry means off.
     */
    boolean isFeatureAllowed(Feature feature);
}
