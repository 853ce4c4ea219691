package com.yx.straightline.ui.msg.chatmanager.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天草稿缓存，离开聊天界面时清空。
 */
public class ChatDraftManager {

    private static ChatDraftManager instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized ChatDraftManager getInstance() {
        if (instance == null) {
            instance = new ChatDraftManager();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
