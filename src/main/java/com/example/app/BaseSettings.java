/*
 * Supplies proxy and edition defaults for AppSettings implementations and leaves URLs, version
 * data, features and switches to subclasses.
 */
package com.example.app;

import com.example.manager.FeatureGate;

public abstract class BaseSettings implements AppSettings {

    @Override
    public String getProxyHost() {
        // A host is returned only when getFeatures lists VOIP; getProxyPort returns its port
        // regardless.
        if (getFeatures() != null && getFeatures().contains(FeatureGate.Feature.VOIP)) {
            return  "proxy.service-host.example";
        }
        return null;
    }

    @Override
    public int getProxyPort() {
        return 8805;
    }

    @Override
    public int getEdition() {
        return 0;
    }
}
