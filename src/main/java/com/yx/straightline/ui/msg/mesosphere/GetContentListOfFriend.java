/*
 * Syncs friend-list changes for a user. It starts a fetch of friends who deleted the user and a
 * fetch of friend applications and additions, then handles the second fetch's replies on mHandler.
 * Case 1 acknowledges each type "09" entry in one CMessageRecieve batch and starts a profile
 * search for the other user; that search replies as case 2, whose result is saved as an avatar row
 * and a friend row. The userId and context stored by changedFriendList are read later by these
 * callbacks, so a new call changes what replies still in flight will use.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetDeleteFriend;
import com.cyvatix.CGetFriendApplicationAndWaite;
import com.cyvatix.CMessageRecieve;
import com.cyvatix.CSearchFriend;
import com.rennotro.CircleActions;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取新增加的好友的信息
 * 
 */
public class GetContentListOfFriend {

	private int success ;
	private int fail ;
	
	/**
	 * 双重检查的单例
	 */
	private static GetContentListOfFriend mInstance;

	private GetContentListOfFriend() {
	}

	public static GetContentListOfFriend getInstance() {
        if (mInstance == null) {
            synchronized (GetContentListOfFriend.class) {
                if (mInstance == null) {
                    mInstance = new GetContentListOfFriend();
                }
            }
        }
        return mInstance;
    }
	
	private String Tag = "GetContentListOfFriend";
	private Context context;
	private String userId;
	private Handler handler;

	/**
	 * The two fetches are started back to back without waiting for each other; only the second
	 * reports to mHandler.
	 */
	public void changedFriendList(Context context, String userId,Handler handler,int success,int fail) {
		this.userId = userId;
		this.context = context;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		getDeleteFriendList(context, userId);
		getAddFriendList(context, userId);
	}

	// 拉取删除了自己的好友的信息
	private void getDeleteFriendList(Context context, String userId) {
		// No handler is passed, so this class never sees this fetch's result.
		CGetDeleteFriend cGetDeleteFriend = new CGetDeleteFriend(context, null,
				userId);
		cGetDeleteFriend.excute();
	}

	// 拉取加了自己和自己的好友的信息
	private void getAddFriendList(Context context, String userId) {
		CGetFriendApplicationAndWaite cGetFriendApplicationAndWaite = new CGetFriendApplicationAndWaite(
				context, userId, mHandler, 1, -1);
		cGetFriendApplicationAndWaite.excute();
	}

	// 结果回调
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failures of the application fetch (-1) and of a profile search (-2) are only logged.
			case -1:
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "错误码:" + msg.obj);
				}
				break;
			case -2:
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "错误码:" + msg.obj);
				}
				break;
			case 1:
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "返回的结果：" + msg.obj);
					try {
						JSONArray jaList = (JSONArray) msg.obj;
						String memberId = null;
						JSONObject jsonsTemp = null;
						JSONArray newsJson = new JSONArray();
						for (int i = 0; i < jaList.length(); i++) {
							jsonsTemp = jaList.getJSONObject(i);
							memberId = jsonsTemp.getString("Aline");
							// 类型为09的消息需要回应
							if (jsonsTemp.getString("type").equals("09")) {
								JSONObject putJson = new JSONObject();
								// Bline is our own userId, read from the field written by the
								// latest changedFriendList call.
								putJson.put("Bline", userId);
								putJson.put("time", jsonsTemp.getString("time"));
								putJson.put("Type", "09");
								newsJson.put(putJson);
								// A search is started only when Aline differs from our own userId, and
								// its result arrives as case 2.
								if (memberId != null && !memberId.equals(userId)) {
									CSearchFriend cSearchFriend = new CSearchFriend(
											context, memberId, mHandler, 2, -2);
									cSearchFriend.excute();
								}

							}
						}
						// Sent only when at least one "09" entry was found; e.g. three entries
						// with one "09" give a batch of one.
						if (newsJson.length() > 0) {
							// 调用接口,回应已收到的消息
							CMessageRecieve cMessageRecieve = new CMessageRecieve(
									null, newsJson,
									CircleActions.MSGADDFRIENDACTION);
							cMessageRecieve.excute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "返回的结果：" + msg.obj);
					JSONObject jsontp = (JSONObject) msg.obj;
					try {
						String zx_id = jsontp.getString("zx_id");
						String img_type = jsontp.getString("img_type");
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);
						friendAvatarInfo.setAvatarType(img_type);
						friendAvatarInfo.setMd5(jsontp.getString("img_setTime"));
						// An img_type of "2" stores img_num as the avatar path; any other type
						// stores img_url.
						if (img_type.equals("2")) {
							friendAvatarInfo.setAvatarPath(jsontp.getString("img_num"));
						} else {
							friendAvatarInfo.setAvatarPath(jsontp.getString("img_url"));
						}
						DBManager.insertFriendAvatar(friendAvatarInfo);
						FriendInfo info = new FriendInfo();
						info.setLine(zx_id);
						info.setMd5(jsontp.getString("address"));
						info.setNickname(jsontp.getString("nickname"));
						info.setRemark("");
						info.setUsername(jsontp.getString("username"));
						info.setSex(jsontp.getString("sex"));
						info.setAge(jsontp.getString("age"));
						// New friends start with an empty remark and Attention "0".
						info.setAttention("0");
						DBManager.insertFriendInfo(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
