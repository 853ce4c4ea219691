/*
 * Performs a manual username and password login as an Android AsyncTask. doInBackground builds the
 * request parameters, posts them to the login endpoint through HandleHttper and maps the reply to
 * a BasicShowMsgResponse. onPostExecute and onCancelled(Object) pass the outcome to the inner
 * MyHandler on the main thread as message 1 or -1. On success MyHandler marks the application as
 * logged in, sets up the database, saves the user data and refresh time, and starts the background
 * fetches for avatars, friends, groups, unread messages and games. The caller's handler then gets
 * the success code, or the fail code with a message string.
 */
package com.yx.straightline.handle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.handler.GetAllGameInfoList;
import com.yx.straightline.ui.medical.BatchMedicalDataNotSend;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroupAndAllGroupMember;
import com.yx.straightline.ui.msg.mesosphere.GetFriendList;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 手动登录方法  使用用户名和密码登录
 *
 */
public class LoginTaskFirst extends AsyncTask<Object, Void, Object> {
	
	/**
	 * Caller's handler, notified with the success or fail code; when null, no notification is
	 * sent.
	 */
	private Handler handler;
	private Context context;
	private final String Tag = "LoginTaskFirst";
    /**
     * Filled in doInBackground and handed to executePost through getParams.
     */
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    /**
     * Kept from the second argument so MyHandler can pass it to UserInfoSave after a successful
     * reply.
     */
    private String password;
    // 刷新时间的格式
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Message codes chosen by the caller: success is sent as an empty message, fail with a String
	 * obj.
	 */
	private int success;
	private int fail;
	/**
	 * MyHandler uses the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this task; that thread must have a Looper.
	 */
	private MyHandler mHandler;
	
	public LoginTaskFirst(Context context,Handler handler,int success,int fail){
		this.handler = handler;
		this.context = context;
		this.success = success;
		this.fail = fail;
		mHandler = new MyHandler(this);
	}

	/**
	 * Expects params[0] as the username, params[1] as the password as a String (any other type
	 * makes the cast throw) and params[2] as the device token; runs on a worker thread.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		hmParams.put("username",params[0]);
		hmParams.put("password",params[1]);
		password = (String) params[1];
		hmParams.put("deviceToken",params[2]);
		hmParams.put("deviceType","1");
		hmParams.put("type","1");
		String url = "login.action";
		
	    // When no access token is stored, "0" is written to preferences; the token itself is not
	    // added to the request parameters here.
	    String access_token = PreferenceUtils.getString(context, "access_token");
	    if("".equals(access_token)){
	    	PreferenceUtils.setString(context, "access_token", "0");
	    }
	    
	    // The password and access token are masked with *** in this log line.
	    Log.i(Tag, "手动登录访问的地址:" + HandleHttper.BASE_URL+url+"?username="+params[0]+"&password=***"+"&deviceToken="+params[2]+"&deviceType=1"+"&type=1"+"&access_token=***");
		// The POST is synchronous, so HandleData's JSON parsing and SetLoginData.setData also run
		// on this worker thread.
		BaseHttpResponse httpResponse=HandleHttper.executePost(url,getParams(),null);
        return HandleData(httpResponse);
	}
	
	/**
	 * The first character of "message" decides the outcome: "1" means success, with "notice" as
	 * the extra; "0", "2", "3" and "7" map to fixed texts; any other character gives a generic
	 * error, all with error 1. If the transport succeeds but getMessage is null, the response is
	 * returned with nothing set.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse httpResponse) {
		final BasicShowMsgResponse basicShowMsgResponse = new BasicShowMsgResponse();

		if (httpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			if (httpResponse.getMessage() != null) {
				try {

					// The reply object is wrapped in a one-element array and read back at index 0.
					JSONObject ob=new JSONObject(httpResponse.getMessage());
					JSONArray jsonArray=new JSONArray();
					jsonArray.put(ob);

					if (jsonArray.length() < 0) { // 解析失败
						basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
					} else {
						JSONObject obResult = (JSONObject) jsonArray.get(0);
                        Log.i(Tag, "手动登录的时候，返回的消息:"+obResult.toString());
						// A missing "message" key throws JSONException, which the catch below
						// turns into the generic error text.
						String result = obResult.getString("message");
						result=result.substring(0,1);
						if("1".equals(result)){	 // 登录成功

							// "notice" is read before any login data is stored, so a reply without
							// it reports the generic error and skips setData.
							basicShowMsgResponse.setExtra(obResult.getString("notice"));
                            // 赋予密码
                            GlobalParams.password = password;
                            // Stores the reply's login fields before the success code is set on
                            // the response.
                            SetLoginData.getInstance().setData(context, obResult);
                            basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
							basicShowMsgResponse.setMessage("登录成功");
						}else if("0".equals(result)){
							basicShowMsgResponse.setError(1);
							basicShowMsgResponse.setMessage("用户没注册");
						}else if("2".equals(result)){
							basicShowMsgResponse.setError(1);
							basicShowMsgResponse.setMessage("密码错误");
						}else if("3".equals(result)){
							basicShowMsgResponse.setError(1);
							basicShowMsgResponse.setMessage("操作异常，请重试");
						}else if("7".equals(result)){
							basicShowMsgResponse.setError(1);
							basicShowMsgResponse.setMessage("异地登录");
						}else{
							basicShowMsgResponse.setError(1);
							basicShowMsgResponse.setMessage("发生错误，请重试");
						}
					}
				} catch (JSONException e) {

					basicShowMsgResponse.setError(1);
					basicShowMsgResponse.setMessage("发生错误，请重试");
					e.printStackTrace();
				}
			}

		} else {// 传输数据失败
			// Any transport-level error is shown to the user as a network problem.
			basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			basicShowMsgResponse.setMessage("网络不畅通，请先检查网络");
		}
		return basicShowMsgResponse;
	}
	
	private HashMap<String, Object> getParams(){
		return hmParams;
	}

    /**
     * Holds the task only through a WeakReference, so a queued message does not keep the task or
     * its Context reachable.
     */
    static class MyHandler extends Handler{
        WeakReference<LoginTaskFirst> loginTaskFirstWeakReference;

