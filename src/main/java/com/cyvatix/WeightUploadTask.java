package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传体脂秤的一次测量（insertWeight.action），成功发 successWhat，失败发 failWhat（obj 为结果码）
 */
public class WeightUploadTask extends RennoTro {
	private String Tag = "WeightUploadTask";
	private String Action = "insertWeight.action";
	private Context context;
	private Handler handler;
	private int successWhat;
	private int failWhat;
	private Map<String, String> params;

	public WeightUploadTask(Context context, Handler handler, int successWhat, int failWhat, String weight,
			String bmi, String water, String muscle, String bone, String fat, String kcal, String address) {
		this.context = context;
		this.handler = handler;
		this.successWhat = successWhat;
		this.failWhat = failWhat;
		params = CircleBaseMap.getMap();
		params.put("zx_id", GlobalParams.loginZXID);
		params.put("weight", weight);
		params.put("bmi", bmi);
		params.put("water", water);
		params.put("muscle", muscle);
		params.put("bone", bone);
		params.put("fat", fat);
		params.put("kcal", kcal);
		params.put("address", address == null ? "" : address);
	}

	public void execute() {
		executeVolleyPost(context, Action, Tag + "_" + Action, params);
	}

	@Override
	public void onSuccess(String result) {
		String code = "-1";
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			try {
				code = new JSONObject(result).getString("message");
			} catch (JSONException e) {
				code = "-2";
			}
		}
		if ("1".equals(code)) {
			send(successWhat, result);
		} else {
			ResultProcessCode.resultCode(Tag + "_" + Action, code);
			send(failWhat, code);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, String.valueOf(volleyError));
		send(failWhat, "-1");
	}

	private void send(int what, String obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
