/*
 * Asks the server for the current app version and, if it differs from the installed one, opens an
 * update screen. excute posts only the base parameters. onSuccess keeps the raw reply so that
 * sendToSuccessMessage can read versionNum, remark and info from it once message is "1". There is
 * no handler, so failures end in a log line with the result code.
 */
package com.cyvatix;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.ui.main.ForceUpdateActivity;
import com.yx.straightline.ui.main.UpdateVersionActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//版本检查更新
public class CUpdateVersion extends RennoTro {
	private Context context;
	private String resultCode;
	/**
	 * Holds the raw reply between onSuccess and sendToSuccessMessage; empty means there is nothing
	 * to parse.
	 */
	private String  resultString = "";
	private Map<String, String> params;
	private String Tag = "CUpdateVersion";
	private String Action = CircleActions.UPDATEVERSION;
	public CUpdateVersion(Context context) {
		super();
		this.context = context;
		montageParams();
	}

	private void montageParams() {
		params = CircleBaseMap.getMap();
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, tag,getParams());
		} 
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			resultString = result;
			try {
				JSONObject json = new JSONObject(result);
				resultCode = json.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
					return;
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,resultCode);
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
	private void sendToSuccessMessage(){
		if(!"".equals(resultString)){
			try{
				JSONObject json = new JSONObject(resultString);
				String versionNum=json.getString("versionNum");//版本号
				String remark = json.getString("remark");
				// Plain string inequality, so any different versionNum, older or newer, counts as
				// an update; the info text is stored in GlobalParams before any screen starts.
				if(!versionNum.equals(GlobalParams.versonCode ) ){//判断是否有更新版本
					GlobalParams.versionAbout=json.getString("info");
					// A remark of "0" offers an optional update and "1" forces it; any other value
					// launches nothing.
					if(remark.equals("0")){//软件更新
						Intent intent =new Intent(context, UpdateVersionActivity.class);
						context.startActivity(intent);
					}else if(remark.equals("1")){//强制更新
						Intent intent =new Intent(context, ForceUpdateActivity.class);
						context.startActivity(intent);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				resultCode = "-1";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}
	}
	
	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
