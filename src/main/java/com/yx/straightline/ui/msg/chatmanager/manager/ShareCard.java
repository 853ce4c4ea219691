package com.yx.straightline.ui.msg.chatmanager.manager;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字消息的缓存（按时间，群聊再按群）：正文 message 和它的朗读文件 filePath（voiceTag）。
 */
public class ShareCard {

    public static class Item {
        private final String voiceTag;
        private final String messageText;

        Item(String voiceTag, String messageText) {
            this.voiceTag = voiceTag;
            this.messageText = messageText;
        }

        public String getVoiceTag() {
            return voiceTag;
        }

        public String getMessageText() {
            return messageText;
        }

        public String getContent() {
            return messageText;
        }
    }

    private static ShareCard instance;

    private final Map<String, Item> items = new HashMap<String, Item>();

    public static synchronized ShareCard getInstance() {
        if (instance == null) {
            instance = new ShareCard();
        }
        return instance;
    }

    public static ShareCard get() {
        return getInstance();
    }

    /** 单聊文字消息，没有返回 null */
    public Item findOneFriend(String time) {
        String key = "0" + time;
        if (!items.containsKey(key)) {
            items.put(key, read(DBManager.queryOneChatTextMsg(time)));
        }
        return items.get(key);
    }

    public Item findByTime(String time) {
        return findOneFriend(time);
    }

    /** 群聊文字消息，没有返回 null */
    public Item findFriend(String time, String groupId) {
        String key = groupId + "/" + time;
        if (!items.containsKey(key)) {
            items.put(key, read(DBManager.queryGroupChatTextMsg(groupId, time)));
        }
        return items.get(key);
    }

    public Item findForward(String time, String groupId) {
        return findFriend(time, groupId);
    }

    public void clear() {
        items.clear();
    }

    private Item read(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return new Item(cursor.getString(cursor.getColumnIndex("filePath")),
                        cursor.getString(cursor.getColumnIndex("message")));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
