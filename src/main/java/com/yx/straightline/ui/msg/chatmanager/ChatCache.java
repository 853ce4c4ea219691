package com.yx.straightline.ui.msg.chatmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 一对一聊天界面的缓存，离开聊天界面时清空。
 */
public class ChatCache {

    private static ChatCache instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized ChatCache getInstance() {
        if (instance == null) {
            instance = new ChatCache();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
