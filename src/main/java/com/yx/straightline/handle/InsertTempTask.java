/*
 * Uploads one temperature reading to insertTemperature.action in the background. The result of
 * executePost is dropped and the task returns null, so the caller gets no outcome.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.yx.straightline.entity.TempInfo;

import java.util.HashMap;

public class InsertTempTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects three positional arguments: zx_id, temp_data and address. The httpRequest field
		// is a fixed extra value, "post", added to every upload.
		hmParams.put("zx_id", params[0]);
		hmParams.put("temp_data", params[1]);
		hmParams.put("address", params[2]);
		hmParams.put("httpRequest", "post");
		// executePost prepends BASE_URL itself
		String url = "insertTemperature.action";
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
