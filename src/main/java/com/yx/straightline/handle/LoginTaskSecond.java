package com.yx.straightline.handle;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.medical.BatchMedicalDataNotSend;
import com.yx.straightline.ui.msg.mesosphere.GetAllUnReceiveMsgAboutGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方法
 *         如果之前授权过了  ,则调用此方法
 */

public class LoginTaskSecond extends AsyncTask<Object, Void, Object> {
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    private final String Tag = "LoginTaskSecond";
    private Handler handler;
    private Context context;
    private int success;
    private int fail;
    private MyHandler mHandler;
    private String password;

    public LoginTaskSecond(Context context, Handler handler, int success, int fail) {
        this.handler = handler;
        this.context = context;
        this.success = success;
        this.fail = fail;
        Log.i(Tag, "自动登录访问的地址:");
        mHandler = new MyHandler(this);
    }

    @Override
    protected Object doInBackground(Object... params) {
        String registerid = "";
        hmParams.put("deviceToken", registerid);
        hmParams.put("deviceType", "1");
        hmParams.put("type", "2");
        String url = "login.action";
        Log.i(Tag, "自动登录访问的地址:" + HandleHttper.BASE_URL + url + "?deviceToken=" + registerid + "&deviceType=1" + "&type=2" + "&id=" + PreferenceUtils.getString(context, "USERID") + "&access_token=***");
        BaseHttpResponse httpResponse = HandleHttper.executePost(url, getParams(), null);
        return HandleData(httpResponse);
    }

    private BasicShowMsgResponse HandleData(BaseHttpResponse httpResponse) {
        final BasicShowMsgResponse basicShowMsgResponse = new BasicShowMsgResponse();

        if (httpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
            if (httpResponse.getMessage() != null) {
                try {

                    JSONObject ob = new JSONObject(httpResponse.getMessage());
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(ob);

                    if (jsonArray.length() < 0) { // 解析失败
                        basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                    } else {
                        JSONObject obResult = (JSONObject) jsonArray.get(0);
                        Log.i(Tag, "自动登录的时候，返回的消息:" + obResult.toString());
                        String result = obResult.getString("message");
                        result = result.substring(0, 1);

                        if ("1".equals(result)) {     // 登录成功

                            basicShowMsgResponse.setExtra(obResult.getString("notice"));

                            GlobalParams.password = password;
                            SetLoginData.getInstance().setData1();
                            basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                            basicShowMsgResponse.setMessage("登录成功");
                        } else if ("0".equals(result)) {
                            basicShowMsgResponse.setError(1);
                            basicShowMsgResponse.setMessage("用户没注册");
                        } else if ("2".equals(result)) {
                            basicShowMsgResponse.setError(1);
                            basicShowMsgResponse.setMessage("密码错误");
                        } else if ("3".equals(result)) {
                            basicShowMsgResponse.setError(1);
                            basicShowMsgResponse.setMessage("操作异常，请重试");
                        } else if ("7".equals(result)) {
                            basicShowMsgResponse.setError(1);
                            basicShowMsgResponse.setMessage("异地登录");
                        } else {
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
            basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            basicShowMsgResponse.setMessage("网络不畅通，请先检查网络");
        }
        return basicShowMsgResponse;
    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    static class MyHandler extends Handler {

        WeakReference<LoginTaskSecond> loginTaskSecondWeakReference;

        public MyHandler(LoginTaskSecond loginTaskSecond) {
            loginTaskSecondWeakReference = new WeakReference<LoginTaskSecond>(loginTaskSecond);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginTaskSecond loginTaskSecond = loginTaskSecondWeakReference.get();
            switch (msg.what) {
                case -2:
                    Log.i("LoginTaskSecond", "更新注册Id失败");
                    if (loginTaskSecond.handler != null) {
                        msg = new Message();
                        msg.what = -2;
                        msg.obj = "登录失败";
                        loginTaskSecond.handler.sendMessage(msg);
                    }
                    break;
                case 1:
                    BasicShowMsgResponse baseHttpResponse = (BasicShowMsgResponse) msg.obj;
                    if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        MainApplication.getInstance().isLogin = true;
                        //初始化数据库
                        DBManager.initDataBase(loginTaskSecond.context);
                        // 存储登录各种状态信息到preference中
                        SetLoginData.getInstance().UserInfoSave(loginTaskSecond.context, PreferenceUtils.getString(MainApplication.getInstance(), "USERPASSWORD").toString());
                        GlobalParams.password = PreferenceUtils.getString(MainApplication.getInstance(), "USERPASSWORD").toString();
                        Log.i("LoginTaskSecond", "注册ID的值：" + PreferenceUtils.getString(loginTaskSecond.context, "REGISTERID"));

                        GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(PreferenceUtils.getString(loginTaskSecond.context, "USERID"));
                        GetDelFriendTask taskDel = new GetDelFriendTask();
                        taskDel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID);
                        // 更新和好友的未读消息
                        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(GlobalParams.loginZXID);
                        //获取未读圈圈消息
                        GetUnReadCircleMessage.getInstance().getUnReadMsg(GlobalParams.loginZXID);
                        // 获取所有群组的未读消息数目
                        GetUnReadMessageNumOfGroup.getInstance().getMsgNum(loginTaskSecond.context, PreferenceUtils.getString(loginTaskSecond.context, "USERID"));
                        //处理用户上次保存未发送的数据
                        BatchMedicalDataNotSend.getInstance().BatchTempDataSend();

                        GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(GlobalParams.loginZXID, loginTaskSecond.context);

                        //自动登录，将标志位置true
                        PreferenceUtils.setBoolean(loginTaskSecond.context, "ZIDONGDENGLU", true);
                        PreferenceUtils.setBoolean(loginTaskSecond.context, "ApplicationInfo", true);
                        PreferenceUtils.setBoolean(loginTaskSecond.context, "GroupNUmberInfo", true);
                        if (loginTaskSecond.handler != null) {
                            loginTaskSecond.handler.sendEmptyMessage(loginTaskSecond.success);
                        }

                    } else {
                        if (loginTaskSecond.handler != null) {
                            Message m = new Message();
                            m.what = loginTaskSecond.fail;
                            m.obj = baseHttpResponse.getMessage();
                            loginTaskSecond.handler.sendMessage(m);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Message m = mHandler.obtainMessage();
        m.what = 1;
        m.obj = o;
        this.mHandler.sendMessage(m);
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
        if (handler != null) {
            Message m = new Message();
            m.what = fail;
            m.obj = "登录超时";
            handler.sendMessage(m);
        }
    }

}
