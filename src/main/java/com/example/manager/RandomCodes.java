/*
 * All methods share one static Random; appendRandomSuffix adds exactly eight digits, which is the
 * suffix stripRandomSuffix removes when the whole name fits its pattern.
 */
package com.example.manager;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Generates random digit strings and strips an eight-digit suffix from names.
 */
public class RandomCodes extends BaseComponent {

    private static Random random = new Random();

    /**
     * Generate a random number string.
     */
    public static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        // Each step adds one digit 0–9, so leading zeros are possible, as in "04712".
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        if (sb.length() == length) {
            return sb.toString();
        } else {
            return randomDigits(length);
        }
    }

    public static String appendRandomSuffix(String base) {
        return base + randomDigits(8);
    }

    public static String randomLengthDigits() {
        // nextInt(13) gives 0–12, so lengths run from 6 to 18 digits.
        int length = 6 + random.nextInt(13);
        return randomDigits(length);
    }

    public static String stripRandomSuffix(String userName) {
        String randomCode = "^[\\u0391-\\uFFE5a-z0-9]{2,8}[0-9]{8}";
        Pattern pattern;

        if (TextUtils.isEmpty(userName)) {
            return userName;
        }

        if (userName.length() <= 8) {
            return userName;
        }

        pattern = Pattern.compile(randomCode);
        // Needs 2–8 leading characters from the Unicode range, lowercase letters or digits, then
        // exactly eight digits: "ab12345678" becomes "ab", and all-digit "1234567890" becomes
        // "12".
        if (pattern.matcher(userName).matches()) {
            return userName.substring(0, userName.length() - 8);
        } else {
            return userName;
        }
    }

}
