/*
 * Gathers hardware, display, locale, time-zone and push SDK values into a string map, stores it in
 * the private preferences file named by keys[4], and queues it through ReportCache only when it
 * differs from the last map seen. The static keys array supplies every preference key, map key and
 * fixed value. cachedInfo holds the last reported map for the process and is filled from
 * preferences on the first reportDeviceInfo call. The registration id lives in the same
 * preferences file, written by saveRegistrationId and read by getRegistrationId.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.PushInfo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private static final String EMPTY = "";

    /**
     * Entries are addressed only by index, here and in every method below; keys[16] is a number
     * format pattern, keys[17] a fixed value and keys[18] a regex, so reordering the array changes
     * which value lands under which key.
     */
    private static final String[] keys = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Null until reportDeviceInfo first runs in the process; after that it holds the last map
     * compared or reported.
     */
    private static Map<String, String> cachedInfo;

    // The keys are stored XOR-masked and unmasked once when the class is loaded.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every five characters, so character i is XORed with entry i mod 5
            // of this sequence, and applying it twice restores the input.
            switch (index % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * All values are read in one try block, so the first exception stops the remaining reads:
     * values assigned before it are kept and the rest stay null. Each value is then added only if
     * StringUtils.isEmpty rejects it. The returned map is never null but may be partial or empty;
     * for example, if getScreenSizeInches throws, only cpuInfo and screenSize can appear.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Map<String, String> deviceInfo = new HashMap<String, String>();
        String cpuInfo = null;
        String screenSize = null;
        String screenSizeInches = null;
        String pushVersion = null;
        String pushChannel = null;
        String pushSdkVersion = null;
        String checkSum = null;
        String versionName = null;
        String cpuType = null;
        String model = null;
        String localeString = null;
        String timezone = null;

        try {

            cpuInfo = DeviceUtils.readCpuInfo();
            screenSize = DeviceUtils.getScreenSize(context);
            // The inch value is formatted with the DecimalFormat pattern from keys[16].
            screenSizeInches = new DecimalFormat(keys[16]).format(DeviceUtils
                    .getScreenSizeInches(context));

            pushVersion = JPushConfig.getPushVersion();
            pushChannel = JPushConfig.getPushChannel();
            pushSdkVersion = PushInfo.sdkVersion + "";

            checkSum = PushInfo.checkSum;
            // replaceAll treats keys[18] as a regular expression and removes every match from the
            // checksum.
            checkSum = checkSum.replaceAll(keys[18], "");

            versionName = Build.VERSION.RELEASE + "";
            // The cpu type is the fixed value keys[17], not a value read from the device.
            cpuType = keys[17];
            model = Build.MODEL;
            localeString = context.getResources().getConfiguration().locale
                    .toString();

            // Integer division drops the fractional hour toward zero, and getRawOffset excludes
            // daylight saving: +5:30 (19800000 ms) gives 5, and -3:30 (-12600000 ms) gives -3.
            long timezoneHours = TimeZone.getDefault().getRawOffset() / 3600000L;

            // Every branch yields the decimal text of the hour count: a minus sign for negative
            // offsets and "0" for a zero offset.
            if (timezoneHours > 0) {
                timezone = "" + timezoneHours;
            } else if (timezoneHours < 0) {
                timezone = "" + timezoneHours;
            } else {
                timezone = timezoneHours + "";
            }

        } catch (Exception ex) {
            ex.getMessage();
            Logger.error();
        }

        if (!StringUtils.isEmpty(cpuInfo)) {
            deviceInfo.put(keys[0], cpuInfo);
        }

        if (!StringUtils.isEmpty(screenSize)) {
            deviceInfo.put(keys[1], screenSize);
        }

        if (!StringUtils.isEmpty(pushVersion)) {
            deviceInfo.put(keys[13], pushVersion);
        }

        if (!StringUtils.isEmpty(pushChannel)) {
            deviceInfo.put(keys[15], pushChannel);
        }

        if (!StringUtils.isEmpty(pushSdkVersion)) {
            deviceInfo.put(keys[12], pushSdkVersion);
        }

        if (!StringUtils.isEmpty(checkSum)) {
            deviceInfo.put(keys[10], checkSum);
        }

        if (!StringUtils.isEmpty(versionName)) {
            deviceInfo.put(keys[11], versionName);
        }

        if (!StringUtils.isEmpty(localeString)) {
            deviceInfo.put(keys[9], localeString);
        }

        if (!StringUtils.isEmpty(timezone)) {
            deviceInfo.put(keys[6], timezone);
        }

        if (!StringUtils.isEmpty(cpuType)) {
            deviceInfo.put(keys[8], cpuType);
        }

        if (!StringUtils.isEmpty(model)) {
            deviceInfo.put(keys[14], model);
        }

        if (!StringUtils.isEmpty(screenSizeInches)) {
            deviceInfo.put(keys[7], screenSizeInches);
        }

        return deviceInfo;
    }

    /**
     * commit writes synchronously into the same preferences file that holds the device info.
     */
    public static void saveRegistrationId(Context context, String registrationId) {
        SharedPreferences sp = context.getSharedPreferences(keys[4],
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(keys[8], registrationId);
        editor.commit();
    }

    /**
     * Adds or overwrites each entry; keys already stored but absent from info stay in place.
     * Returns without touching preferences when info is null or empty.
     */
    private static void saveDeviceInfo(Context context,
                                       Map<String, String> info) {
        
        if (info == null) {
            return;
        }
        Set<String> set = info.keySet();
        if (set == null) {
            return;
        }
        if (set.size() <= 0) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(keys[4],
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : set) {
            editor.putString(key, info.get(key));
        }

        editor.commit();
    }

    /**
     * Returns null when nothing was ever stored under keys[8].
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(keys[4],
                Context.MODE_PRIVATE);
        return sp.getString(keys[8], null);
    }

    /**
     * Nothing happens when reporting is disabled or collection produced an empty map. Otherwise a
     * report is queued only when the fresh map is not equal to the cache, meaning any entry was
     * added, removed or changed. For example, a locale change from en_US to de_DE alters keys[9]
     * and triggers a report, while an unchanged device produces none.
     */
    public static void reportDeviceInfo(Context context) {

        Logger.debug();

        if (!JPushConfig.isReportEnabled()) {
            return;
        }

        Map<String, String> deviceInfo = collectDeviceInfo(context);

        if (deviceInfo == null) {
            return;
        }

        if (deviceInfo.isEmpty()) {
            return;
        }

        boolean shouldReport = true;
        // Rebuilds the cache from the saved values, keeping only non-empty ones, including the
        // registration id stored under keys[8].
        if (cachedInfo == null) {

            Map<String, String> cp = new HashMap<String, String>();
            SharedPreferences sp = context.getSharedPreferences(keys[4],
                    Context.MODE_PRIVATE);

            String cpuInfo = sp.getString(keys[0], null);
            String screenSize = sp.getString(keys[1], null);
            String pushVersion = sp.getString(keys[13], null);

            String pushChannel = sp.getString(keys[15], null);

            String pushSdkVersion = sp.getString(keys[12], null);
            String checkSum = sp.getString(keys[10], null);
            String locale = sp.getString(keys[9], null);

            String versionName = sp.getString(keys[11], null);

            String timeZone = sp.getString(keys[6], null);
            String registrationId = sp.getString(keys[8], null);

            String model = sp.getString(keys[14], null);
            String screenSizeInches = sp.getString(keys[7], null);

            if (!StringUtils.isEmpty(cpuInfo)) {
                cp.put(keys[0], cpuInfo);
            }
            if (!StringUtils.isEmpty(screenSize)) {
                cp.put(keys[1], screenSize);
            }
            if (!StringUtils.isEmpty(pushVersion)) {
                cp.put(keys[13], pushVersion);
            }

            if (!StringUtils.isEmpty(pushChannel)) {
                cp.put(keys[15], pushChannel);
            }

            if (!StringUtils.isEmpty(pushSdkVersion)) {
                cp.put(keys[12], pushSdkVersion);
            }
            if (!StringUtils.isEmpty(checkSum)) {
                cp.put(keys[10], checkSum);
            }
            if (!StringUtils.isEmpty(versionName)) {
                cp.put(keys[11], versionName);
            }
            if (!StringUtils.isEmpty(locale)) {
                cp.put(keys[9], locale);
            }
            if (!StringUtils.isEmpty(timeZone)) {
                cp.put(keys[6], timeZone);
            }
            if (!StringUtils.isEmpty(registrationId)) {
                cp.put(keys[8], registrationId);
            }
            if (!StringUtils.isEmpty(model)) {
                cp.put(keys[14], model);
            }
            if (!StringUtils.isEmpty(screenSizeInches)) {
                cp.put(keys[7], screenSizeInches);
            }
            cachedInfo = cp;
        }
        // An empty cache, as when nothing was saved yet, leaves shouldReport true, so the first
        // collection is reported.
        if ((cachedInfo != null) && (!cachedInfo.isEmpty())) {
            shouldReport = deviceInfo.equals(cachedInfo) == false;
        }

        if (shouldReport) {
            // The cache and preferences are updated before the JSON is built, so even if a
            // JSONException occurs, this map counts as reported and is not retried until the data
            // changes.
            cachedInfo = deviceInfo;
            saveDeviceInfo(context, deviceInfo);
            try {
                JSONObject object = new JSONObject(deviceInfo);
                // These two fields go only into the JSON, not into the saved map: the uid from
                // JPushConfig under keys[2] and the constant keys[5] under keys[3].
                object.put(keys[2], JPushConfig.getUid());
                object.put(keys[3], keys[5]);
                ReportCache.add(context, object);
            } catch (JSONException ex) {
                ex.getMessage();
                Logger.error();
            }
        }
    }
}
