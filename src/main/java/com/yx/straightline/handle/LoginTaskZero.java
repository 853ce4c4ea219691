package com.yx.straightline.handle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyvatix.UpdateDeviceTokenTask;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录的请求
 * 
 */
public class LoginTaskZero extends AsyncTask<Object, Void, Object> {

	private Context context;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private String password;// 登录的密码
	private final String Tag = "LoginTaskZero";
	private int success;
	private int fail;

	/**
	 * success and fail are the message codes sent to the caller's handler for each login outcome.
	 * When that handler is null, nothing is reported.
	 */
	public LoginTaskZero(Context context, Handler handler, int success, int fail) {
		this.handler = handler;
		this.context = context;
		this.success = success;
		this.fail = fail;
		// MyHandler is built here, so it runs on the Looper of the thread that constructs the
		// task.
		mHandler = new MyHandler(this);
	}

	/**
	 * Holds the task only weakly, so queued messages do not keep it alive. Code 1 is posted by
	 * doInBackground. -102 and -2 can arrive through UpdateDeviceTokenTask, which is given this
	 * handler.
	 */
	static class MyHandler extends Handler {
		WeakReference<LoginTaskZero> loginTaskZeroWeakReference;

		public MyHandler(LoginTaskZero loginTaskZero) {
			loginTaskZeroWeakReference = new WeakReference<LoginTaskZero>(
					loginTaskZero);
		}

