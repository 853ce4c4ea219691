/*
 * Posts a friend-remark change to the server in the background and stores the new remark locally
 * once the server confirms it. doInBackground packs three positional arguments into a type "06"
 * push string and posts it to push.action through HandleHttper; HandleData then reads the reply.
 * The userId and remark given to the constructor are used only for the database write, not in the
 * request.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新本地数据库中好友备注
 */
public class UpdateRosterTask extends AsyncTask<Object, Void, Object>{

	/**
	 * Holds the single pushStr entry that getParams hands to the POST.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String remark;
	private String userId;
	
	public UpdateRosterTask(String userId, String remark){
		this.remark = remark;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Object doInBackground(Object... params) {

		JSONObject json = new JSONObject();
		try {
			// The caller must pass at least three arguments: Aline, Bline, then Msg.
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);
			json.put("Type", "06");
			json.put("Msg", params[2]);
			json.put("HttpRequest", "post");
			hmParams.put("pushStr", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = "push.action";
		BaseHttpResponse hr = HandleHttper
				.executePost(url, getParams(), null);

		return HandleData(hr);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse hr) {
		BasicShowMsgResponse rm = new BasicShowMsgResponse();

		// Error 1 leaves the stored remark unchanged. Otherwise the database is updated only when
		// the server answered "message" "1"; error 2 marks that case.
		if (hr.getError() == 1) {
			rm.setError(1);
			rm.setMessage("发送失败");
		} else {
			try {
				// A reply that is not JSON is caught below, and rm is returned without its error
				// or message set.
				if(hr.getMessage()!=null && "1".equals(new JSONObject(hr.getMessage()).optString("message"))){
						DBManager.updateFriendInfoRemark(userId, remark);
						rm.setError(2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rm;
	}
}
