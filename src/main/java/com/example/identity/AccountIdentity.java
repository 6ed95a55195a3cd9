package com.example.identity;

/**
 * Key material for CryptoUtil: getHost and getKind encode invitation codes, getAccountName encodes
 * message bodies. All clients must use the same values.
 */
public class AccountIdentity {

    public static String getHost() {
        return "syim-code-primary-7c1e";
    }

    public static String getKind() {
        return "syim-code-secondary-4a9d";
    }

    public static String getAccountName() {
        return "syim-message-body-2f6b";
    }
}
