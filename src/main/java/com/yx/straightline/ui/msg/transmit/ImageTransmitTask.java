package com.yx.straightline.ui.msg.transmit;

import android.content.Context;
import android.os.Handler;

import com.cyvatix.CSendMessageOfOneChat;

/**
 * 转发图片到单聊（path 为本地图片），结果同 SingleTextTransmitTask
 */
public class ImageTransmitTask extends SingleTextTransmitTask {

    public ImageTransmitTask(Handler handler, String myId, String peerId, String text, String path, String type,
                             int index, Context context, int success, int fail) {
        super(handler, success, fail, "[图片]");
        task = new CSendMessageOfOneChat(context, this, myId, peerId, text, path, type);
    }
}
