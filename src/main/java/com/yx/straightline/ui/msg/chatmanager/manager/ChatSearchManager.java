package com.yx.straightline.ui.msg.chatmanager.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天记录查找缓存，离开聊天界面时清空。
 */
public class ChatSearchManager {

    private static ChatSearchManager instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized ChatSearchManager getInstance() {
        if (instance == null) {
            instance = new ChatSearchManager();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
