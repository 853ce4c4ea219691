package com.yx.straightline.ui.msg.transmit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CSendMessageOfOneChat;

import org.json.JSONObject;

/**
 * 转发到单聊：由 CSendMessageOfOneChat 发出，结果以 success / fail 码回给 handler，obj 为 String[]{内容, 时间}
 */
public class SingleTextTransmitTask extends Handler {
    protected CSendMessageOfOneChat task;
    private Handler handler;
    private int success;
    private int fail;
    private String content;

    public SingleTextTransmitTask(Context context, Handler handler, String myId, String peerId, String text,
                                  String uniqueId, String type, int success, int fail, String flag) {
        this(handler, success, fail, text);
        task = new CSendMessageOfOneChat(context, this, myId, peerId, text, "", type);
    }

    SingleTextTransmitTask(Handler handler, int success, int fail, String content) {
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
        String time = msg.obj instanceof JSONObject ? ((JSONObject) msg.obj).optString("tTime") : "";
        handler.obtainMessage(msg.what == 1 ? success : fail, new String[]{content, time}).sendToTarget();
    }
}
