/*
 * Asks the server which guessing moment is current and reports it to the caller's Handler as the
 * message's what value. On success, what is the server's integer "moment" and obj is the whole
 * response JSON. Any failure sends what -1, and obj carries the JSON only when the server answered
 * with a code other than "1". The Handler must not be null, since every path sends to it without a
 * check.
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
 * <pre>
 *  获取竞猜的时刻
 * </pre>
 */
public class CGetGuessMoment extends RennoTro {

	private String Tag = "CGetGuessMoment";
	private String Action = CircleActions.GUESSMOMENT;
	private Map<String, String> params;// 访问服务器的参数
	private Context context;
	private Handler handler;
	private String resultCode;

	public CGetGuessMoment(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		params = CircleBaseMap.getMap();
	}

	public void excute() {
		String currTag = Tag + "_" + Action;
		executeVolleyPost(this.context, Action, currTag, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog("cGetguessmoment", "volley on failed");
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			Message msg = new Message();
			try {
				JSONObject origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				if (resultCode.equals("1")) {
					// getInt throws if "moment" is absent or not a number; that falls to the catch
					// below and sends -1.
					msg.what = origJson.getInt("moment");
					EvvoVio.circleLog(Tag, "" + msg.what);
					msg.obj = origJson;
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					msg.what = -1;
					msg.obj = origJson;
				}
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		} else {
			EvvoVio.circleLog(Tag, "返回为空");
			handler.sendEmptyMessage(-1);
		}

	}
}
