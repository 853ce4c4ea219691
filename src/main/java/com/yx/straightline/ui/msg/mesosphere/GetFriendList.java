/*
 * Requests a user's contact list and, on either outcome, broadcasts the refresh action using the
 * stored Context. It then tells an optional caller Handler 9 for success or 10 for failure. Both
 * entry points share the one singleton, its handler field and its stored Context.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetContactInfoList;
import com.evvovio.EvvoVio;

/**
 * 获取好友列表
 * 
 *
 */
public class GetFriendList{

	private Context context;
	private String Tag = "GetFriendList";
	private Handler myHandler;
	
	private static GetFriendList getFriendList;
	
	public static GetFriendList getInstance() {
		if (getFriendList == null) {
			getFriendList = new GetFriendList();
		}
		return getFriendList;
	}
	
	private GetFriendList() {}

	public void getContactInfoList(Context context, String zxid) {
		// 获取好友列表
		this.context = context;
		CGetContactInfoList cGetContactInfoList = new CGetContactInfoList(null,
				zxid, handler, 1, -1);
		cGetContactInfoList.excute();
	}
	

	/**
	 * myHandler is kept after this call, so a later getContactInfoList call also sends 9 or 10 to
	 * it.
	 */
	public void getContactInfoList1(Context context, String zxid,Handler myHandler) {
		// 获取好友列表
		this.context = context;
		this.myHandler = myHandler;
		CGetContactInfoList cGetContactInfoList = new CGetContactInfoList(context,
				zxid, handler, 1, -1);
		cGetContactInfoList.excute();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 获取好友列表成功
				EvvoVio.circleLog(Tag, "获取好友的列表成功");
				Intent intent1 = new Intent(
						"com.yx.straightline.refresh_abuout_group_message");
				// context is the one stored by the latest call and must be non-null here, since
				// sendBroadcast is called on it.
				context.sendBroadcast(intent1);
				if (myHandler != null) {
					myHandler.sendEmptyMessage(9);
				}
				break;
			case -1:// 获取好友的列表失败
				EvvoVio.circleLog(Tag, "获取好友的列表失败");
				if (msg.obj != null) {
					String string = (String) msg.obj;
					EvvoVio.circleLog(Tag, "返回的错误码：" + string);
				}
				Intent intent2 = new Intent(
						"com.yx.straightline.refresh_abuout_group_message");
				context.sendBroadcast(intent2);
				if (myHandler != null) {
					myHandler.sendEmptyMessage(10);
				}
				
				break;
			default:
				break;
			}
		};
	};
}
