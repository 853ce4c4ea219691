package com.yx.straightline.ui.msg.chatmanager.manager;

import com.yx.straightline.utils.NickNameCache;

/**
 * 聊天行里发送者的显示名（群里先群名片，再好友备注/昵称），按 (groupId, userId) 查 NickNameCache。
 */
public class ContactNameManager {

    private static ContactNameManager instance;

    public static synchronized ContactNameManager getInstance() {
        if (instance == null) {
            instance = new ContactNameManager();
        }
        return instance;
    }

    public static ContactNameManager get() {
        return getInstance();
    }

    public String getName(String groupId, String userId) {
        NickNameCache cache = NickNameCache.getInstance();
        return cache.getName(cache.getNickCache(), userId, groupId);
    }

    public String getContactName(String groupId, String userId) {
        return getName(groupId, userId);
    }

    public String getRemarkName(String groupId, String userId) {
        return getName(groupId, userId);
    }
}
