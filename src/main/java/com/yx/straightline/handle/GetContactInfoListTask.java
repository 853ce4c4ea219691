/*
 * Downloads a user's contact list and rebuilds the local friend records from it. doInBackground
 * posts params[0] as zx_id, and HandleData keeps the parsed reply in the object field and marks
 * the response with code 2. onPostExecute hands object to MyHandler, which converts the friendList
 * array into FriendInfo rows with Gson and saves them. It then adds three fixed built-in contacts
 * with local avatars, clears the nickname cache, and tells the caller's handler success or fail.
 * Cancellation goes through the same MyHandler fail path.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.evvovio.EvvoVio;
import com.google.gson.Gson;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactInfoListTask extends AsyncTask<Object,Void,Object> {

	/**
	 * Starts as an empty object and is replaced on the worker thread by HandleData. onPostExecute
	 * runs after that write, so MyHandler always sees the parsed reply when the code is 2.
	 */
	private JSONObject object = new JSONObject();
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private int success;
	private int fail;
	private MyHandler mHandler;

	/**
	 * With this constructor handler stays null, so the list is still saved but no one is notified.
	 */
	public GetContactInfoListTask() {
	}

	public GetContactInfoListTask(Handler handler, int success, int fail) {
		this.handler = handler;
		this.success = success;
		this.fail = fail;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created here, on the thread that called execute, so MyHandler's database work and
		// callbacks run on that thread's Looper. It must exist before onPostExecute or onCancelled
		// post to it.
		mHandler = new MyHandler(this);
	}

	/**
	 * Holds the task only through a WeakReference, so a queued message does not by itself keep the
	 * task reachable.
	 */
	static class MyHandler extends Handler{
		WeakReference<GetContactInfoListTask> getContactInfoListTaskWeakReference;
		public MyHandler(GetContactInfoListTask getContactInfoListTask) {
			getContactInfoListTaskWeakReference = new WeakReference<>(getContactInfoListTask);
		}

		@Override
		public void handleMessage(Message msg) {
			GetContactInfoListTask getContactInfoListTask = getContactInfoListTaskWeakReference.get();
			switch (msg.what) {
				case 1:
					JSONObject sList2 = (JSONObject)msg.obj;
					// An empty JSON object is treated as a failure rather than as an empty friend
					// list.
					if (sList2 != null && sList2.length() > 0) {
						try {
							// A reply without friendList throws JSONException, and the catch
							// reports fail without writing anything to the database.
							JSONArray jaList = sList2.getJSONArray("friendList");
							Log.i("GetContactInfoListTask", "好友列表："+jaList);
							ArrayList<FriendInfo> infoList = new ArrayList<FriendInfo>();
							// 对象形式
							Gson gson = new Gson();
							for (int i1 = 0; i1 < jaList.length(); i1++) {
								// Each array element is turned back into JSON text so that Gson
								// can map its fields onto FriendInfo.
								String sTemp = jaList.get(i1).toString();
								FriendInfo info = gson.fromJson(sTemp, FriendInfo.class);
								infoList.add(info);
							}
							DBManager.insertFriendInfoList(infoList);
							FriendInfo friendInfo=new FriendInfo();
							// Each built-in contact uses a CommonUtil id, avatar type "1", md5 "0"
							// and a path of AVATARFILEPATH + id + ".png". For the team entry, for
							// example, the path is AVATARFILEPATH followed by CIRCLETEAID and
							// ".png".
							friendInfo.setLine(CommonUtil.CIRCLETEAID);
							friendInfo.setNickname("圆形团队");
							friendInfo.setUsername("");
							friendInfo.setRemark("");
							friendInfo.setAttention("0");
							friendInfo.setSex("1");
							friendInfo.setAge("20");

							DBManager.insertFriendInfo(friendInfo);
							FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
							friendAvatarInfo.setUserId(CommonUtil.CIRCLETEAID);

							friendAvatarInfo.setAvatarType("1");
							friendAvatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.CIRCLETEAID + ".png");
							friendAvatarInfo.setMd5("0");

							DBManager.insertFriendAvatar(friendAvatarInfo);

							FriendInfo friendInfo2=new FriendInfo();
							friendInfo2.setLine(CommonUtil.NEWS);
							friendInfo2.setNickname("新闻平台");
							friendInfo2.setUsername("");
							friendInfo2.setRemark("");
							friendInfo2.setAttention("0");
							friendInfo2.setSex("1");
							friendInfo2.setAge("20");

							DBManager.insertFriendInfo(friendInfo2);
							FriendAvatarInfo friendAvatarInfo2 = new FriendAvatarInfo();
							friendAvatarInfo2.setUserId(CommonUtil.NEWS);

							friendAvatarInfo2.setAvatarType("1");
							friendAvatarInfo2.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.NEWS + ".png");
							friendAvatarInfo2.setMd5("0");

							DBManager.insertFriendAvatar(friendAvatarInfo2);


							FriendInfo friendInfo3 = new FriendInfo();
							friendInfo3.setLine(CommonUtil.GUESS);
							friendInfo3.setNickname("每日一猜");
							friendInfo3.setUsername("");
							friendInfo3.setUsername("");
							friendInfo3.setRemark("");
							friendInfo3.setAttention("0");

							DBManager.insertFriendInfo(friendInfo3);
							FriendAvatarInfo friendAvatarInfo3 = new FriendAvatarInfo();
							friendAvatarInfo3.setUserId(CommonUtil.GUESS);

							friendAvatarInfo3.setAvatarType("1");
							friendAvatarInfo3.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.GUESS + ".png");
							friendAvatarInfo3.setMd5("0");

							DBManager.insertFriendAvatar(friendAvatarInfo3);

							// Evicting every cached nickname after the new rows are written means
							// later lookups read the updated names rather than the old cached
							// ones.
							LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
							if(nickCache != null && nickCache.size() > 0){
								nickCache.evictAll();
							}
							// Success is sent as an empty message, so the caller receives no data
							// and must read the saved records from the database.
							if (getContactInfoListTask.handler != null) {
								getContactInfoListTask.handler.sendEmptyMessage(getContactInfoListTask.success);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (getContactInfoListTask.handler != null) {
								getContactInfoListTask.handler.sendEmptyMessage(getContactInfoListTask.fail);
							}
						}
					} else {
						if (getContactInfoListTask.handler != null) {
							getContactInfoListTask.handler.sendEmptyMessage(getContactInfoListTask.fail);
						}
					}
					break;
				// Both a non-2 result from onPostExecute and a cancellation arrive here. The text
				// is only logged, and the caller receives just the fail code.
				case -1:
					String str = (String) msg.obj;
					Log.i("GetContactInfoListTask", str);
					if (getContactInfoListTask.handler != null) {
						getContactInfoListTask.handler.sendEmptyMessage(getContactInfoListTask.fail);
					}
					break;
			}
		}
	}

	/**
	 * @param params 0 zx_id
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// execute must be given the user id as its first argument, because with no arguments
		// params[0] throws ArrayIndexOutOfBoundsException.
		hmParams.put("zx_id", params[0]);
		String action = "chatRelateList.action";
		BaseHttpResponse response = HandleHttper.executePost(action,getParams(),null);
		return HandleData(response);
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		BasicShowMsgResponse msgResponse = (BasicShowMsgResponse) o;
		// 2 is the success code set by HandleData. Any other value, including a null reply body
		// that left the code unset, is sent as 获取好友失败.
		if (msgResponse.getError() == 2) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = object;
			mHandler.sendMessage(msg);
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = -1;
			msg.obj = "获取好友失败";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		// The cancel path always reports the text 连接超时, whatever the reason for cancelling.
		Message msg = mHandler.obtainMessage();
		msg.what = -1;
		msg.obj = "连接超时";
		mHandler.sendMessage(msg);
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		EvvoVio.circleLog("获取好友的所有列表", "结果：" + response.getMessage());
		try {
			// Unlike the other tasks, any error code other than 1 counts as a usable reply here.
			// The body must still parse as a JSON object, and a parse failure becomes code 1 with
			// 其他错误.
			if (response.getError() != 1) {
				if (response.getMessage() != null) {
					object = new JSONObject(response.getMessage());
					showMsg.setError(2);
				}
			} else {
				showMsg.setError(1);
				showMsg.setMessage("服务器繁忙");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
		}
		return showMsg;
	}

}
