/*
 * Keeps three message-related boolean settings in memory as a lazily created singleton and mirrors
 * each change into MessagePrefs. The fields are read from preferences once, when the instance is
 * built. Each setter updates the cached field and the stored preference together, so the getters
 * never touch storage. After releaseInstance, the next getInstance builds a fresh object that
 * reloads all three values from preferences.
 */
package com.example.config;

import com.example.data.prefs.MessagePrefs;

public class ConfigManager {

    private boolean uploadControl = MessagePrefs.getMultitaskUploadControl();
    private boolean uploadForce = MessagePrefs.getMultitaskUploadForce();

    private boolean offlineDayBefore = MessagePrefs.getOfflineMessageDayBefore();


    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built instance.
     */
    private static volatile ConfigManager mInstance;

    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the reference; nothing is written, because every setter has already persisted its
     * value.
     */
    public static void releaseInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    private ConfigManager() {

    }

    public boolean getUploadControl() {
        return uploadControl;
    }

    /**
     * Writes memory first, then preferences; a later getInstance reload therefore sees the same
     * value.
     */
    public void setUploadControl(boolean uploadControl) {
        this.uploadControl = uploadControl;
        MessagePrefs.setMultitaskUploadControl(uploadControl);
    }

    public boolean getUploadForce() {
        return uploadForce;
    }

    public void setUploadForce(boolean uploadForce) {
        this.uploadForce = uploadForce;
        MessagePrefs.setMultitaskUploadForce(uploadForce);
    }

    public void setOfflineDayBefore(boolean offlineDayBefore) {
        this.offlineDayBefore = offlineDayBefore;
        MessagePrefs.setOfflineMessageDayBefore(offlineDayBefore);
    }

    public boolean getOfflineDayBefore() {
        return offlineDayBefore;
    }

}