        public  MyHandler(LoginTaskFirst loginTaskFirst){
            loginTaskFirstWeakReference = new WeakReference<LoginTaskFirst>(loginTaskFirst);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginTaskFirst loginTaskFirst = loginTaskFirstWeakReference.get();
            switch (msg.what) {
                case 1:
                    PreferenceUtils.getString(loginTaskFirst.context, "USERID");
                    BasicShowMsgResponse baseHttpResponse = (BasicShowMsgResponse) msg.obj;
                    // The flag, database setup and UserInfoSave run before the fetches below,
                    // which read USERID from preferences.
                    if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        MainApplication.getInstance().isLogin = true;
                        //初始化数据库
                        DBManager.initDataBase(loginTaskFirst.context);
                        // 存储登录信息到preference中
                        SetLoginData.getInstance().UserInfoSave(loginTaskFirst.context, loginTaskFirst.password);
                        LoginTaskFirst loginTaskFirst2 = loginTaskFirstWeakReference.get();
                        String userId2 = PreferenceUtils.getString(loginTaskFirst2.context, "USERID");
                        // Current time formatted as yyyy-MM-dd HH:mm:ss.SSS and saved under
                        // "refreshTime".
                        String data = loginTaskFirst2.mSdf.format(System.currentTimeMillis());
                        PreferenceUtils.setString(loginTaskFirst2.context, "refreshTime", data);
                        Log.i("DDDDDDDDDDD","login success");
                        GetAvatarFilePathTask getAvatarFilePathTask = new GetAvatarFilePathTask(userId2);
                        // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queuing
                        // behind other AsyncTasks on the default serial executor.
                        getAvatarFilePathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        //获取好友列表
                        GetFriendList.getInstance().getContactInfoList(loginTaskFirst2.context, GlobalParams.loginZXID);

                        //获取所有群组及群成员信息
                        GetAllGroupAndAllGroupMember.getInstance().getAllGroupAndAllGroupMemberMessage(userId2);
                        //获取和所有朋友的未读消息
                        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(userId2);
                        //获取未读圈圈消息
                        GetUnReadCircleMessage.getInstance().getUnReadMsg(userId2);
                        // 获取所有群组的未读消息数目
                        GetUnReadMessageNumOfGroup.getInstance().getMsgNum(loginTaskFirst2.context, PreferenceUtils.getString(loginTaskFirst2.context, "USERID"));
                        //获取等待审核和申请信息
                        GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(userId2, loginTaskFirst2.context);
                        //更新所有联系人的头像
                        GetAllFriendsAvatarFilePath getFriendsAvatar = new GetAllFriendsAvatarFilePath(loginTaskFirst2.context);
                        // The user id is passed as the execute argument, not through the
                        // constructor.
                        getFriendsAvatar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId2);
                        //处理用户上次保存未发送的数据
                        BatchMedicalDataNotSend.getInstance().BatchTempDataSend();

                        //获取所有游戏信息
                        GetAllGameInfoList.getInstance().getAllGame(GlobalParams.loginZXID);

                        // Sent once every fetch has been started, not when they finish.
                        if (loginTaskFirst2.handler != null) {
                            loginTaskFirst2.handler.sendEmptyMessage(loginTaskFirst2.success);
                        }

                    } else {
                        // On failure obj carries the text set in HandleData, for example the
                        // wrong-password message.
                        if (loginTaskFirst.handler != null) {
                            Message m = new Message();
                            m.what = loginTaskFirst.fail;
                            m.obj = baseHttpResponse.getMessage();
                            loginTaskFirst.handler.sendMessage(m);
                        }
                    }
                    break;
                // Posted by onCancelled(Object), so a cancelled login reaches the caller as a fail
                // with a timeout text.
                case -1:
                    if(loginTaskFirst.handler!=null){
                        Message m=new Message();
                        m.what=loginTaskFirst.fail;
                        m.obj="连接超时";
                        loginTaskFirst.handler.sendMessage(m);
                    }
                    break;
                default:
                    break;
            }
        }
    }
	
	/**
	 * Initializes JPush when no REGISTERID is stored; AsyncTask's onCancelled(Object) calls this
	 * method through the super call below.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(PreferenceUtils.getString(context, "REGISTERID").equals("")){
			 JPushInterface.init(context);
		}
	}

	/**
	 * Runs on the main thread and forwards the result to mHandler as what 1 instead of handling it
	 * here.
	 */
	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		Message m = mHandler.obtainMessage();
		m.what = 1;
		m.obj = o;
		mHandler.sendMessage(m);
	}

	/**
	 * Sends -1 so the caller gets the fail code; the super call also runs the no-argument
	 * onCancelled above.
	 */
	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		mHandler.sendEmptyMessage(-1);
	}


}
