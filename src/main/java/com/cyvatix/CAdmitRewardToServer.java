/*
 * Submits a confirmation for a product to the server and reports nothing back to any caller. The
 * constructor wraps time into {"msgList":[{"time":time}]}, stores that as jsonList next to
 * product_id, and logs the map. excute posts it with a null Context, and onSuccess only logs the
 * reply and forwards any code other than "1" to ResultProcessCode.
 */
package com.cyvatix;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：<p>向服务器提交确认请求</p>
 * 请求参数：<p>
 * 		消息格式：
 * 			"product_id":productId,
 * 			"jsonList":时间列表
 * 			{"msgList":
 * 					[{"time":time}]
 * 			}
 * </p>
 */
public class CAdmitRewardToServer extends RennoTro {

	private String Tag = "CAdmitRewardToServer";
	private String Action = CircleActions.ADMITREWARDTOSERVER;

	private Map<String, String> params;
	private String productId;
	private String time;
	private String resultCode;

	private JSONObject jsonTime;
	private JSONObject msgList;
	public CAdmitRewardToServer(String productId, String time) {
		super();
		this.productId = productId;
		this.time = time;
		params =  CircleBaseMap.getMap();

		jsonTime = new JSONObject();
		msgList = new JSONObject();
		try {
			jsonTime.put("time",time);
			JSONArray timelist = new JSONArray();
			timelist.put(jsonTime);
			msgList.put("msgList",timelist);

		} catch (JSONException e) {
			// A JSONException leaves msgList as far as it was built, at worst {}, and the params
			// are still filled and logged.
			e.printStackTrace();
		}

		params.put("product_id",productId);
		params.put("jsonList",msgList.toString());

		EvvoVio.circleLog(Tag,params.toString());
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(null, Action, tag, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				resultCode = jsonObject.getString("message");
				if (!"1".equals(resultCode)) {
					ResultProcessCode.resultCode(Tag + "_" + Action,resultCode);
				}
			} catch (JSONException e) {
				// Parse failures are only printed, and no code is recorded.
				e.printStackTrace();
			}
		} else {
			EvvoVio.circleLog(Tag, "服务器返回为空");
		}
	}


	/**
	 * Network errors end here with no log and no report.
	 */
	@Override
	public void onFail(VolleyError error) {

	}
}
