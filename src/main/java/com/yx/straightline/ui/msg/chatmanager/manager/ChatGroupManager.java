package com.yx.straightline.ui.msg.chatmanager.manager;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天里显示的名字：好友（备注优先，其次昵称）、群成员在群里的名字、群名称。
 * 刚改过的备注和群名称先记在内存里，其余从本地库读。
 */
public class ChatGroupManager {
    private static ChatGroupManager instance;
    private final Map<String, String> remarks = new HashMap<String, String>();
    private final Map<String, String> memberNames = new HashMap<String, String>();
    private final Map<String, String> groupNames = new HashMap<String, String>();

    public static synchronized ChatGroupManager getInstance() {
        if (instance == null) {
            instance = new ChatGroupManager();
        }
        return instance;
    }

    /** 好友显示名；不认识的人用他在群里的名字；都没有时为 null */
    public String getFriendName(String userId) {
        String remark = remarks.get(userId);
        if (remark != null && remark.length() > 0) {
            return remark;
        }
        Cursor c = DBManager.queryContactInfo(userId);
        try {
            if (c != null && c.moveToFirst()) {
                String dbRemark = c.getString(c.getColumnIndex("remark"));
                if (remark == null && dbRemark != null && dbRemark.trim().length() > 0) {
                    return dbRemark;
                }
                return c.getString(c.getColumnIndex("nickName"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return memberNames.get(userId);
    }

    public String getShowName(String userId) {
        return getFriendName(userId);
    }

    public void setRemark(String userId, String remark) {
        remarks.put(userId, remark);
    }

    /** 清掉备注后显示昵称 */
    public void clearRemark(String userId) {
        remarks.put(userId, "");
    }

    public void putMemberRemark(String userId, String name) {
        memberNames.put(userId, name);
    }

    public void saveGroupMember(String userId, String name) {
        putMemberRemark(userId, name);
    }

    public String getGroupName(String groupId) {
        String name = groupNames.get(groupId);
        return name != null ? name : DBManager.queryGroupName(groupId);
    }

    public void updateGroupName(String groupId, String name) {
        groupNames.put(groupId, name);
    }
}
