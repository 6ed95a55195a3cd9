/*
 * Declares the build-specific values the app reads: server and version-check locations, update and
 * login switches, enabled features, proxy endpoint, mode and edition.
 */
package com.example.app;

import com.example.manager.FeatureGate;

import java.util.List;

public interface AppSettings {
    String getBaseUrl();
    String getVersionPath();
    int getVersionCode();

    boolean isCheckUpdateEnabled();
    boolean isLoginEnabled();

    String getFallbackDownloadUrl();

    List<FeatureGate.Feature> getFeatures();

    String getProxyHost();
    int getProxyPort();

    int getMode();

    int getEdition();
}
