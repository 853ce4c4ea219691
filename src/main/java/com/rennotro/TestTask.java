/*
 * Logs a user in with a Volley POST and, on success, sets up local state and starts fetching the
 * user's data. The constructor fills the request parameters and creates MyHandler; excute sends
 * the POST, and the result comes back through onSuccess or onFail. Both paths end in
 * sendToSuccessMessage or sendToFailMessage, which post what=1 or what=-1 to MyHandler. The
 * initialisation therefore runs on the Looper of the thread that built the task. MyHandler finally
 * forwards the caller's own success or fail id to the caller's Handler, if one was given.
 */
package com.rennotro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.GetAllFriendsAvatarFilePath;
import com.yx.straightline.handle.GetAvatarFilePathTask;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录任务：以用户名和密码登录，成功后初始化本地数据并拉取各项信息
 */
public class TestTask extends RennoTro{
    /**
     * Millisecond-precision pattern used only to stamp the "refreshTime" preference after login.
     */
    private final SimpleDateFormat mSdf;
    private String password;
    /**
     * Message ids chosen by the caller. MyHandler sends success as what on handler, and sends fail
     * with the text "登录失败" as obj.
     */
    private int success;
    private int fail;
    private Map<String, String> params;
    private MyHandler mHandler;
    private Handler handler;
    private Context context;


    /**
     * Holds the task through a WeakReference, so queued messages do not by themselves keep the
     * task reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<TestTask> loginTaskFirstWeakReference;

        public MyHandler(TestTask loginTaskFirst) {
            loginTaskFirstWeakReference = new WeakReference<TestTask>(loginTaskFirst);
        }

        @Override
        public void handleMessage(Message msg) {
            final TestTask loginTaskFirst = loginTaskFirstWeakReference.get();
            switch (msg.what) {
                case 1:
                    //数据初始化 ：新建数据库
                    MainApplication.getInstance().isLogin = true;
                    // The database is initialised and the user info saved before any of the
                    // fetches below start.
                    DBManager.initDataBase(loginTaskFirst.context);
                    SetLoginData.getInstance().UserInfoSave(loginTaskFirst.context,loginTaskFirst.password);
                    TestTask loginTaskFirst1 = loginTaskFirstWeakReference.get();
                    // Most fetches below use this USERID preference; the friend list and game list
                    // use GlobalParams.loginZXID instead.
                    final String userId = PreferenceUtils.getString(loginTaskFirst1.context, "USERID");
                    String data = loginTaskFirst1.mSdf.format(System.currentTimeMillis());
                    PreferenceUtils.setString(loginTaskFirst1.context, "refreshTime", data);

                    GetAvatarFilePathTask task = new GetAvatarFilePathTask(userId);
                    // THREAD_POOL_EXECUTOR lets this task and the friends' avatar task run in
                    // parallel instead of queueing on AsyncTask's serial default executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    GetFriendList.getInstance().getContactInfoList(loginTaskFirst1.context, GlobalParams.loginZXID);
                    GetAllGroupAndAllGroupMember.getInstance().getAllGroupAndAllGroupMemberMessage(userId);
                    GetUnReadMessageOfFriend.getInstance().getUnReadMsg(userId);
                    GetUnReadCircleMessage.getInstance().getUnReadMsg(userId);
                    GetUnReadMessageNumOfGroup.getInstance().getMsgNum(loginTaskFirst1.context, userId);
                    GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(userId, loginTaskFirst1.context);
                    //获取所有好友的头像路径
                    GetAllFriendsAvatarFilePath getFriendsAvatar = new GetAllFriendsAvatarFilePath(loginTaskFirst1.context);
                    getFriendsAvatar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
                    //批量发送暂存的体温数据
                    BatchMedicalDataNotSend.getInstance().BatchTempDataSend();
                    //获取游戏列表
                    GetAllGameInfoList.getInstance().getAllGame(GlobalParams.loginZXID);

                    if (null != loginTaskFirst.handler) {
                        // Sent once the fetches have been started; the two AsyncTasks are not
                        // awaited.
                        loginTaskFirst.handler.sendEmptyMessage(loginTaskFirst.success);
                    }
                    break;
                case -1:
                    if (null != loginTaskFirst.handler) {
                        Message message = new Message();
                        message.what = loginTaskFirst.fail;
                        message.obj = "登录失败";
                        loginTaskFirst.handler.sendMessage(message);
                    }
                    break;
            }
        }
    }
    public TestTask(Context context, String username, String password,String device, Handler handler, int success, int fail) {
        this.context = context;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.password = password;
        // The body sends username, password, deviceToken and fixed deviceType and type values, on
        // top of whatever CircleBaseMap.getMap supplies.
        params = CircleBaseMap.getMap();
        params.put("username",username);
        params.put("password", password);
        params.put("deviceToken", device);
        params.put("deviceType", "1");
        params.put("type", "1");
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        mHandler = new MyHandler(this);
    }

    private Map<String, String> getParams() {
        return params;
    }


    @Override
    public void onSuccess(String result) {
        EvvoVio.circleLog("TestTask", result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObj);
            if (jsonArray.length() < 0) {
                sendToFailMessage();
            } else {
                JSONObject jt = (JSONObject) jsonArray.get(0);
                // The reply's "message" field holds the result code. If it is missing, getString
                // throws JSONException and the catch reports failure.
                String code = jt.getString("message");
                // "1" means success. Any other code, e.g. "2021", is logged by ResultProcessCode
                // and then reported as failure.
                if ("1".equals(code)) {
                    // The password is kept in GlobalParams and the reply stored by SetLoginData
                    // before the what=1 message is posted.
                    GlobalParams.password = password;
                    SetLoginData.getInstance().setData(context, jt);
                    sendToSuccessMessage();
                } else {
                    ResultProcessCode.resultCode("TestTask", code);
                    sendToFailMessage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendToFailMessage();
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Network errors and timeouts end here and take the same fail path as a bad reply.
        EvvoVio.circleLog("TestTask", volleyError.toString());
        sendToFailMessage();
    }

    /**
     *开始执行
     */
    public void excute() {
        String url = CircleActions.LOGINACTION;
        // The tag has the form "TestTask_" followed by the login URL.
        String tag = "TestTask" +"_"+ url;
        executeVolleyPost(context, url, tag, getParams());
    }

    private void sendToSuccessMessage() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(1);
    }

    private void sendToFailMessage() {
        if (mHandler != null)
            mHandler.sendEmptyMessage(-1);
    }




}