		@Override
		public void handleMessage(Message msg) {
			FriendInfo friendInfo;
			FriendAvatarInfo avatarInfo;
			switch (msg.what) {
			case -102:
				LoginTaskZero loginTaskZero = loginTaskZeroWeakReference.get();
				Log.i("LoginTaskZero", "更新注册Id成功");
				final GetAvatarFilePathTask task = new GetAvatarFilePathTask(
						GlobalParams.loginZXID);
				// Runs on the thread pool so it does not wait behind other AsyncTasks on the
				// serial executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				friendInfo = new FriendInfo();
				friendInfo.setLine(CommonUtil.CIRCLETEAID);
				friendInfo.setNickname("圆形团队");
				friendInfo.setUsername("");
				friendInfo.setRemark("");
				friendInfo.setAttention("0");
				DBManager.insertFriendInfo(friendInfo);
				avatarInfo = new FriendAvatarInfo();
				avatarInfo.setUserId(CommonUtil.CIRCLETEAID);
				avatarInfo.setAvatarType("1");
				// The avatar file is named after the user id, e.g. id "42" gives AVATARFILEPATH +
				// "42.png".
				avatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH
						+ CommonUtil.CIRCLETEAID + ".png");
				avatarInfo.setMd5("0");
				DBManager.insertFriendAvatar(avatarInfo);
				friendInfo = new FriendInfo();
				friendInfo.setLine(CommonUtil.NEWS);
				friendInfo.setNickname("新闻平台");
				friendInfo.setUsername("");
				friendInfo.setRemark("");
				friendInfo.setAttention("0");
				DBManager.insertFriendInfo(friendInfo);
				avatarInfo = new FriendAvatarInfo();
				avatarInfo.setUserId(CommonUtil.NEWS);
				avatarInfo.setAvatarType("1");
				avatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH
						+ CommonUtil.NEWS + ".png");
				avatarInfo.setMd5("0");
				DBManager.insertFriendAvatar(avatarInfo);
				break;
			case -2:
				loginTaskZero = loginTaskZeroWeakReference.get();
				Log.i("LoginTaskZero", "更新注册Id失败");
				if (loginTaskZero.handler != null) {
					Message message = new Message();
					message.what = -2;
					message.obj = "登录失败";
					loginTaskZero.handler.sendMessage(message);
				}
				break;
			case 1:
				BasicShowMsgResponse object = (BasicShowMsgResponse) msg.obj;
				loginTaskZero = loginTaskZeroWeakReference.get();
				String loginId = PreferenceUtils.getString(loginTaskZero.context,
						"USERID");
				if (object.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					MainApplication.getInstance().isLogin = true;
					// 登录成功，初始化数据库，全局变量中存储相关的用户个人信息
					DBManager.initDataBase(loginTaskZero.context);
					SetLoginData.getInstance().UserInfoSave(loginTaskZero.context,
							loginTaskZero.password);
					Log.i("LoginTaskZero",
							"注册ID的值："
									+ PreferenceUtils.getString(
											loginTaskZero.context, "REGISTERID"));
					UpdateDeviceTokenTask updateDeviceTokenRegisterIdTask = new UpdateDeviceTokenTask(loginTaskZero.mHandler);
					// The stored USERID is passed as both of the first two arguments, and the
					// stored registration id as the third.
					updateDeviceTokenRegisterIdTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, loginId, loginId,
							PreferenceUtils.getString(loginTaskZero.context,
									"REGISTERID"));
					// Success is reported without waiting for the device token update to finish.
					if (loginTaskZero.handler != null) {
						loginTaskZero.handler.sendEmptyMessage(loginTaskZero.success);
					}
				} else {
					if (loginTaskZero.handler != null) {
						Message message = new Message();
						message.what = loginTaskZero.fail;
						message.obj = object;
						loginTaskZero.handler.sendMessage(message);
					}

				}
				break;
			default:
				break;
			}
		}

	}

	private MyHandler mHandler;

	@Override
	protected Object doInBackground(Object... params) {

		// params are username, password and device token, in that order. The password is kept so
		// it can be saved after a successful login.
		hmParams.put("username", params[0]);
		hmParams.put("password", params[1]);
		this.password = (String) params[1];
		hmParams.put("deviceToken", params[2]);
		hmParams.put("deviceType", "1");
		hmParams.put("type", "1");

		String Url = "login.action";
		String arr = PreferenceUtils.getString(MainApplication.getInstance(), "access_token");
		// An empty stored access_token is replaced with "0" before the request is sent.
		if ("".equals(arr)) {
			PreferenceUtils.setString(MainApplication.getInstance(), "access_token",
					"0");
		}

		BaseHttpResponse response = HandleHttper.executePost(Url, getParams(), null);

		BasicShowMsgResponse object = HandleData(response);
		// The result is handled through mHandler rather than onPostExecute, so it runs on the
		// handler's thread even though the value is also returned.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = object;
		mHandler.sendMessage(msg);
		return object;
	}

	/**
	 * handle the response of login
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse object = new BasicShowMsgResponse();

		if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {

			// A null body returns the response with neither error nor message set.
			if (response.getMessage() != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.getMessage());

					JSONArray jsonArray = new JSONArray();
					jsonArray.put(jsonObject);

					if (jsonArray.length() < 0) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						return object;
					}
					JSONObject jt = (JSONObject) jsonArray.get(0);

					Log.i(Tag, "注册后，登录的时候，返回的消息:" + jt.toString());

					// Only the first character of "message" decides the outcome. A character other
					// than 0 to 3 leaves the response without error or message.
					String result = jt.getString("message").substring(0, 1);

					if (("1").equals(result)) {
						object.setExtra(jt.getString("notice"));
						// The password and login data are stored before the response is marked
						// 100.
						GlobalParams.password = password;
						SetLoginData.getInstance().setData(context, jt);
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						object.setMessage("登录成功");
					} else if (("0").equals(result)) {
						object.setError(1);
						object.setMessage("用户没注册");
					} else if (("2").equals(result)) {
						object.setError(1);
						object.setMessage("密码错误");
					} else if (("3").equals(result)) {
						object.setError(1);
						object.setMessage("操作异常，请重试");
					}

				} catch (JSONException e) {

					object.setError(1);
					object.setMessage("发生错误，请重试");
					e.printStackTrace();
				}
			}

		} else {
			// -101 marks a transport failure, as opposed to 1, which covers a server refusal or a
			// parse error.
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("网络不畅通，请先检查网络");
		}
		return object;
	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// When no registration id is stored, JPush is initialized again on cancel.
		if (PreferenceUtils.getString(context, "REGISTERID").equals("")) {
			JPushInterface.init(context);
		}
	}
}
