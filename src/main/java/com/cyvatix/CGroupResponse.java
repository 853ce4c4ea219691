package com.cyvatix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群响应消息已接收的回执（groupResponseMsgListReceived.action）。
 * jsonList 由调用者拼好：{"msgList":[{GroupId, ResponseUserId, Time}...]}，原样上传。
 * 结果只记日志，不回传调用者。
 */
public class CGroupResponse extends RennoTro {

	private String Tag = "CGroupResponse";

	private String Action = CircleActions.RESPONSEMSGLISTRECEIVED;

	private Context context;

	private Map<String, String> params;

	private String resultCode;

	public CGroupResponse(Context context, String jsonList) {
		this.context = context;
		params = CircleBaseMap.getMap();
		params.put("jsonList", jsonList);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(context, Action, tag, params);
	}

	@Override
	public void onSuccess(String response) {
		if (response != null && response.length() > 0) {
			EvvoVio.circleLog(Tag, "返回的结果是:---" + response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				resultCode = jsonObject.getString("message");
				if ("1".equals(resultCode)) {
					EvvoVio.circleLog(Tag, "回复成功");
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
	}
}
