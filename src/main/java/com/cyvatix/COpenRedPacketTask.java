/*
 * Claims a red packet by posting the send id, receiver and type to circleCoinAssign.action, then
 * tells a Handler the outcome using caller-supplied what codes. On success the whole parsed
 * response object goes out as msg.obj under the success code. Every failure path sends an empty
 * message with the fail code, so the Handler sees only that code and none of the result codes set
 * along the way.
 */
package com.cyvatix;

import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开红包
 */
public class COpenRedPacketTask extends RennoTro {


	private String Action = "circleCoinAssign.action";
	private String resultCode = ""; 
	/**
	 * Starts as an empty object and is replaced by the parsed response only when message is "1".
	 */
	private JSONObject sList = new JSONObject();
	private Map<String, String> params;
	private String Tag = "COpenRedPacketTask";
	private String type;
	private String sendId, receiver;
	private Handler handler;
	private int success ;
	private int fail ;
	/**
	 * 抢红包
	 */
	public COpenRedPacketTask(Handler handler, String sendId, String receiver, String type,int success,int fail)
			 {
		this.handler = handler;
		this.sendId = sendId;
		this.receiver = receiver;
		this.type = type;
		this.success = success;
		this.fail = fail;
		montageParams();
	}

	private void montageParams() {

		params = CircleBaseMap.getMap();

		params.put("send_id", sendId);
		params.put("receiver", receiver);
		params.put("type", type);

	}

	/**
	 * 获取上传参数拼接信息
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		// No Context is available in this task, so the request is sent with null.
		if (!"".equals(Action))
			executeVolleyPost(null, Action, tag, getParams());
	}

	/**
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		Message msg = Message.obtain();
		msg.what = success;
		msg.obj = sList;
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if (handler != null) {
			handler.sendEmptyMessage(fail);
		}
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject jsonObjects = new JSONObject(response);
				// The response is wrapped in a one-element array and read back from index 0, so
				// the message checked is the top-level message field.
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jsonObjects);
				
				if (jsonArray.length() < 0) {
					sendToFailMessage();
				} else {
					resultCode = ((JSONObject) jsonArray.get(0)).getString("message");
					if ("1".equals(resultCode)) {
						sList = jsonObjects;
						sendToSuccessMessage();
					} else {
						ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
						sendToFailMessage();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}

		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	@Override
	public void onFail(VolleyError error) {

		EvvoVio.circleLog(Tag + "_" + Action, error.toString());
		// error.toString() equals the bare class name only when the error has no detail message,
		// as Throwable.toString works. Such a timeout becomes -3, and every other failure,
		// including a timeout that has a message, becomes -4.
		if ("com.android.volley.TimeoutError".equals(error.toString())) {// timeout
			resultCode = "-3";
		} else {
			resultCode = "-4";
		}
		sendToFailMessage();
	}

}
