package com.yx.straightline.ui.msg.chatmanager.messagetop;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息置顶标记（"1" 置顶 / "0" 不置顶）的内存缓存；没缓存时读 MessageTopDBManager 存下的值，都没有返回 null。
 */
public class MessageTopManager {

    private static MessageTopManager instance;

    private Map<String, String> topFlags = new HashMap<String, String>();

    public static synchronized MessageTopManager getInstance() {
        if (instance == null) {
            instance = new MessageTopManager();
        }
        return instance;
    }

    public String getTopFlag(String groupId) {
        String flag = topFlags.get(groupId);
        if (flag == null) {
            Cursor cursor = null;
            try {
                cursor = MessageTopDBManager.getMessageTop(groupId);
                if (cursor.getCount() > 0) {
                    flag = cursor.getString(cursor.getColumnIndex("showName"));
                    topFlags.put(groupId, flag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }

    public void putTopFlag(String groupId, String flag) {
        topFlags.put(groupId, flag);
    }
}
