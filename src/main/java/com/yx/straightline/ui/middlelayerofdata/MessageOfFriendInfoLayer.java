/*
 * Handles the notice that a friend has removed the logged-in user. It deletes that contact and
 * posts an empty message to CommonUtil.mHandler. It then builds a one-entry JSON array from the
 * login id and the notice's Time and runs a CMessageRecieve with the delete-friend action. Last,
 * Notification broadcasts the change and alerts the user.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Intent;

import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.RingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * @desc 逻辑封装
 */
public class MessageOfFriendInfoLayer {

	/**
	 * Created on the first getInstance call and reused afterwards; the null check and creation are
	 * not synchronized.
	 */
	private static MessageOfFriendInfoLayer friendInfoLayer = null;

	public static MessageOfFriendInfoLayer getInstance() {
		if (friendInfoLayer == null) {
			friendInfoLayer = new MessageOfFriendInfoLayer();
		}
		return friendInfoLayer;
	}

	private MessageOfFriendInfoLayer() {
	}

	/**
	 * 
	 * @param data
	 * @param type
	 *            类型
	 */
	public void AnalyticalData(JSONObject data, int type) {
		try {
			// "Aline" holds the id of the friend who did the removing, and it is also the uid
			// carried by the broadcast below.
			DBManager.deleteContact(data.getString("Aline"));
			CommonUtil.mHandler.sendEmptyMessage(0);
			// Payload shape: [{"line": loginZXID, "time": data.Time}], a single entry.
			JSONArray newsJson = new JSONArray();
			JSONObject putJson = new JSONObject();
			putJson.put("line", GlobalParams.loginZXID);
			putJson.put("time", data.getString("Time"));
			newsJson.put(putJson);
			CMessageRecieve cMessageRecieve=new CMessageRecieve(null, newsJson, CircleActions.MSGDELFRIENDACTION);
			cMessageRecieve.excute();
			// A missing key throws JSONException, which skips every later step; for example, a
			// notice with Aline but no Time still deletes the contact but sends no broadcast or
			// alert.
			Notification(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED, "好友将您删除",
					data.getString("Aline"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 发送广播
	 * 
	 * @param filter
	 * @param uid
	 */
	private void Notification(String filter, String msgString, String uid) {

		Intent intent = new Intent(filter);
		intent.putExtra("userId", uid);
		MainApplication.getInstance().sendBroadcast(intent);

		// Foreground plays the ring and vibration; background posts a system notification whose
		// text is msgString.
		if (!CommonUtil.isBackground(MainApplication.getInstance()))// 前台
		{
			RingUtils.RingPlay();
			RingUtils.VibratorPlay();
		} else {
			CommonUtil.MyNotification("通知", msgString);
		}
	}
}
