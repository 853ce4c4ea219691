/*
 * Uploads one blood sugar reading to insertSugar.action in the background and discards the
 * response from executePost. The task always yields null, so callers learn nothing about the
 * outcome.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.yx.straightline.entity.TempInfo;

import java.util.HashMap;

public class InsertGlucoseTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects four positional arguments in this order: zx_id, sugar_data, remark and address.
		// Passing fewer makes the array access throw on the background thread.
		hmParams.put("zx_id", params[0]);
		hmParams.put("sugar_data", params[1]);
		hmParams.put("remark", params[2]);
		hmParams.put("address", params[3]);
		hmParams.put("httpRequest", "post");
		// executePost prepends BASE_URL itself
		String url = "insertSugar.action";
		HandleHttper.executePost(url, getParams(), TempInfo.class);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
