/*
 * Fetches up to three stored phone numbers for a user id and writes them into the static
 * GlobalParams fields tel_one, tel_two and tel_three. Those fields are the shared state through
 * which the numbers reach the rest of the app. There is no Handler: the result status goes only to
 * the AsyncTask return value.
 */
package com.yx.straightline.ui.login.handle;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSOSPhoneNumTask extends AsyncTask<Object, Void, Object> {
    
	private String userId;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	public GetSOSPhoneNumTask(String userId) {
		Log.i("GetSOSPhoneNumTask", "GetSOSPhoneNumTask userId:" + userId);
		this.userId = userId;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("GetSOSPhoneNumTask", "GetSOSPhoneNumTask doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		try {
			// "zx_id" keys the lookup, and "httpRequest" is sent as an extra form value next to
			// it.
			hmParams.put("zx_id", userId);
			hmParams.put("httpRequest", "post");
			String url = "tel_show.action";
			BaseHttpResponse response = HandleHttper.executePost(
					url, getParams(), null);
			showMsg = HandleData(response);

		} catch (Exception e) {
			// Covers network errors and other runtime exceptions. Any GlobalParams fields written
			// before the throw keep their new values.
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
		}

		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		BasicShowMsgResponse responese = (BasicShowMsgResponse) result;
		Message message = new Message();
		if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			message.what = 1;
			message.obj = responese;
		} else {
			message.what = -1;
			message.obj = responese;
		}
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		try {

			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());

					// A JSON null reads as JSONObject.NULL, whose toString is "null", so it is
					// stored as "". A missing key makes get throw JSONException, leaving earlier
					// fields updated and later ones unchanged.
					if(jsontwo.get("tel_one").toString().equals("null")){
						GlobalParams.tel_one = "";
					}else{
						GlobalParams.tel_one = jsontwo.get("tel_one").toString();
					}
					if(jsontwo.get("tel_two").toString().equals("null")){
						GlobalParams.tel_two = "";
					}else{
						GlobalParams.tel_two = jsontwo.get("tel_two").toString();
					}
					if(jsontwo.get("tel_three").toString().equals("null")){
						GlobalParams.tel_three = "";
					}else{
						GlobalParams.tel_three = jsontwo.get("tel_three").toString();
					}
				}

				// Set outside the null check, so a success reply with no body still reports
				// success while GlobalParams stays unchanged.
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
			}

		}catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		return showMsg;
	}
}
