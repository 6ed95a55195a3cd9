/*
 * isEnabled always returns true and isDisabled always returns false.
 */
package com.example.manager;

public class FeatureFlags extends BaseComponent {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }
}
