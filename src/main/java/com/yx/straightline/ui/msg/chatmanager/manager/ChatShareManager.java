package com.yx.straightline.ui.msg.chatmanager.manager;

import android.database.Cursor;

import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.ChatShareDBManager;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.GroupChatShareBean;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.OneChatShareBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享卡片行的数据缓存：单聊按 (时间, 发送者)、群聊按 (时间, 群) 从 ChatShareDBManager 读出分享。
 */
public class ChatShareManager {

    private static ChatShareManager instance;

    private final Map<String, Object> shares = new HashMap<String, Object>();

    public static synchronized ChatShareManager getInstance() {
        if (instance == null) {
            instance = new ChatShareManager();
        }
        return instance;
    }

    public OneChatShareBean queryOneChatShare(String time, String userId) {
        String key = "0/" + userId + "/" + time;
        if (!shares.containsKey(key)) {
            Cursor c = ChatShareDBManager.queryOneChatShareByUserAndTime(time, userId);
            OneChatShareBean bean = null;
            try {
                if (c.moveToFirst()) {
                    bean = new OneChatShareBean();
                    bean.setUserIdA(c.getString(c.getColumnIndex("userIdA")));
                    bean.setUserIdB(c.getString(c.getColumnIndex("userIdB")));
                    bean.setTitle(c.getString(c.getColumnIndex("shareTitle")));
                    bean.setContent(c.getString(c.getColumnIndex("content")));
                    bean.setShareUrl(c.getString(c.getColumnIndex("shareUrl")));
                    bean.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
                    bean.setTime(c.getString(c.getColumnIndex("time")));
                    bean.setUniqueId(c.getString(c.getColumnIndex("uniqueId")));
                }
            } finally {
                c.close();
            }
            shares.put(key, bean);
        }
        return (OneChatShareBean) shares.get(key);
    }

    public OneChatShareBean getOneChatShare(String time, String userId) {
        return queryOneChatShare(time, userId);
    }

    public GroupChatShareBean queryGroupChatShare(String time, String groupId) {
        String key = "1/" + groupId + "/" + time;
        if (!shares.containsKey(key)) {
            Cursor c = ChatShareDBManager.queryGroupChatShareByGroupAndTime(time, groupId);
            GroupChatShareBean bean = null;
            try {
                if (c.moveToFirst()) {
                    bean = new GroupChatShareBean();
                    bean.setGroupId(c.getString(c.getColumnIndex("groupId")));
                    bean.setUserId(c.getString(c.getColumnIndex("userId")));
                    bean.setUserName(c.getString(c.getColumnIndex("userName")));
                    bean.setTitle(c.getString(c.getColumnIndex("shareTitle")));
                    bean.setContent(c.getString(c.getColumnIndex("content")));
                    bean.setShareUrl(c.getString(c.getColumnIndex("shareUrl")));
                    bean.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
                    bean.setTime(c.getString(c.getColumnIndex("time")));
                    bean.setUniqueId(c.getString(c.getColumnIndex("uniqueId")));
                }
            } finally {
                c.close();
            }
            shares.put(key, bean);
        }
        return (GroupChatShareBean) shares.get(key);
    }

    public GroupChatShareBean getGroupChatShare(String time, String groupId) {
        return queryGroupChatShare(time, groupId);
    }

    public void clear() {
        shares.clear();
    }
}
