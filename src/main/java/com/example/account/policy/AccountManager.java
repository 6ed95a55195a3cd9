package com.example.account.policy;

/**
 * Account policy of the chat service: whether saved accounts log in by themselves, and whether
 * only one account may be logged in at a time.
 */
public interface AccountManager {

    boolean isAutoLoginEnabled();

    boolean isSingleLoginEnforced();
}
