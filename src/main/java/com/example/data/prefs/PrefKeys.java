/*
 * Empty marker classes whose fully qualified names PrefsHelper uses as preference file names.
 */
package com.example.data.prefs;

public class PrefKeys {

    public static class PrefKey {
    }

    public static class AccountKey extends PrefKey {
    }

    public static class AppLockKey extends PrefKey {
    }

    public static class UpdateKey extends PrefKey {
    }
}
