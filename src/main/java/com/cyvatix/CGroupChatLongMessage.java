package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.rennotro.CircleActions;

/**
 * 拉取群聊长文本消息（groupChatLongTextMsg.action：time, group_id, group_member_id）。
 * 与单聊长文本同样处理：成功时把服务器返回的原始字符串交给 handler，msg.what 为调用者给的成功码；失败只记日志。
 */
public class CGroupChatLongMessage extends CChatLongMessage {

	public CGroupChatLongMessage(Context context, Handler handler, String time, String groupId,
			String groupMemberId, int success) {
		super(context, handler, time, success);
		Tag = "CGroupChatLongMessage";
		Action = CircleActions.GROUPCHATLONGMESSAGEACTION;
		params.put("group_id", groupId);
		params.put("group_member_id", groupMemberId);
	}
}
