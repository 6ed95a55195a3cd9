/*
 * Models a value-added service as a type code, an int value and an expiry timestamp, with one
 * subclass per type that interprets the value in its own way. Instances come from
 * newValueAddedService, which picks the subclass from a type code, or from parseBy, which splits a
 * comma-separated string of type, value and date. Both return null when the type code matches none
 * of the three constants.
 */
package com.example.bean;

import android.text.TextUtils;

public class ValueAddedService {

    private String type;
    private int value;
    private long expiryDate; //结束日期

    public final static String TYPE_USER_VAS = "C01";
    public final static String TYPE_FILE_VAS = "C02";
    public final static String TYPE_VOIP_VAS = "C03";


    /**
     * The constructor is protected, so outside code builds instances through the factories or a
     * subclass constructor, and each of those fixes the type code.
     */
    protected ValueAddedService(String type, int value, long expiryDate) {
        this.type = type;
        this.value = value;
        this.expiryDate = expiryDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public static ValueAddedService newValueAddedService(String serviceType, int value, long expiryDate) {
        if (TYPE_USER_VAS.equals(serviceType)) {
            return new UserVAS(value, expiryDate);
        } else if (TYPE_FILE_VAS.equals(serviceType)) {
            return new FileVAS(value, expiryDate);
        } else if (TYPE_VOIP_VAS.equals(serviceType)) {
            return new VoipVAS(value, expiryDate);
        }
        return null;
    }

    /**
     * Copies at most the first three comma-separated parts into temps, so a shorter string leaves
     * the later slots null. With only "C02" given, temps[1] is null and Integer.valueOf throws.
     * The same happens with "C02,abc". Either way the exception is caught and printed and null is
     * returned.
     */
    public static ValueAddedService parseBy(String xmlAttributevalue) {
        if (TextUtils.isEmpty(xmlAttributevalue)) {
            return null;
        }

        String[] values = xmlAttributevalue.split(",");
        String[] temps = new String[3];

        for (int i = 0; i < values.length && i < temps.length; i++) {
            temps[i] = values[i];
        }

        try {
            int i = Integer.valueOf(temps[1]);
            if (TYPE_USER_VAS.equals(temps[0])) {
                return new UserVAS(i, parseDateBy(temps[2]));
            } else if (TYPE_FILE_VAS.equals(temps[0])) {
                return new FileVAS(i, parseDateBy(temps[2]));
            } else if (TYPE_VOIP_VAS.equals(temps[0])) {
                return new VoipVAS(i, parseDateBy(temps[2]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static long parseDateBy(String xmlAttributevalue) {
        return 0;
    }


    public static class UserVAS extends ValueAddedService {

        public UserVAS(int value, long expiryDate) {
            super(TYPE_USER_VAS, value, expiryDate);
        }

        /**
         * The comparison is strict: with a maximum of 5, a count of 4 allows one more user and a
         * count of 5 does not.
         */
        public boolean canAddNewUser(int userCount) {
            return userCount < getUserMaxSize();
        }

        /**
         * 最大用户数
         */
        public int getUserMaxSize() {
            return getValue() == -1 ? -1 : getValue();
        }
    }

    public static class FileVAS extends ValueAddedService {

        public final static int MIN_FILE_SIZE = 5;

        public FileVAS(int value, long expiryDate) {
            super(TYPE_FILE_VAS, value, expiryDate);
        }

        /**
         * 返回可接收的最大文件大小
         */
        public int getMaxLength() {
            // The result is never below MIN_FILE_SIZE: a value of 3 gives 5, and a value of 20
            // gives 20.
            return getValue() > MIN_FILE_SIZE ? getValue() : MIN_FILE_SIZE;
        }
    }

    public static class VoipVAS extends ValueAddedService {

        public VoipVAS(int value, long expiryDate) {
            super(TYPE_VOIP_VAS, value, expiryDate);
        }

        /**
         * Any nonzero value counts as enabled, including negative values.
         */
        public boolean isEnable() {
            return getValue() == 0 ? false : true;
        }

    }
}
