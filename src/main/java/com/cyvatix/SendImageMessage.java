package com.cyvatix;

import android.content.Context;
import android.os.Handler;

/**
 * 一对一聊天发送图片（"02"）或语音（"03"，text 为秒数）：存库后 handler 收到 1（obj 为空，刷新列表），
 * 发送结束收到 1/-1，obj 为 String[]{会话预览, 服务器时间}。imageType 0 拍照、1 相册，extra 为相册的第几张。
 */
public class SendImageMessage extends SendImageOrVoiceToOneChatTask {

	public SendImageMessage(Context context, Handler handler, String userIdA, String userIdB, String text,
			String filePath, String type, int imageType) {
		super(handler, userIdA, userIdB, text, filePath, type);
	}

	public SendImageMessage(Context context, Handler handler, String userIdA, String userIdB, String text,
			String filePath, String type, int imageType, String extra) {
		this(context, handler, userIdA, userIdB, text, filePath, type, imageType);
	}

	public void send() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	public void sendImage() {
		send();
	}
}
