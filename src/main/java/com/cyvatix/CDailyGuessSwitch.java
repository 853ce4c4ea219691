/*
 * Posts the daily-guess switch setting. Once the server answers "1", it copies the same option
 * into GlobalParams.guessswitch so the app-wide value matches. No Handler or callback is involved;
 * failures are only logged or passed to ResultProcessCode.
 */
package com.cyvatix;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * @title     : CDailyGuessSwitch.java
 * @package   : com.cyvatix
 * @description: 每日一猜开关
 */
public class CDailyGuessSwitch extends RennoTro{

	private String Tag = "CDailyGuessSwitch";

	private String Action = CircleActions.SETGUESSSWITCH;

	private String option;

	private Map<String, String> params;

	private String resultCode;

	public CDailyGuessSwitch(String option) {
		this.option = option;
		params = CircleBaseMap.getMap();
		this.params.put("option", this.option);
	}

	private Map<String, String> getParams() {
		return params;
	}

	public void execute(){
		String tag = Tag+"_"+Action;
		executeVolleyPost(null, Action, tag, getParams());
	}
	
	@Override
	public void onSuccess(String response) {
		if (response!=null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject JsonResult = new JSONObject(response);
				resultCode = JsonResult.getString("message");

				EvvoVio.circleLog(Tag, resultCode);
				if(resultCode.equals("1")){
					// The global is updated only after the server confirms, so a rejected or
					// failed request leaves the previous value in place.
					GlobalParams.guessswitch = option;
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
	}
}
