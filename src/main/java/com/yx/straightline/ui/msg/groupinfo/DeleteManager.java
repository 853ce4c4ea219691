package com.yx.straightline.ui.msg.groupinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.db.DBManager;

/**
 * 我解散或退出了一个群：删掉本地关于这个群的一切，再广播 "DeleteManager.DeleteGroupInfo"（extra groupId），
 * 群信息、群列表、成员页和群聊页收到后关闭或刷新。
 */
public class DeleteManager {

    public static void deleteGroup(Context context, String groupId) {
        DBManager.deleteGroupInfo(groupId);
        DBManager.deleteGroupMemberList(groupId);
        DBManager.deleteGroupChatMessageList(groupId);
        DBManager.deleteContact(groupId);
        DBManager.deleteGroupChatTimeNum(groupId);
        Intent intent = new Intent("DeleteManager.DeleteGroupInfo");
        intent.putExtra("groupId", groupId);
        context.sendBroadcast(intent);
    }

    /** 服务器答应（what 1）后先删本地再转给 target */
    public static Handler afterSuccess(final Context context, final Handler target, final String groupId) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    deleteGroup(context, groupId);
                }
                if (target != null) {
                    target.sendMessage(target.obtainMessage(msg.what, msg.obj));
                }
            }
        };
    }
}
