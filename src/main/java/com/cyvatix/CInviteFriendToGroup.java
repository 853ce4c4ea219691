package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.rennotro.CircleActions;

/**
 * 邀请好友入群 (addGroupMember.action)：与创建群同样的 jsonList 请求与结果处理，成功返回的JSON带 time
 */
public class CInviteFriendToGroup extends CCreateGroup {

	public CInviteFriendToGroup(Context context, String sendMessage, Handler handler, int success, int fail) {
		super(context, handler, sendMessage, success, fail);
		Tag = "CInviteFriendToGroup";
		Action = CircleActions.INVITEFRIENDTOGROUP;
	}
}
