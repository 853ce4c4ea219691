package com.yx.straightline.ui.msg.chatmanager.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天录音缓存，离开聊天界面时清空。
 */
public class ChatRecordManager {

    private static ChatRecordManager instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static synchronized ChatRecordManager getInstance() {
        if (instance == null) {
            instance = new ChatRecordManager();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }
}
