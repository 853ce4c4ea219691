/*
 * Asks the server whether a newer Android app version exists and broadcasts an update or
 * forced-update notice. doInBackground posts the local version code to
 * findAndroidAppVersionNum.action. HandleData turns the first character of the reply's "message"
 * field into an error code and text, then posts the result to mHandler. mHandler compares the
 * server's versionNum with the local one, stores the remark flag in preferences and sends the
 * matching broadcast. mHandler is built with the no-argument Handler constructor when the task is
 * created, so that step runs on the creating thread's Looper, and the task must be constructed on
 * a thread that has one.
 */
package com.yx.straightline.handle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionTask extends AsyncTask<Object, Void, Object> {

	private HashMap<String,Object> hmParams=new HashMap<String,Object>();
	
	@Override
	protected Object doInBackground(Object... objects) {
		String url="findAndroidAppVersionNum.action";
		hmParams.put("versionNum", GlobalParams.versonCode);//本机版本
		BaseHttpResponse hr=HandleHttper.executePost(url, getParams(), null);
		Log.i("updateversiontask","服务器处理的返回值"+hr.getMessage());
		return HandleData(hr);
	}

	/**
	 * 获取参数
	 */
	private HashMap<String,Object>getParams(){
		return hmParams;
	}
	
	private BasicShowMsgResponse HandleData(BaseHttpResponse hr){
		
		BasicShowMsgResponse rm=new BasicShowMsgResponse();
		try {
			if(hr.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
				if(hr.getMessage()!=null){
					JSONObject msg = new JSONObject(hr.getMessage());
					// Only the first character counts, so "1..." means success and the whole raw
					// reply is passed on for mHandler to parse. A null message or a code outside
					// 0–5 leaves rm unset.
					String code = msg.getString("message").substring(0, 1);
					if(code.equals("0")){
						//用户名未注册
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						rm.setMessage("用户名未注册");
					}else if(code.equals("1")){
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						rm.setMessage(hr.getMessage());
					}else if(code.equals("2")){
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						rm.setMessage("参数错误");
					}else if(code.equals("3")){
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						rm.setMessage("插入数据库失败");
					}else if(code.equals("4")){
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						rm.setMessage("商城错误");
					}else if(code.equals("5")){
						rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						rm.setMessage("其他错误");
					}
				}
			}else{
				rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				rm.setMessage("网络异常，请检查");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rm.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			rm.setMessage("发生错误");
		}
		
		// A what of 1 is the only case mHandler acts on.
		Message msg=mHandler.obtainMessage();
		msg.what=1;
		msg.obj=rm;
		mHandler.sendMessage(msg);
		
		return rm;
	}
	private  Handler mHandler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:{
				BasicShowMsgResponse responese=(BasicShowMsgResponse)msg.obj;
				Message OkMessage=new Message();
				if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
					Log.i("UpdateVerisonTask","校验版本号成功"+responese.getMessage());
					try {
						JSONObject tempObj = new JSONObject(responese.getMessage());
						String VersionCode=tempObj.getString("versionNum");
						String remark =tempObj.getString("remark");
						// Any difference between the two values counts as an update, not only a
						// higher server number.
						if(!VersionCode.equals(GlobalParams.versonCode)){
							GlobalParams.versionAbout = tempObj.getString("info");
							PreferenceUtils.putString(MainApplication.getInstance(), "versionStyle" + GlobalParams.versonCode, remark);//关于页的检查更新读取
							//需要更新  0 ：更新    1：强制更新
							if(remark.equals("0")){
								Intent intent = new Intent(BroadCastCount.UPDATE_VERSION_CODE);
								MainApplication.getInstance().sendBroadcast(intent);
							}else if(remark.equals("1")){
								Intent intent = new Intent(BroadCastCount.FORCE_UPDATE_VERSION_CODE);
								MainApplication.getInstance().sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	} ;
}
