package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.yx.straightline.ui.msg.groupinfo.DeleteManager;

/**
 * 群主解散群（dissolveGroup.action），成功后删掉本地的群；handler 收到 1 或 -1（obj 为错误码）。
 */
public class DisbandGroupTask extends CDisbandGroup {

    public DisbandGroupTask(Context context, Handler handler, String groupId, String userId) {
        super(context, DeleteManager.afterSuccess(context, handler, groupId), groupId, userId);
    }

    public void start() {
        excute();
    }
}
