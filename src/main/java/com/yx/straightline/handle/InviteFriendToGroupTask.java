/*
 * Sends a group-invitation request to addGroupMember.action on a background thread and reports the
 * outcome to a Handler supplied by the caller. doInBackground puts the given JSON text under the
 * "jsonList" parameter and posts it through HandleHttper. HandleData then turns the first
 * character of the reply's "message" field into a success or failure BasicShowMsgResponse and
 * posts it to the internal mHandler. mHandler forwards to the caller's handler either the success
 * code with the parsed reply or the fail code with an error text.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvovio.EvvoVio;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class InviteFriendToGroupTask  extends AsyncTask<Object, Void, Object>
{
	private static String Tag = "InviteFriendToGroupTask";
	private String sendMessage;
	private HashMap<String,Object> hmParams = new HashMap<String,Object>();
	private JSONObject jsonObjectSend;
	private Handler handler;
	private int success;
	private int fail;
	
	/**
	 * The caller picks success and fail as the what codes its handler will receive, so the two
	 * should differ for the handler to tell the outcomes apart.
	 */
	public InviteFriendToGroupTask(Handler handler,String sendMessage,int success,int fail)
	{
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		Log.i(Tag,"发送时传入的参数:sendMessage = " + sendMessage);
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Object doInBackground(Object... params) 
	{
		String url = "addGroupMember.action";
		// The caller's text is sent unchanged as the single jsonList parameter, so it must already
		// be the JSON the server expects.
		hmParams.put("jsonList", sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
		BasicShowMsgResponse showMsg = HandleData(response);
		Log.i(Tag,"访问的地址:" + HandleHttper.BASE_URL + url + "?jsonList="+sendMessage);
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) 
	{
		super.onPostExecute(result);
	}
	
	private HashMap<String,Object> getParams()
	{
		return hmParams;
	}
	
	private BasicShowMsgResponse HandleData(BaseHttpResponse response)
	{
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try 
		{
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
			{
				if(response.getMessage() != null)
				{
					JSONObject jsontwo = new JSONObject(response.getMessage());
					EvvoVio.circleLog(Tag, "返回的结果:" + jsontwo.toString());
					// Only the first character of "message" decides the outcome. For example, a
					// reply of {"message":"1..."} gives "1" and success, while "0" and "2" to "5"
					// each set failure with their own text. A missing "message" key makes
					// getString throw JSONException, which lands in the catch below.
					String result = jsontwo.getString("message").substring(0,1);
					if(result.equals("0"))
					{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					}
					else if(result.equals("1"))
					{
						Log.i(Tag,"返回的结果标记:" + result);
						// The whole reply is kept so mHandler can hand it to the caller's handler
						// as msg.obj on success.
						jsonObjectSend = jsontwo;
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}
					else if(result.equals("2"))
					{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					}
					else if(result.equals("3"))
					{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					}
					else if(result.equals("4"))
					{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					}
					else if(result.equals("5"))
					{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}
				}
			}
			else 
			{
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		// mHandler is built with the no-argument Handler constructor while the task is
		// constructed, so it is bound to that thread's Looper. Posting here therefore moves
		// delivery off the background thread.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;
				Message message = new Message();
				// On success the caller gets the parsed reply JSON, and on failure only the error
				// text. When the caller's handler is null, the result is dropped.
				if(responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
				{
					if(handler != null)
					{
						message.what = success;
						message.obj = jsonObjectSend;
						handler.sendMessage(message);
					}
				}
				else
				{
					if(handler != null)
					{
						message.what = fail;
						message.obj = responese.getMessage();
						handler.sendMessage(message);
					}
				}
				break;
			}
		}
	};
}
