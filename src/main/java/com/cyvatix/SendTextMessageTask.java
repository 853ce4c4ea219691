package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.ui.main.MainApplication;

/**
 * 新版群聊发送文字（"01"）或表情（"04"，两段文字都是表情编号）：存库和服务器答复后 handler 收到 1/-1，
 * obj 为会话预览，并广播会话数据变化让群聊界面重新装入消息。
 */
public class SendTextMessageTask extends CSendMessageToGroupChat {

    public SendTextMessageTask(Context context, String groupId, String groupMemberId, String text,
                               Handler handler, String type) {
        super(context, groupId, groupMemberId, text, withPreview(handler, text), type);
    }

    public SendTextMessageTask(Context context, String groupId, String groupMemberId, String text,
                               String expressionNum, Handler handler, String type) {
        super(context, groupId, groupMemberId, text, expressionNum, withPreview(handler, "[表情]"), type);
    }

    public void send() {
        excute();
    }

    private static Handler withPreview(final Handler handler, final String preview) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MainApplication.getInstance().sendBroadcast(new Intent(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED));
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg.what, preview));
                }
            }
        };
    }
}
