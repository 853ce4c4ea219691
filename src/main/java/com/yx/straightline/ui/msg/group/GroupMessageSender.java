package com.yx.straightline.ui.msg.group;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CCreateGroup;
import com.cyvatix.CInviteFriendToGroup;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.utils.UserPrefs;

import org.json.JSONObject;

import java.util.List;

/**
 * 新版建群和邀请入群：请求服务器（createGroup.action / addGroupMember.action），
 * 成功后把群和成员写入本地库，再把结果交给调用者的 handler。
 * 建群成功 msg.obj 是群号，邀请成功没有 obj；失败 msg.obj 是服务器的错误码。
 */
public class GroupMessageSender {
    private static GroupMessageSender instance;

    public static synchronized GroupMessageSender getInstance() {
        if (instance == null) {
            instance = new GroupMessageSender();
        }
        return instance;
    }

    public void createGroup(final Context context, final Handler handler, String sendMessage, final int success,
                            final int fail, final List<GroupMemberInfo> members, final String groupType) {
        new CCreateGroup(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    reply(handler, fail, msg.obj);
                    return;
                }
                JSONObject json = (JSONObject) msg.obj;
                String groupId = json.optString("group_id");
                String time = json.optString("time");
                String me = UserPrefs.getInstance().getString(context, "USERID");
                GroupInfo info = new GroupInfo();
                info.setGroupId(groupId);
                info.setGroupMasterId(me);
                info.setGroupType(groupType);
                info.setGroupCreateTime(time);
                info.setAvateFilePath("");
                info.setGroupDisturb("0");
                info.setGroupIntroduction(" ");
                info.setGroupName(UserPrefs.getInstance().getString(context, "nickName") + "_群" + groupId);
                DBManager.insertGroupInfo(info, null);
                GroupMemberInfo host = new GroupMemberInfo();
                host.setMemberId(me);
                host.setNickName(UserPrefs.getInstance().getString(context, "nickName"));
                host.setRole("2");
                members.add(host);
                saveMembers(groupId, time, members);
                reply(handler, success, groupId);
            }
        }, sendMessage, 1, -1).excute();
    }

    public void inviteMembers(final Handler handler, String sendMessage, final int success, final int fail,
                              final List<GroupMemberInfo> members) {
        new CInviteFriendToGroup(null, sendMessage, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    reply(handler, fail, msg.obj);
                    return;
                }
                String time = ((JSONObject) msg.obj).optString("time");
                for (GroupMemberInfo info : members) {
                    DBManager.deleteGroupAddOrApplicationInfo(info.getGroupId(), info.getMemberId());
                }
                saveMembers(null, time, members);
                reply(handler, success, null);
            }
        }, 1, -1).excute();
    }

    private static void saveMembers(String groupId, String time, List<GroupMemberInfo> members) {
        for (GroupMemberInfo info : members) {
            if (groupId != null) {
                info.setGroupId(groupId);
            }
            info.setAddGroupTime(time);
        }
        DBManager.insertGroupMemberInfo(members, null, "1");
    }

    private static void reply(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
