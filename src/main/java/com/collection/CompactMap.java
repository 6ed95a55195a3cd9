package com.collection;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Map shared between threads (room chats, SSL factories per host).
 */
public class CompactMap<K, V> extends ConcurrentHashMap<K, V> {
}
