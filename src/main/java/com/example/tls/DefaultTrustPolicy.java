package com.example.tls;

import com.example.app.SyimApp;

/**
 * Server certificates are always verified; the checks are logged in debug mode.
 */
public class DefaultTrustPolicy implements TrustPolicy {

    @Override
    public boolean isVerifyEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return SyimApp.isDebugMode();
    }
}
