/*
 * Sends a push request with Type 07 and Msg 0 to push.action and, when the server answers exactly
 * "1", stores the person as a friend in the local database. execute must be given at least two
 * params, which go into the JSON payload as Aline and Bline. HandleData does the insert on the
 * background thread and then posts to mHandler. On success mHandler starts GetAvatarFilePathTask
 * for the friend's id and tells the caller's Handler with what 1, otherwise with what -1 and the
 * error text.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.SearchFriendInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意或拒绝好友请求
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class ApproveFriendTask extends AsyncTask<Object, Void, Object> {

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private String Msg_userName;
	private String Msg_zxId;
	private String Msg_nickname;
	private String Msg_address;
	private String sex;
	/**
	 * The friend's details are copied from SearchFriendInfo at construction, so HandleData can
	 * build the FriendInfo without keeping that object.
	 */
	private String age;

	/**
	 * @param handler
	 * @param searchFriendInfo
	 *            好友数据
	 */
	public ApproveFriendTask(Handler handler, SearchFriendInfo searchFriendInfo) {
		this.handler = handler;
		this.Msg_userName = searchFriendInfo.getUsername();
		this.Msg_address = searchFriendInfo.getAddress();
		this.Msg_nickname = searchFriendInfo.getNickname();
		this.Msg_zxId = searchFriendInfo.getZx_id();
		this.sex = searchFriendInfo.getSex();
		this.age = searchFriendInfo.getAge();

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = new JSONObject();
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		BaseHttpResponse httpResponse;
		try {
			// With fewer than two params this throws ArrayIndexOutOfBoundsException, which the
			// JSONException catch below does not cover.
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);
			json.put("Type", "07");
			json.put("Msg", "0");
			json.put("HttpRequest", "post");
			// The whole JSON object travels as one string under pushStr rather than as separate
			// form fields.
			hmParams.put("pushStr", json.toString());

			String url = "push.action";
			httpResponse = HandleHttper
					.executePost(url, getParams(), null);
			showMsg = HandleData(httpResponse);

		} catch (JSONException e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
		}

		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param response
	 *            服务器返回的结果
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (null != response.getMessage()) {
					jsontwo = new JSONObject(response.getMessage());
					// Here the entire message must equal "0" or "1", unlike the first-character
					// checks in the other tasks; "10" matches neither, so showMsg stays as
					// constructed and nothing is inserted.
					if (jsontwo.getString("message").equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (jsontwo.getString("message").equals("1")) {

						FriendInfo friendInfo;
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

						friendInfo = new FriendInfo();
						friendInfo.setLine(this.Msg_zxId);
						friendInfo.setNickname(this.Msg_nickname);
						friendInfo.setUsername(this.Msg_userName);
						// A newly stored friend starts with an empty remark and attention "0".
						friendInfo.setRemark("");
						friendInfo.setAttention("0");
						friendInfo.setSex(sex);
						friendInfo.setAge(age);

						// Runs on the background thread before the UI is told, so the row already
						// exists when the caller's handler sees success.
						DBManager.insertFriendInfo(friendInfo);
					}
				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("请求失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}

	/**
	 * 处理UI 进行的操作
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message message = new Message();

				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese;

					// Started only after a confirmed success, from the handler's thread;
					// THREAD_POOL_EXECUTOR lets it run in parallel instead of waiting behind other
					// tasks on AsyncTask's default serial executor.
					GetAvatarFilePathTask getAvatarFilePathTask = new GetAvatarFilePathTask(
							Msg_zxId);
					getAvatarFilePathTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, Msg_zxId);

				} else {
					message.what = -1;
					message.obj = responese.getMessage();
				}
				handler.sendMessage(message);
				break;
			}
		}
	};
}
