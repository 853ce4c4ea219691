package com.yx.straightline.ui.msg.transmit;

import android.content.Context;
import android.os.Handler;

import com.cyvatix.CSendMessageOfGroupChat;

/**
 * 转发图片到群聊（path 为本地图片，"02"），结果同 GroupTextTransmitTask
 */
public class GroupFileTransmitTask extends GroupTextTransmitTask {

    public GroupFileTransmitTask(Context context, String groupId, String myId, String path, Handler handler,
                                 String type, int index, int success, int fail) {
        super(handler, success, fail, "[图片]");
        task = new CSendMessageOfGroupChat(context, groupId, myId, path, this, type);
    }
}
