/*
 * Fetches from the server the list of friend-deletion notices for one user id and applies them on
 * the device. doInBackground posts params[0] as Bzx_id and passes the reply to HandleData.
 * HandleData deletes each listed contact from the database and hands a rebuilt notice array to
 * CMessageRecieve with the delete-friend action. The resulting BasicShowMsgResponse goes to
 * onPostExecute, which does nothing further with it.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取删除好友消息
 *
 */
public class GetDelFriendTask extends AsyncTask<Object, Void, Object> {

	private HashMap<String,Object> hmParams = new HashMap<String,Object>();
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = "notReceiveDelFriendMsgList.action";
		// Only the first argument is read, so execute must be given at least one.
		hmParams.put("Bzx_id", params[0]);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	private HashMap<String,Object> getParams() {
		return hmParams;
	}
	private BasicShowMsgResponse HandleData(BaseHttpResponse response){
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			// Any error value other than 1 leads to parsing; exactly 1 yields the 服务器繁忙 result
			// instead.
			if(response.getError() != 1){
				if(response.getMessage() != null){
					JSONObject jsontwo = new JSONObject(response.getMessage());
					
					JSONArray jaList = jsontwo.getJSONArray("delFriendMsgList");
					JSONArray newsJson = new JSONArray();
					for(int i=0;i<jaList.length();i++){
						JSONObject sTemp = (JSONObject) jaList.get(i);
						DBManager.deleteContact(sTemp.getString("line")); //删除我的好友列表里的跟自己有关系的记录
						JSONObject putJson = new JSONObject();
						// Each rebuilt entry carries the logged-in user's id as line plus the
						// original time. Two server entries therefore give two contact deletions
						// and a two-element array.
						putJson.put("line", GlobalParams.loginZXID);
						putJson.put("time", sTemp.get("time"));
						newsJson.put(putJson);
					}
					if (newsJson.length() > 0){
						CMessageRecieve cMessageRecieve = new CMessageRecieve(
								null, newsJson, CircleActions.MSGDELFRIENDACTION);
						cMessageRecieve.excute();
					}
					showMsg.setError(2);
				}
			}else {
				showMsg.setError(1);
				showMsg.setMessage("服务器繁忙");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
		}
		return showMsg;		
	}
}
