/*
 * Sends a user's health warning thresholds to the server and reports the outcome to a Handler. The
 * constructor copies twelve threshold strings and the user id, then builds the request map once.
 * excute posts that map through the inherited executeVolleyPost, and the result comes back in
 * onSuccess or onFail. Both callbacks end in one Handler message: what 1 with the raw response
 * string, or what -1 with a result code string.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置健康预警值
 */
public class CMedicalWarning extends RennoTro {

	private String Tag = "CMedicalWarning";
	private String Action = CircleActions.SETTINGMEDICALWARNING;


	/**
	 * Each limit is passed through unchanged as a string; no numeric check or min/max ordering is
	 * done here.
	 */
	private String highPressMax;
	private String highPressMin;
	private String lowPressMax;
	private String lowPressMin;
	private String sugarMaxEatBefore;
	private String sugarMinEatBefore;
	private String sugarMaxEatAfter;
	private String sugarMinEatAfter;
	private String tempMax;
	private String tempMin;
	private String heartMax;
	private String heartMin;
	private String userId;
	private Map<String, String> params;

	private String resultCode;

	/** 上下文 */
	private Context context;
	
	/**
	 * 回到handler
	 */
	private Handler handler;

	/**
	 * 实例化健康预警设置
	 * @param context
	 * @param handler
	 * @param userId
	 */
	public CMedicalWarning(Context context, Handler handler
			,String highPressMax
			,String highPressMin
			,String lowPressMax
			,String lowPressMin
			,String sugarMaxEatBefore
			,String sugarMinEatBefore
			,String sugarMaxEatAfter
			,String sugarMinEatAfter
			,String tempMax
			,String tempMin
			,String heartMax
			,String heartMin
			,String userId) {
		this.context = context;
		this.handler = handler;
		
		this.highPressMax = highPressMax;
		this.highPressMin = highPressMin;
		this.lowPressMax = lowPressMax;
		this.lowPressMin = lowPressMin;
		this.sugarMaxEatBefore = sugarMaxEatBefore;
		this.sugarMinEatBefore = sugarMinEatBefore;
		this.sugarMaxEatAfter = sugarMaxEatAfter;
		this.sugarMinEatAfter = sugarMinEatAfter;
		this.tempMax = tempMax;
		this.tempMin = tempMin;
		this.heartMax = heartMax;
		this.heartMin = heartMin;
		this.userId = userId;
		
		
		// The map is built once here and excute reuses it, so calling excute twice posts identical
		// parameters.
		montageParams();
	}

	/**
	 * <p>
	 * Title: montageParams
	 * </p>
	 * <p>
	 * Description: 拼接参数
	 * </p>
	 */
	private void montageParams() {
		// Starts from the base map returned by CircleBaseMap.getMap(), then adds one entry per
		// threshold under the same key name.
		params = CircleBaseMap.getMap();
		params.put("highPressMax", highPressMax);
		params.put("highPressMin", highPressMin);
		params.put("lowPressMax", lowPressMax);
		params.put("lowPressMin", lowPressMin);
		params.put("sugarMaxEatBefore", sugarMaxEatBefore);
		params.put("sugarMinEatBefore", sugarMinEatBefore);
		params.put("sugarMaxEatAfter", sugarMaxEatAfter);
		params.put("sugarMinEatAfter", sugarMinEatAfter);
		params.put("tempMax", tempMax);
		params.put("tempMin", tempMin);
		params.put("heartMax", heartMax);
		params.put("heartMin", heartMin);
		
		// The user id goes out under the key zx_id.
		params.put("zx_id", userId);
	}

	/**
	 * <p>
	 * Title: excute
	 * </p>
	 * <p>
	 * Description: 执行方法
	 * </p>
	 */
	public void excute() {
		// The request tag is the class name plus the action, such as "CMedicalWarning_" followed
		// by the action constant.
		String tag = Tag + "_" + Action;
		executeVolleyPost(context, Action, tag, getParams());
	}

	/**
	 * 获取上传参数拼接信息
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	/**
	 * <p>
	 * Title: onSuccess
	 * </p>
	 * <p>
	 * Description: 成功
	 * </p>
	 * @param response
	 * @see com.rennotro.RennoTro#onSuccess(String)
	 */
	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				// Kept before parsing so the success message can carry the full raw response
				// rather than the parsed object.
				this.resultString = response;
				JSONObject jsonObject = new JSONObject(response);
				// Success depends only on the message field being the string "1", and a missing
				// message field throws and is reported as -2. Example: {"message":"1"} gives what
				// 1, while {"message":"0"} passes "0" to ResultProcessCode and sends what -1 with
				// obj "0".
				resultCode = jsonObject.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}

		} else {
			// A null body is reported as -1, the same code onFail uses for network errors.
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	private String resultString;
	/**
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		// With no handler the outcome is dropped silently.
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = resultString;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = -1;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}

	/**
	 * <p>
	 * Title: onFail
	 * </p>
	 * <p>
	 * Description: 失败
	 * </p>
	 * @param error
	 * @see com.rennotro.RennoTro#onFail(com.android.volley.VolleyError)
	 */
	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		// Unlike the other failure paths, this one does not call ResultProcessCode; it only logs
		// and notifies.
		resultCode = "-1";
		sendToFailMessage();
	}

}
