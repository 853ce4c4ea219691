package com.cyvatix;

import android.content.Context;
import android.os.Handler;

/**
 * 群聊发送语音（"03"，voiceTime 为秒数）或图片（"02"，number 为相册的第几张）：
 * 发送结束 handler 收到 1/-1，obj 为会话预览（[图片]/[语音]）。
 */
public class SendMediaMessageTask extends SendImageOrVoiceToGroupChatTask {

	public SendMediaMessageTask(Context context, String groupId, String groupMemberId, String audioPath,
			Handler handler, String type, String voiceTime) {
		super(context, groupId, groupMemberId, audioPath, handler, type, voiceTime);
	}

	public SendMediaMessageTask(Context context, String groupId, String groupMemberId, String imagePath,
			Handler handler, String type, int number) {
		super(context, groupId, groupMemberId, imagePath, handler, type);
	}

	public SendMediaMessageTask(Context context, String groupId, String groupMemberId, String imagePath,
			Handler handler, String type, int number, String way) {
		this(context, groupId, groupMemberId, imagePath, handler, type, number);
	}

	public void send() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	public void sendVoice() {
		send();
	}
}
