package com.yx.straightline.utils;

import android.support.v4.util.LruCache;

import com.yx.straightline.db.DBManager;

/**
 * 群聊界面用的群名缓存：按群号记群名称，缓存里没有时从 group_info 读并记下。
 */
public class GroupNameCache {
    private static GroupNameCache instance;

    public static synchronized GroupNameCache getInstance() {
        if (instance == null) {
            instance = new GroupNameCache();
        }
        return instance;
    }

    public LruCache<String, String> createCache() {
        return new LruCache<String, String>(50);
    }

    /** 从通知进入时用的临时缓存 */
    public LruCache<String, String> createTempCache() {
        return new LruCache<String, String>(1);
    }

    public String resolveName(LruCache<String, String> cache, String groupId) {
        String name = cache.get(groupId);
        if (name == null) {
            name = DBManager.queryGroupName(groupId);
            cache.put(groupId, name);
        }
        return name;
    }

    public String lookupName(LruCache<String, String> cache, String groupId) {
        return resolveName(cache, groupId);
    }
}
