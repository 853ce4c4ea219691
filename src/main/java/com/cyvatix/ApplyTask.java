package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;

/**
 * 群主同意（agree "0"）或拒绝（"1"）一个入群申请（addGroupResponse.action）。
 * 成功后删掉本地的申请；同意且给了成员资料时把他写进群成员。handler 收到 1 或 -1（obj 为错误码）。
 */
public class ApplyTask extends CAgreeOrFuseAddGroup {

    public ApplyTask(Context context, Handler handler, String groupId, String groupType, String groupMasterId,
                     String memberId, String isAgree) {
        this(context, handler, groupId, groupType, groupMasterId, memberId, isAgree, null);
    }

    public ApplyTask(Context context, final Handler handler, final String groupId, String groupType, String groupMasterId,
                     final String memberId, final String isAgree, final GroupMemberInfo info) {
        super(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if ("0".equals(isAgree) && info != null) {
                        DBManager.insertGroupMemberInfo(info);
                    }
                    DBManager.deleteGroupAddOrApplicationInfo(groupId, memberId);
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg.what, msg.obj));
                }
            }
        }, groupId, groupType, groupMasterId, memberId, isAgree);
    }

    public void execute() {
        excute();
    }
}
