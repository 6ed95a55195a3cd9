/*
 * Supplies one process-wide AppSettings object, chosen once from the debugType boolean resource:
 * DebugConfig when it is true, ReleaseConfig otherwise. Callers reach it through
 * getInstance().getConfig(), so the choice holds until the process restarts. Both variants extend
 * BaseSettings. They differ in base URL, version file, the extra UPLOAD_FILE_SPLIT feature and how
 * isLoginEnabled is answered.
 */
package com.example.app;

import com.example.data.prefs.AccountPrefs;
import com.example.manager.FeatureGate;
import com.example.syim.R;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    /**
     * Reads resources through SyimApp.getApplication(), so the first getInstance call must come
     * after SyimApp.onCreate has stored the application; before that it returns null.
     */
    private AppConfig(){
        if (SyimApp.getApplication().getResources().getBoolean(R.bool.debugType)){
            config = new DebugConfig();
        }else {
            config = new ReleaseConfig();
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile AppConfig instance;
    private AppSettings config;

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two racing threads from each building one.
     */
    public static AppConfig getInstance(){
        if (instance == null){
            synchronized (AppConfig.class){
                if (instance == null){
                    instance = new AppConfig();
                }
            }
        }
        return  instance;
    }

    public AppSettings getConfig() {
        return config;
    }

    private class DebugConfig extends BaseSettings{

        /**
         * Returned directly by getFeatures, so callers receive this live, mutable list itself.
         */
        List<FeatureGate.Feature> features = new ArrayList<>();
        DebugConfig(){
            features.add(FeatureGate.Feature.REGISTER_AUTO);
            features.add(FeatureGate.Feature.QR_CODE_ENCRYPT);
            features.add(FeatureGate.Feature.REMIND_MESSAGE);
            features.add(FeatureGate.Feature.SSL);
            features.add(FeatureGate.Feature.SEND_FILE_OTHER);
            features.add(FeatureGate.Feature.SHORTCUT_BADGER);
            // Present only in the debug list; the release list holds the other six entries.
            features.add(FeatureGate.Feature.UPLOAD_FILE_SPLIT);
        }

        @Override
        public List<FeatureGate.Feature> getFeatures() {
            return features;
        }
        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public boolean isLoginEnabled() {
            return true;
        }

        @Override
        public String getBaseUrl() {
            return "http://pc.service-host.example/app_test/";
        }

        @Override
        public String getVersionPath() {
            return "sxt_version_test.xml";
        }

        @Override
        public int getVersionCode() {
            return 3;
        }

        @Override
        public boolean isCheckUpdateEnabled() {
            return true;
        }

        @Override
        public String getFallbackDownloadUrl() {
            return "http://download.portal-host.example/download/?";
        }

    }

    private class ReleaseConfig extends BaseSettings{

        List<FeatureGate.Feature> features = new ArrayList<>();

        ReleaseConfig(){
            features.add(FeatureGate.Feature.REGISTER_AUTO);
            features.add(FeatureGate.Feature.QR_CODE_ENCRYPT);
            features.add(FeatureGate.Feature.REMIND_MESSAGE);
            features.add(FeatureGate.Feature.SSL);
            features.add(FeatureGate.Feature.SEND_FILE_OTHER);
            features.add(FeatureGate.Feature.SHORTCUT_BADGER);
        }

        /**
         * Unlike the debug variant's constant true, this reads the preference on every call, so
         * the result can change while the app runs.
         */
        @Override
        public boolean isLoginEnabled() {
            return AccountPrefs.isDirectMessageEnabled();
        }

        @Override
        public List<FeatureGate.Feature> getFeatures() {
            return features;
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public String getBaseUrl() {
            return "http://logic.service-host.example/download/files/app/";
        }

        @Override
        public String getVersionPath() {
            return "sxt_version.xml";
        }

        @Override
        public int getVersionCode() {
            return 3;
        }

        @Override
        public boolean isCheckUpdateEnabled() {
            return true;
        }

        @Override
        public String getFallbackDownloadUrl() {
            return "http://download.portal-host.example/download/?";
        }


    }

}
