/*
 * Sends a friend-remark update for userIdB on behalf of userIdA as a Volley POST and reports the
 * outcome to an optional Handler. The constructor packs the request body once, excute sends it,
 * and the base class calls back onSuccess or onFail. On a server code of "1" the remark is also
 * written to the local friend table before the handler gets what=1. Every other outcome sends
 * what=-1 with the result code as obj.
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
import com.yx.straightline.db.DBManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CUpdateFriendRemark extends RennoTro{
	private Context context;
	private String resultCode;

	private Map<String, String> params;
	private String Tag = "CUpdateFriendRemark";
	/**
	 * Cleared to empty when the body cannot be built, which makes excute skip the request.
	 */
	private String Action = CircleActions.ONECHATTEXT;
	private String userIdA;
	private String userIdB;
	private Handler handler;
	private String remark;
	
	public CUpdateFriendRemark(Context context,Handler mhandler,String userIdA,String userIdB,String remark) {
		super();
		this.context = context;
		this.userIdA = userIdA;
		this.userIdB = userIdB;
		this.handler = mhandler;
		this.remark = remark;
		montageParams();
	}

	private void montageParams() {
		params = CircleBaseMap.getMap();
		JSONObject json = new JSONObject();
		try {
			json.put("Aline", userIdA);
			json.put("Bline", userIdB);
			// The whole payload travels as one JSON string under the pushStr key of the base
			// parameter map.
			json.put("Type", "06");
			json.put("Msg", remark);
			json.put("HttpRequest", "post");
			params.put("pushStr", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Action = "";
		}
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action,tag, getParams());
		} 
	}
	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject json = new JSONObject(result);
				// Result codes: "1" is success, "-2" means the reply was not parsable JSON or
				// lacked message, "-1" means no reply or a transport failure, and any other value
				// is the server's own code.
				resultCode = json.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
					return;
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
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
		sendToFailMessage();
	}

	private void sendToSuccessMessage() {
		DBManager.updateFriendInfoRemark(userIdB, remark);
		if(handler != null) handler.sendEmptyMessage(1);
	}

	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = -1;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
