/*
 * Persists update-check state in the PrefKeys.UpdateKey preference file: a status number, the
 * fields of an UpdateInfo spread over separate keys, and a map of patch names to addresses stored
 * as JSON. Saving and loading use the same seven keys, so a saved UpdateInfo can be rebuilt by
 * loadUpdateInfo.
 */
package com.example.data.prefs;

import com.example.bean.UpdateInfo;

import java.util.Map;

public class UpdatePrefs {
    public static int getUpdateStatusType() {
        // Reads 0 until a status has been stored.
        return PrefsHelper.getInt(PrefKeys.UpdateKey.class, "updateStatusType", 0);
    }

    public static void setUpdateStatusType(int updateStatusType) {
        PrefsHelper.putInt(PrefKeys.UpdateKey.class, "updateStatusType", updateStatusType);
    }

    public static void saveUpdateInfo(UpdateInfo info) {
        // A null argument writes the values of a new default UpdateInfo, overwriting whatever was
        // stored before.
        if (info == null) {
            info = new UpdateInfo();
        }
        // Each put commits separately, so the seven keys are written one by one rather than as one
        // atomic batch.
        PrefsHelper.putString(PrefKeys.UpdateKey.class, "updateInfoByName", info.getName());
        PrefsHelper.putString(PrefKeys.UpdateKey.class, "updateInfoByInfo", info.getInfo());
        PrefsHelper.putString(PrefKeys.UpdateKey.class, "updateInfoByUrl", info.getUrl());
        PrefsHelper.putString(PrefKeys.UpdateKey.class, "apkFilePath", info.getApkFilePath());
        PrefsHelper.putFloat(PrefKeys.UpdateKey.class, "updateInfoByVersion", info.getVersion());
        PrefsHelper.putFloat(PrefKeys.UpdateKey.class, "availableVersion", info.getAvailable());
        PrefsHelper.putBoolean(PrefKeys.UpdateKey.class, "isRelease", info.isRelease());
    }

    public static UpdateInfo loadUpdateInfo() {
        // Missing strings fall back to empty, versions to 0.0 and isRelease to false, so this
        // never returns null even if nothing was saved.
        String name = PrefsHelper.getString(PrefKeys.UpdateKey.class, "updateInfoByName", "");
        String info = PrefsHelper.getString(PrefKeys.UpdateKey.class, "updateInfoByInfo", "");
        String url = PrefsHelper.getString(PrefKeys.UpdateKey.class, "updateInfoByUrl", "");
        String apkPath = PrefsHelper.getString(PrefKeys.UpdateKey.class, "apkFilePath", "");
        float aFloat = PrefsHelper.getFloat(PrefKeys.UpdateKey.class, "updateInfoByVersion", 0.0f);
        float aFloat1 = PrefsHelper.getFloat(PrefKeys.UpdateKey.class, "availableVersion", 0.0f);
        boolean aBoolean = PrefsHelper.getBoolean(PrefKeys.UpdateKey.class, "isRelease", false);
        // The APK path is not a constructor argument, so it is set afterwards.
        UpdateInfo updateInfo = new UpdateInfo(name, info, url, aFloat, aFloat1, aBoolean);
        updateInfo.setApkFilePath(apkPath);
        return updateInfo;
    }

    /**
     * 可升级的补丁名和地址
     */
    public static void setPatchesNames(Map<String, String> patchesNames) {
        PrefsHelper.putMap(PrefKeys.UpdateKey.class, "patchesNames", patchesNames);
    }

    public static Map<String, String> getPatchesNames() {
        // Returns null when no patch map has ever been stored, and an empty map when the stored
        // text is empty or unparsable.
        return PrefsHelper.getMap(PrefKeys.UpdateKey.class, "patchesNames", null);
    }

}
