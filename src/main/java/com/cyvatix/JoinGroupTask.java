package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;

/**
 * 加入推荐群（addRecommendGroup.action），成功后把群资料和成员拉到本地；
 * handler 收到 success（obj 为群号）或 fail（obj 为错误码）。
 */
public class JoinGroupTask extends CAddRecommend {

    public JoinGroupTask(Context context, final Handler handler, final String groupId, String userId,
                         final int success, final int fail) {
        super(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 9) {
                    GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupMemberListAndOneGroupInfo(groupId);
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg.what == 9 ? success : fail, msg.what == 9 ? groupId : msg.obj));
                }
            }
        }, groupId, userId);
    }

    public void execute() {
        excute();
    }
}
