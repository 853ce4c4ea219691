package com.cyvatix;

import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *  获取当天的竞猜时刻和竞猜商品ID（productIdTheDay.action）：
 *  handler 收到 what = moment（1/2/3），obj 为含 productIdList[{ProductId}] 的 JSON；失败收到 -1
 * </pre>
 */
public class CGetMomentAndIdByTime extends RennoTro {

	private String Tag = "CGetMomentAndIdByTime";
	private String Action = CircleActions.GUESSPROIDBYTIME;
	private Handler handler;

	public CGetMomentAndIdByTime(Handler handler) {
		this.handler = handler;
	}

	public void excute() {
		executeVolleyPost(null, Action, Tag + "_" + Action, CircleBaseMap.getMap());
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, "volley on failed");
		handler.sendEmptyMessage(-1);
	}

	@Override
	public void onSuccess(String response) {
		if (response == null) {
			handler.sendEmptyMessage(-1);
			return;
		}
		EvvoVio.circleLog(Tag, response);
		try {
			JSONObject origJson = new JSONObject(response);
			String resultCode = origJson.getString("message");
			Message msg = new Message();
			if (resultCode.equals("1")) {
				msg.what = origJson.getInt("moment");
			} else {
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				msg.what = -1;
			}
			msg.obj = origJson;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}
}
