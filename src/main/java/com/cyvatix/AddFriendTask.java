package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendRequest;

/**
 * 新版加好友（NewAddFriend、NewContactActivity）：由 CAddFriend 发出申请（push.action Type 05），
 * 成功后像旧版 AddFriend 一样把申请记入待验证表并广播，再把 success / fail（obj 为错误码）交给调用者
 */
public class AddFriendTask {
	private Context context;
	private Handler handler;
	private String userId;
	private String friendId;
	private String nickName;
	private FriendRequest request;
	private int success;
	private int fail;

	public AddFriendTask(Context context, Handler handler, String userId, String friendId, String nickName,
			FriendRequest request, int success, int fail) {
		this.context = context;
		this.handler = handler;
		this.userId = userId;
		this.friendId = friendId;
		this.nickName = nickName;
		this.request = request;
		this.success = success;
		this.fail = fail;
	}

	public void start() {
		new CAddFriend(context, resultHandler, userId, friendId).excute();
	}

	public void execute() {
		start();
	}

	private Handler resultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				request.setShowName(nickName);
				request.setState("1");
				DBManager.insertFriendRequest(request);
				context.sendBroadcast(new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED));
			}
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, msg.what == 1 ? success : fail, msg.obj));
			}
		}
	};
}
