/*
 * Tells callers which SmackBridge implementation to start: it returns the SyimService class
 * itself, not an instance.
 */
package com.example.syim.service.locator;

import com.solrebex.syimpro.service.SyimService;

import com.example.service.smack.SmackBridge;

public class ServiceLocator {
    public static Class<? extends SmackBridge> getServiceClass(){
        return SyimService.class;
    }
}
