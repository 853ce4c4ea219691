package com.yx.straightline.ui.msg.groupinfo;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群（group_info）。getGroups 总是同一个列表，load 时清空重填。
 */
public class GroupCache {
    private static GroupCache instance;
    private final List<GroupInfo> groups = new ArrayList<GroupInfo>();

    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    public void load() {
        groups.clear();
        Cursor c = DBManager.queryGroupInfo();
        if (c == null) {
            return;
        }
        for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
            GroupInfo info = new GroupInfo();
            info.setGroupId(c.getString(c.getColumnIndex("groupId")));
            info.setGroupName(c.getString(c.getColumnIndex("groupName")));
            info.setGroupMasterId(c.getString(c.getColumnIndex("groupMasterId")));
            info.setGroupType(c.getString(c.getColumnIndex("groupType")));
            info.setGroupIntroduction(c.getString(c.getColumnIndex("groupIntroduction")));
            info.setGroupDisturb(c.getString(c.getColumnIndex("groupDisturb")));
            groups.add(info);
        }
        c.close();
    }

    public void loadGroups() {
        load();
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }

    public List<GroupInfo> getRefreshedGroups() {
        return groups;
    }

    public void clear() {
        groups.clear();
    }
}
