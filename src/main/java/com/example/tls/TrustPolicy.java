/*
 * Supplies two switches: whether server chains get checked and whether client-check logging runs.
 */
package com.example.tls;

public interface TrustPolicy {

    boolean isVerifyEnabled();

    boolean isDebugEnabled();
}
