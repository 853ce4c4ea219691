/*
 * Tells the server that group response messages have been received, by posting the caller's
 * jsonList argument to RESPONSEMSGLISTRECEIVED. HandleData maps the reply to a
 * BasicShowMsgResponse using the same first-character codes as the other group tasks. The result
 * goes nowhere: onPostExecute does nothing with it and no Handler is involved, so the caller gets
 * no feedback.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupResponseTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Tag = "GroupResponseTask";

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] is sent unchanged. A List or an array becomes repeated jsonList fields in
		// getNameValuePair, and any other value is sent as its string form.
		hmParams.put("jsonList", params[0]);
		String url = HandleHttper.RESPONSEMSGLISTRECEIVED;// 邀请消息已接收
		Log.i(Tag, "访问连接：" + HandleHttper.BASE_URL + url+ "?jsonList="+ params[0]);
		BaseHttpResponse response = HandleHttper.executePost(url,
				getParams(), null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					jsontwo = new JSONObject(response.getMessage());
					Log.i(Tag, "服务器返回的消息:"+jsontwo.toString());
					// The branch is picked by the first character alone. For example, "1" succeeds
					// with no message set, while "3" fails with the database-insert error text. An
					// unknown first character leaves showMsg as it was constructed.
					String result = jsontwo.getString("message").substring(0,
							1);
					if(result.equals("0")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					}else if(result.equals("1")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}else if(result.equals("2")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					}else if(result.equals("3")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					}else if(result.equals("4")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					}else if(result.equals("5")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}
				}
			} else {
				// Reached when executePost reports a non-200 status or an exception.
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		return showMsg;
	}
}
