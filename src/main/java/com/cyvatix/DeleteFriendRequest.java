package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 新版删除好友（NewUpdataOtherInfo）：由 CDeleteFriend 删除（push.action Type 09，它也删本地好友），
 * 成功后发出新版页面等待的 "DeleteFriendInfo"（userId），再把 success / fail 交给调用者
 */
public class DeleteFriendRequest {
	private Context context;
	private Handler handler;
	private String userId;
	private String friendId;
	private int success;
	private int fail;

	public DeleteFriendRequest(Context context, Handler handler, String userId, String friendId, int success, int fail) {
		this.context = context;
		this.handler = handler;
		this.userId = userId;
		this.friendId = friendId;
		this.success = success;
		this.fail = fail;
	}

	public void execute() {
		new CDeleteFriend(context, resultHandler, userId, friendId).excute();
	}

	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent intent = new Intent("DeleteFriendInfo");
				intent.putExtra("userId", friendId);
				context.sendBroadcast(intent);
			}
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, msg.what == 1 ? success : fail, msg.obj));
			}
		}
	};
}
