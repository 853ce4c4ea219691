package com.yx.straightline.ui.msg.groupinfo;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.creategroup.GroupMember;
import com.yx.straightline.ui.msg.creategroup.GroupMemberStore;
import com.yx.straightline.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个群的成员（group_member_info）。getMembers 总是同一个列表，load 时清空重填，
 * 所以拿着它的适配器只需 notifyDataSetChanged。
 */
public class GroupMemberCache {
    private static GroupMemberCache instance;
    private final List<GroupMember> members = new ArrayList<GroupMember>();
    private final List<GroupMember> groupMembers = new ArrayList<GroupMember>();
    private final List<GroupMember> invitableFriends = new ArrayList<GroupMember>();
    private int memberCount;

    public static synchronized GroupMemberCache getInstance() {
        if (instance == null) {
            instance = new GroupMemberCache();
        }
        return instance;
    }

    /** 群的全部成员 */
    public void load(String groupId) {
        members.clear();
        readMembers(groupId, null, members);
        memberCount = members.size();
    }

    /** 可以被删除的成员：除自己以外的全部成员 */
    public void loadGroupMembers(String groupId) {
        groupMembers.clear();
        readMembers(groupId, UserPrefs.getInstance().getString(null, "USERID"), groupMembers);
    }

    /** 还不在群里的好友 */
    public void loadInvitableFriends(String groupId) {
        invitableFriends.clear();
        GroupMemberStore.readFriends(DBManager.queryInviteByFriendTableAndGroupMemberTable(groupId), invitableFriends);
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    public List<GroupMember> getInvitableFriends() {
        return invitableFriends;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void clear() {
        members.clear();
        groupMembers.clear();
        invitableFriends.clear();
        memberCount = 0;
    }

    private static void readMembers(String groupId, String skipId, List<GroupMember> out) {
        Cursor c = DBManager.queryGroupMemberInfo(groupId);
        if (c == null) {
            return;
        }
        for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("groupMemberId"));
            if (id.equals(skipId)) {
                continue;
            }
            GroupMember m = new GroupMember();
            m.setId(id);
            m.setName(c.getString(c.getColumnIndex("groupMemberNichName")));
            m.setSex(c.getString(c.getColumnIndex("sex")));
            m.setAge(c.getString(c.getColumnIndex("age")));
            m.setRegion(c.getString(c.getColumnIndex("memberAddress")));
            out.add(m);
        }
        c.close();
    }
}
