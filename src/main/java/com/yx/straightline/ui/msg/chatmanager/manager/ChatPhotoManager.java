package com.yx.straightline.ui.msg.chatmanager.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天图片缓存，离开聊天界面时清空。
 */
public class ChatPhotoManager {

    private static ChatPhotoManager instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized ChatPhotoManager getInstance() {
        if (instance == null) {
            instance = new ChatPhotoManager();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
