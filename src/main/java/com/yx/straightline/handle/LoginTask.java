/*
 * Logs a user in through login.action on a background thread and, on success, starts the work for
 * a logged-in session. doInBackground builds the request from params, and HandleData reads the
 * first character of the reply's "message". For "1", HandleData stores the reply through
 * SetLoginData and keeps "notice" as extra. The result is posted to mHandler on the constructing
 * thread. For type 1, mHandler sets up location, database, saved login and the data fetches. For
 * type 2, it refreshes data or sends a forced exit. On failure it passes what -1 to the caller.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cyvatix.UpdateDeviceTokenTask;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.library.LocationUtil;
import com.yx.straightline.ui.login.handle.GetSOSPhoneNumTask;
import com.yx.straightline.ui.login.handle.UpdateLocationTask;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroupAndAllGroupMember;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class LoginTask extends AsyncTask<Object, Void, Object> {
	
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private int type;//登录类型
	private Context context;
	// Stamps the contact-list refresh time with millisecond precision before it is stored under
	// "refreshTime".
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private String password;
	// type picks the branch mHandler runs after a successful reply: 1 does the full session setup,
	// and 2 does the lighter refresh or the forced exit. Any other type does nothing further on
	// success.
	public LoginTask(int type,Handler handler,Context context) {
		Log.i("task", "LoginTask type:"+type);
		this.type=type;
		this.handler=handler;
		this.context=context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params must hold at least three entries, in the order username, password, device token.
		// Fewer entries throw ArrayIndexOutOfBoundsException, and params[1] must be a String
		// because of the cast below.
		Log.i("task", "LoginTask doInBackground:username:"+params[0]+"  deviceToken:"+params[2]);
		hmParams.put("username", params[0]);
		hmParams.put("password", params[1]);
		// The password is kept in a field because mHandler later passes it to UserInfoSave after a
		// successful type 1 login.
		password=(String) params[1];
		hmParams.put("deviceToken", params[2]);
		hmParams.put("deviceType", "1");
		hmParams.put("type", type);
		String url = "login.action";
		
		Log.i("LoginTask", "登录时的访问地址:" + HandleHttper.BASE_URL + url + "?username=" + params[0] 
				+"&deviceToken="+params[2] + "&deviceType=1&type=" +type);
		
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
		BasicShowMsgResponse basicShowMsgResponse = HandleData(response);
		// The result goes to mHandler instead of onPostExecute, which is empty. The no-argument
		// Handler constructor bound mHandler to the Looper of the thread that created the task, so
		// the follow-up runs there.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = basicShowMsgResponse;
		mHandler.sendMessage(msg);
		return basicShowMsgResponse;
	}

	@Override
	protected void onPostExecute(Object result) {
	
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		if(response.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
		    if(response.getMessage() !=null){
		    	try {
		    		// The reply is wrapped in a one-element array and read back at index 0, so jt
		    		// is the same object as origJson.
		    		JSONObject origJson = new JSONObject(response.getMessage());  
				    JSONArray jsonArray = new JSONArray();  
				    jsonArray.put(origJson);
				    
				    if(jsonArray.length()<0)
				    {
				    	showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
					}
				    else
				    {
					    JSONObject jt = (JSONObject) jsonArray.get(0);
					    Log.i("LoginTask", "登录的时候，返回的消息:"+jt.toString());
					    // Only the first character of "message" counts. "1..." is success, "0",
					    // "2" and "3" map to their own error texts, and anything else maps to a
					    // generic one. A missing "message", or a missing "notice" on success,
					    // throws JSONException and falls into the catch.
					    String result=jt.getString("message").substring(0, 1);
					    if("1".equals(result)){
					    	// notice is kept as extra because the type 2 branch in mHandler
					    	// compares it with "0" to choose between refreshing data and forcing
					    	// an exit.
					    	showMsg.setExtra(jt.getString("notice"));
					    	SetLoginData.getInstance().setData(context, jt);
						    showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						    showMsg.setMessage("成功");
					    }
					    else if("0".equals(result))
					    {
					    	// These failures use the literal 1 as the error code. mHandler treats
					    	// any code not equal to HTTP_RESPONSE_STATUS_DATA_SUCCESS as failure.
					    	showMsg.setError(1);
					    	showMsg.setMessage("用户还没有注册");
					    }
					    else if("2".equals(result))
					    {
					    	showMsg.setError(1);
					    	showMsg.setMessage("密码错误");
					    }
					    else if("3".equals(result))
					    {
					    	showMsg.setError(1);
					    	showMsg.setMessage("操作异常，请重试");
					    }
					    else
					    {
					    	showMsg.setError(1);
					    	showMsg.setMessage("发生错误，请重试");
					    }
				    }
				} catch (JSONException e) {
					Log.i("task", "LoginTask josn parse error");
					showMsg.setError(1);
				    showMsg.setMessage("发生错误，请重试");
					e.printStackTrace();
				}
			}  
	    }
	    else{
	    	showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);	
		    showMsg.setMessage("网络不畅通，请先检查网络");
	    }
		return showMsg;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				 BasicShowMsgResponse baseHttpResponse = (BasicShowMsgResponse) msg.obj;
				 if(baseHttpResponse.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
					// Full login path. Location, the caller's notice, the database, the saved
					// login data and every fetch task are started here, on mHandler's thread.
					if(type==1){
						//启动定位
						LocationClient mLocationClient = LocationUtil.getInstance().getmLocationClient(context);
						// Each non-null location fix launches an UpdateLocationTask with latitude
						// and longitude as strings, plus the city or null when the fix has none.
						mLocationClient.registerLocationListener(new BDLocationListener() {//注册监听函数		
						    @Override
						    public void onReceiveLocation(BDLocation bdLocation) {
						        if (bdLocation != null) {
						        	UpdateLocationTask updateLocationTask ;
						        	if(bdLocation.getCity()!=null){
						        		updateLocationTask=new UpdateLocationTask(String.valueOf(bdLocation.getLatitude()), 
						        				String.valueOf(bdLocation.getLongitude()), bdLocation.getCity());
						        	}
						        	else{
						        		updateLocationTask=new UpdateLocationTask(String.valueOf(bdLocation.getLatitude()), 
						        				String.valueOf(bdLocation.getLongitude()), null);
						        	}
						        	updateLocationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						            Log.i("DBLocation", "bdLocation.getAddrStr():"+bdLocation.getAddrStr());
						        	Log.i("DBLocation", "bdLocation.getCity()"+bdLocation.getCity());
						        	Log.i("DBLocation", "bdLocation.getDistrict()"+bdLocation.getDistrict());
						        	Log.i("DBLocation", "bdLocation.getStreet()"+bdLocation.getStreet());
						        	Log.i("DBLocation", "bdLocation.getStreetNumber()"+bdLocation.getStreetNumber());
						        	Log.i("DBLocation", "bdLocation.hasAddr()"+bdLocation.hasAddr());

						        }
						    }
						});
						// Starting only when the client is not yet running avoids a second start
						// on the client obtained from LocationUtil.getInstance().
						if(!mLocationClient.isStarted()){
							mLocationClient.start();//调用此方法开始定位
						}
						
						// The caller's handler is told of success with what 1 before the session
						// setup below runs.
						handler.sendEmptyMessage(1);
						MainApplication.getInstance().isLogin = true;
						DBManager.initDataBase(context);
						//保存登录数据
						SetLoginData.getInstance().UserInfoSave(context,password);
						Log.i("TMID","LoginTask "+PreferenceUtils.getString(context, "REGISTERID"));
						UpdateDeviceTokenTask updateDeviceTokenTask = new UpdateDeviceTokenTask(handler);
						updateDeviceTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID,
								GlobalParams.loginZXID, PreferenceUtils.getString(context, "REGISTERID"));
						//获取头像
						GetAvatarFilePathTask getAvatarFilePathTask=new GetAvatarFilePathTask(GlobalParams.loginZXID);
						getAvatarFilePathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						//获取好友联系人列表
						if(!GlobalParams.loginZXID.equals(PreferenceUtils.getString(context, "loginZXIDF"))||GlobalParams.flag){
							GetContactInfoListTask getContactInfoTask = new GetContactInfoListTask();
							getContactInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID);
							
							//将联系人列表刷新时间存入本地
							String data=mSdf.format(System.currentTimeMillis());
							PreferenceUtils.setString(MainApplication.getInstance(), "refreshTime", data);
						}
						//获取群组名单和群组成员
						GetAllGroupAndAllGroupMember.getInstance().
						        getAllGroupAndAllGroupMemberMessage(GlobalParams.loginZXID);
						//将当前登录id存入本地
						PreferenceUtils.setString(context, "loginZXIDF", GlobalParams.loginZXID);
						//获取好友的私聊、圈聊、群聊、申请等信息（当前）
						GetUnReadMessageOfFriend.getInstance().getUnReadMsg(GlobalParams.loginZXID);
						GetUnReadCircleMessage.getInstance().getUnReadMsg(GlobalParams.loginZXID);
						GetUnReadMessageNumOfGroup.getInstance().
						          getMsgNum(context,GlobalParams.loginZXID);
						GetWaiteAndApplicationMsg.getInstance().
						          getWaiteAndApplicationMessage(GlobalParams.loginZXID, context);
						//获取紧急电话
						GetSOSPhoneNumTask getSOSPhoneNumTask=new GetSOSPhoneNumTask(GlobalParams.loginZXID);
						getSOSPhoneNumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						//获取所有好友头像
						GetAllFriendsAvatarFilePath getFriendsAvatar = new GetAllFriendsAvatarFilePath(context);
						getFriendsAvatar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID);
						//获取需要删除的好友
						GetDelFriendTask getDelFriendTask = new GetDelFriendTask();
						getDelFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID);
					}
					else if(type==2){
						// extra holds the reply's notice. A notice of "0" refreshes the device
						// token, avatar and contacts, and any other value sends a forced-exit
						// message for this device and sets isForceExit.
						if(baseHttpResponse.getExtra().equals("0")){
							Log.i("TMID",PreferenceUtils.getString(context, "REGISTERID"));
							UpdateDeviceTokenTask updateDeviceTokenTask = new UpdateDeviceTokenTask(handler);
							updateDeviceTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID,
									GlobalParams.loginZXID, PreferenceUtils.getString(context, "REGISTERID"));
							//获取头像
							GetAvatarFilePathTask getAvatarFilePathTask=new GetAvatarFilePathTask(GlobalParams.loginZXID);
							getAvatarFilePathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
							GetContactInfoListTask getContactInfoTask = new GetContactInfoListTask();
							getContactInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID);
							
						}
						else {
							try {
								final ForceExitMessageTask forceExitMessageTask=new ForceExitMessageTask();
								// Payload shape: {"msgList":[{"line":login id,"deviceToken":saved
								// REGISTERID,"deviceType":"1"}]}.
								JSONObject json=new JSONObject();
								json.put("line", GlobalParams.loginZXID);
								json.put("deviceToken", PreferenceUtils.getString(context,"REGISTERID"));
								json.put("deviceType", "1");
								JSONArray jsona = new JSONArray();
								jsona.put(json);
								JSONObject jsontwo = new JSONObject();
								jsontwo.put("msgList", jsona);
								forceExitMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,jsontwo);
								MainApplication.getInstance().isForceExit=true;
								// Both the background and foreground cases only log here.
								if(MainApplication.isBackground(MainApplication.getInstance())){
									Log.i("exit","在后台下线 发送通知");
								}
								else{
									Log.i("exit","在前台下线 跳出界面");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				 }
				else{
					// Failures reach the caller as what -1 with the whole BasicShowMsgResponse as
					// obj, while success sends an empty what 1 message.
					Message message = new Message();
					message.what = -1;
					message.obj = baseHttpResponse;
					if(handler != null)
					{
						handler.sendMessage(message);
					}
				}
			}
		}
	};

	@Override
	protected void onCancelled() {
		Log.i("task", "LoginTask onCancelled" );
		super.onCancelled();
		// An empty saved REGISTERID means no push id is stored yet, so JPushInterface.init is
		// called on cancel to start push registration.
		if(PreferenceUtils.getString(context, "REGISTERID").equals("")){
			Log.i("TMID", "onCancelled JPushInterface.init");
			JPushInterface.init(context);
			
		}
	}
	
	private HashMap<String, Object> getParams() {
		return hmParams;
	}
}
