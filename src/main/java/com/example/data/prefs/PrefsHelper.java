/*
 * Turns a PrefKey subclass into the private SharedPreferences file named after that class, then
 * offers typed getters and putters over it. Every put method opens a fresh editor, writes one key
 * and saves it synchronously with commit. Maps are stored as a JSON object string under a single
 * key and parsed back into a HashMap. clearAll resets settings through AccountPrefs and
 * AppLockPrefs rather than touching files directly.
 */
package com.example.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.app.SyimApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefsHelper {
    private static Context getContext() {
        // Relies on the application object from SyimApp, so these methods must not run before the
        // application is available.
        return SyimApp.getApplication();
    }

    /**
     * The file name is the class's binary name, so each PrefKey subclass gets its own file and two
     * classes never share keys.
     */
    public static SharedPreferences getSharedPreferences(Class<? extends PrefKeys.PrefKey> prefKeyClass) {
        return getContext().getSharedPreferences(prefKeyClass.getName(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Class<? extends PrefKeys.PrefKey> prefKeyClass) {
        SharedPreferences sp = getSharedPreferences(prefKeyClass);
        return sp.edit();
    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk when this
     * returns.
     */
    public static void putString(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, String value) {
        SharedPreferences.Editor editor = getEditor(prefKeyClass);
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, int value) {
        SharedPreferences.Editor editor = getEditor(prefKeyClass);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(prefKeyClass);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, long value) {
        SharedPreferences.Editor editor = getEditor(prefKeyClass);
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putFloat(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, float value) {
        SharedPreferences.Editor editor = getEditor(prefKeyClass);
        editor.putFloat(key, value);
        editor.commit();
    }


    /**
     * A null map writes nothing and leaves any stored value in place; an empty map stores "{}".
     */
    public static void putMap(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, Map<String, String> values) {
        if (values == null) {
            return;
        }
        Set<Map.Entry<String, String>> entrySet = values.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        JSONObject object = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            try {
                object.put(next.getKey(), next.getValue());
            } catch (JSONException e) {
                // A failing entry is only printed; the remaining entries are still stored.
                e.printStackTrace();
            }
        }
        putString(prefKeyClass, key, object.toString());
    }

    public static String getString(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, String defaultValue) {
        return getSharedPreferences(prefKeyClass).getString(key, defaultValue);
    }

    public static int getInt(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, int defaultValue) {
        return getSharedPreferences(prefKeyClass).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, boolean defaultValue) {
        return getSharedPreferences(prefKeyClass).getBoolean(key, defaultValue);
    }

    public static long getLong(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, long defaultValue) {
        return getSharedPreferences(prefKeyClass).getLong(key, defaultValue);
    }

    public static float getFloat(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, float defaultValue) {
        return getSharedPreferences(prefKeyClass).getFloat(key, defaultValue);
    }

    /**
     * Returns defaultMap only when the key is absent. For stored "{}", names() is null and the
     * result is an empty map; for unparsable text, the exception is printed and an empty map is
     * returned.
     */
    public static Map<String, String> getMap(Class<? extends PrefKeys.PrefKey> prefKeyClass, String key, Map<String, String> defaultMap) {
        String string = getSharedPreferences(prefKeyClass).getString(key, null);
        if (string == null) {
            return defaultMap;
        } else {
            Map<String, String> map = new HashMap<String, String>();
            try {
                JSONObject object = new JSONObject(string);
                JSONArray names = object.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); i++) {
                        String string1 = names.getString(i);
                        // getString coerces the stored JSON value to a string, so every value
                        // comes back as text.
                        map.put(string1, object.getString(string1));
                    }
                    return map;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return map;
        }
    }

    /**
     * Turns both notification defaults back on in the account file and wipes the app-lock file;
     * other keys in the account file and the update file are left alone.
     */
    public static void clearAll() {
        AccountPrefs.enableNotifyDefaults();

        AppLockPrefs.clearAll();
    }
}
