package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;

/**
 * 新版同意（type "0"，带新好友的 FriendInfo）或拒绝（type "1"）好友申请：由 CApproveOrRefustFriend 发出
 * （push.action Type 07）。成功后像旧版 VerifyFriendActivity 一样存好友、删申请，并发出申请页等待的
 * "CApproveOrRefustFriend.add" / ".delete"（userId）；调用者的 handler 收到 1 或 -1（obj 为错误码）
 */
public class AddFriendTask2 {
	private Context context;
	private Handler handler;
	private String userId;
	private String friendId;
	private String type;
	private FriendInfo info;

	public AddFriendTask2(Context context, Handler handler, String userId, String friendId, String type) {
		this(context, handler, userId, friendId, type, null);
	}

	public AddFriendTask2(Context context, Handler handler, String userId, String friendId, String type, FriendInfo info) {
		this.context = context;
		this.handler = handler;
		this.userId = userId;
		this.friendId = friendId;
		this.type = type;
		this.info = info;
	}

	public void execute() {
		new CApproveOrRefustFriend(context, resultHandler, userId, friendId, type).excute();
	}

	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				boolean agree = "0".equals(type) && info != null;
				if (agree) {
					DBManager.insertFriendInfo(info);
				}
				DBManager.deleteApplicationAndWaiteInfo(friendId);
				Intent intent = new Intent(agree ? "CApproveOrRefustFriend.add" : "CApproveOrRefustFriend.delete");
				intent.putExtra("userId", friendId);
				context.sendBroadcast(intent);
			}
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, msg.what, msg.obj));
			}
		}
	};
}
