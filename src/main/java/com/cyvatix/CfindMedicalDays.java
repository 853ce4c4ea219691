/*
 * Fetches per-category measurement day counts and publishes them to GlobalParams, to preferences
 * and to an optional Handler. The reply's medicalMeasureDays field holds a JSON array as a string,
 * and only its first object is read. Success sends what=5 after all values are stored. A server
 * code other than "1", unparsable JSON, a missing key or an empty array each send what=-5.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.utils.PreferenceUtils;
import com.pelnorel.GlobalParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CfindMedicalDays extends RennoTro{
	private Context context;
	private String resultCode;

	private Handler handler;
	private Map<String, String> params;
	private String Tag = "CfindPressureDays";
	private String Action = CircleActions.FINDDAYSOFMEDICAL;
	private String userId;
	
	public CfindMedicalDays(Handler handler,
			Context context, String userId) {
		super();
		this.context = context;
		this.userId = userId;
		// Without a handler the results are still stored; every send below checks for null.
		if(handler != null) this.handler = handler;
		params = CircleBaseMap.getMap();
	}

	private Map<String, String> getParams() {
		return params;
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, tag, getParams());
		}
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject json = new JSONObject(result);
				resultCode = json.getString("message");
				if ("1".equals(resultCode)) {

					// medicalMeasureDays arrives as text, so it is parsed a second time; get(0) on
					// an empty array throws and takes the -5 path.
					JSONObject message=(JSONObject) new JSONArray(json.getString("medicalMeasureDays")).get(0);
					//[{"sugarMeasureDays":18,"pressMeasureDays":18,"temperatureMeasureDays":18}]
					String sD = message.getString("sugarMeasureDays");
					String tD = message.getString("temperatureMeasureDays");
					String pD= message.getString("pressMeasureDays");
					// Each fallback keeps the previous global count, set to "0" the first time, so
					// the globals assigned below are never null.
					if(sD == null){
						if(GlobalParams.sugarDays == null) GlobalParams.sugarDays = "0";
						sD = GlobalParams.sugarDays;
					}
					if(tD == null){
						if(GlobalParams.tempDays == null) GlobalParams.tempDays = "0";
						tD = GlobalParams.tempDays;
					}
					if(pD == null){
						if(GlobalParams.pressDays == null) GlobalParams.pressDays = "0";
						pD = GlobalParams.pressDays;
					}
					GlobalParams.sugarDays = sD;
					GlobalParams.tempDays = tD;
					GlobalParams.pressDays = pD;
					// 数据中心从偏好设置读累计天数
					PreferenceUtils.setString(context, "sugarDays", sD);
					PreferenceUtils.setString(context, "tempDays", tD);
					PreferenceUtils.setString(context, "pressDays", pD);
					// The elect count is read with optString, so a missing key writes "0" instead
					// of failing the whole reply.
					PreferenceUtils.setString(context, "electDays", message.optString("electMeasureDays", "0"));
					EvvoVio.circleLog("daysofmedical", GlobalParams.sugarDays+"   "+GlobalParams.pressDays+"  "+GlobalParams.tempDays);
					if(handler!=null)
						handler.sendEmptyMessage(5);
					return;
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
					if(handler!=null)
						handler.sendEmptyMessage(-5);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				
				if(handler!=null)
					handler.sendEmptyMessage(-5);
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			
			if(handler!=null)
				handler.sendEmptyMessage(-5);
		}
	}
	@Override
	public void onFail(VolleyError error) {

	}

}
