/*
 * Hashes a string with MD5 in a chosen charset and returns the digest as lower- or upper-case hex
 * text, two characters per byte.
 */
package com.example.util;

import java.security.MessageDigest;

public class Md5Util {

    private static final String HEX_DIGITS[] = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5(String s, String charset, boolean upper) {
        String result = s;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes(charset));

            // On failure, such as an unknown charset, the input string itself is returned instead
            // of a hash, upper-cased if requested.
            result = toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (upper) {
            result = result.toUpperCase();
        }

        return result;
    }

    /**
     * 转换字节数组为16进制字串
     *
     * @param b 字节数组
     * @return 16进制字串
     */
    private static String toHex(byte[] b) {
        StringBuilder resultSb = new StringBuilder();
        // An MD5 digest has 16 bytes, so the result is 32 characters.
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }


    private static String byteToHex(byte b) {
        int n = b;

        // Java bytes are signed, so negatives are shifted into 0..255: -1 becomes 255, giving
        // digits 15 and 15, that is "ff".
        if (n < 0) {
            n = 256 + n;
        }

        int d1 = n / 16;
        int d2 = n % 16;

        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}
