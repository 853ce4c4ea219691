/*
 * Uploads one blood pressure reading, with a heart value, to insertPress.action in the background.
 * The response is ignored and the task returns null, so callers cannot tell whether the upload
 * worked.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.util.Log;

import com.yx.straightline.entity.TempInfo;

import java.util.HashMap;

public class InsertPressureTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects five positional arguments: zx_id, high_press_data, low_press_data, address and
		// heart. heart is read from the last slot, params[4], even though it is put into the map
		// after the fixed httpRequest field.
		hmParams.put("zx_id", params[0]);
		Log.i("InsertPressureTask", "canshu is "+params[0]);
		hmParams.put("high_press_data", params[1]);
		hmParams.put("low_press_data", params[2]);
		hmParams.put("address", params[3]);
		hmParams.put("httpRequest", "post");
		hmParams.put("heart", params[4]);
		// executePost prepends BASE_URL itself
		String url = "insertPress.action";
		Log.i("HttpGet", "InsertPressureTask exeuct");
		HandleHttper.executePost(url, getParams(), TempInfo.class);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}
}
