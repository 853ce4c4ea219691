/*
 * Looks up one user's avatar settings on the server and stores them locally, with no callback to
 * any caller. doInBackground posts the id as zx_id to ownImg.action. HandleData turns the reply
 * into a FriendAvatarInfo and saves it through DBManager. It returns that object as the response
 * extra with code 2, or code 1 with a text on failure, and onPostExecute only logs the result.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAvatarFilePathTask extends AsyncTask<Object, Void, Object> {

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();// 参数
	private String userId;

	public GetAvatarFilePathTask(String userId) {
		Log.i("GetAvatarFilePathTask", "GetAvatarFilePathTask userId is"+userId);
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("GetAvatarFilePathTask", "GetAvatarFilePathTask doInBackground userId is "+userId);
		hmParams.put("zx_id", userId);
		String action = "ownImg.action";
		BaseHttpResponse response = HandleHttper.executePost(action,
				getParams(), null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		BasicShowMsgResponse showMsg = (BasicShowMsgResponse) result;
		Log.i("GetAvatarFilePathTask", "GetAvatarFilePathTask onPostExecute result is "+showMsg);
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					jsontwo = new JSONObject(response.getMessage());

					Log.i("GetAvatarFilePathTask", "单个好友的头像：" + jsontwo
							.toString());
					FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
					friendAvatarInfo.setUserId(userId);
					// The imgType, imgTime, imgNum and imgUrl keys must all be present where read,
					// because getString throws JSONException otherwise, and the catch reports that
					// as 其他错误 with nothing saved.
					friendAvatarInfo.setAvatarType(jsontwo.getString("imgType"));
					friendAvatarInfo.setMd5(jsontwo.getString("imgTime"));
					// Type "2" stores the imgNum value as the path, replacing an empty imgNum with
					// "1". Any other type stores imgUrl and starts a separate thread to download
					// that image.
					if (friendAvatarInfo.getAvatarType().equals("2")) {
						if (jsontwo.getString("imgNum").equals("")) {
							friendAvatarInfo.setAvatarPath("1");
						} else {
							friendAvatarInfo.setAvatarPath(jsontwo
									.getString("imgNum"));
						}
					} else {
						friendAvatarInfo.setAvatarPath(jsontwo.getString("imgUrl"));
						//如果是自定义头像，还需要获取头像
						GetFriendAvatarThread thread = new GetFriendAvatarThread(
								null, userId, jsontwo
								.getString("imgUrl"), 1,101);
						// The download runs on its own thread, so this task neither waits for it
						// nor learns whether it worked, and the database row below is written
						// without waiting for it.
						thread.start();
					}
					DBManager.insertFriendAvatar(friendAvatarInfo);
					showMsg.setExtra(friendAvatarInfo);
					// 2 and 1 are this class's success and failure codes. A null reply body leaves
					// showMsg with neither code set.
					showMsg.setError(2);
				}
			} else {
				showMsg.setError(1);
				showMsg.setMessage("获取失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
		}
		return showMsg;
	}

}
