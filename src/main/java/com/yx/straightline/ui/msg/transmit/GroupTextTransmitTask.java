package com.yx.straightline.ui.msg.transmit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CSendMessageOfGroupChat;

/**
 * 转发到群聊：由 CSendMessageOfGroupChat 发出（文字 "01"），结果以 success / fail 码回给 handler，obj 为会话内容
 */
public class GroupTextTransmitTask extends Handler {
    protected CSendMessageOfGroupChat task;
    private Handler handler;
    private int success;
    private int fail;
    private String content;

    public GroupTextTransmitTask(Context context, String groupId, String myId, String text, Handler handler,
                                 String type, int success, int fail, String flag) {
        this(handler, success, fail, text);
        task = new CSendMessageOfGroupChat(context, groupId, myId, text, this, type);
    }

    GroupTextTransmitTask(Handler handler, int success, int fail, String content) {
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.content = content;
    }

    public void start() {
        task.excute();
    }

    @Override
    public void handleMessage(Message msg) {
        handler.obtainMessage(msg.what == 1 ? success : fail, content).sendToTarget();
    }
}
