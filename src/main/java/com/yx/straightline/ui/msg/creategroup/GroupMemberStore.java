package com.yx.straightline.ui.msg.creategroup;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 建群时可选的好友（friend_info），每次 load 重新读库。
 */
public class GroupMemberStore {
    private static GroupMemberStore instance;
    private final List<GroupMember> friends = new ArrayList<GroupMember>();

    public static synchronized GroupMemberStore getInstance() {
        if (instance == null) {
            instance = new GroupMemberStore();
        }
        return instance;
    }

    public void load() {
        friends.clear();
        readFriends(DBManager.queryContactInfoAll(), friends);
    }

    public List<GroupMember> getFriends() {
        return friends;
    }

    public void clear() {
        friends.clear();
    }

    /** 好友表的每一行（带 avatarFilePath 列，圆形团队、资讯和竞猜三个系统号除外）变成一个未选中的 GroupMember，游标随后关闭 */
    public static void readFriends(Cursor c, List<GroupMember> out) {
        if (c == null) {
            return;
        }
        for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("userId"));
            if (CommonUtil.CIRCLETEAID.equals(id) || CommonUtil.NEWS.equals(id) || CommonUtil.GUESS.equals(id)) {
                continue;
            }
            GroupMember m = new GroupMember();
            m.setId(id);
            m.setRemark(c.getString(c.getColumnIndex("remark")));
            m.setName(c.getString(c.getColumnIndex("nickName")));
            m.setUsername(c.getString(c.getColumnIndex("userName")));
            m.setImageType(c.getString(c.getColumnIndex("avatarType")));
            m.setAvatar(c.getString(c.getColumnIndex("avatarFilePath")));
            m.setSex(c.getString(c.getColumnIndex("sex")));
            m.setAge(c.getString(c.getColumnIndex("age")));
            out.add(m);
        }
        c.close();
    }
}
