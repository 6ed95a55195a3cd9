/*
 * Extends SmackBridge with lookups that separate the main-server user from all other users.
 */
package com.solrebex.syimpro.service;

import com.example.bean.User;
import com.example.service.smack.SmackBridge;

import java.util.List;

public interface SyimServiceApi extends SmackBridge {

    User getMainUser();

    List<User> getNonMainUsers();
}
