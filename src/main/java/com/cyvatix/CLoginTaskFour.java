/*
 * Runs a follow-up login request of type 2 with an empty device token and, once the server accepts
 * it, starts the post-login data loading. excute() posts the prepared params through
 * executeVolleyPost, and the result comes back through onSuccess or onFail. Every outcome is
 * turned into a message to the private mHandler: 1 for success, -1 for failure, with the reason
 * kept in resultCode. mHandler then starts the fetches and reports success or fail to the caller's
 * handler if one was given. GetFriendList also reports back to mHandler with 9 or 10, and the
 * unReadAsked flag limits the friend offline-message fetch to one call per task instance.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.handler.GetAllGameInfoList;
import com.yx.straightline.ui.medical.BatchMedicalDataNotSend;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroup;
import com.yx.straightline.ui.msg.mesosphere.GetAllRecommendGroupInfoList;
import com.yx.straightline.ui.msg.mesosphere.GetFriendList;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第四次登陆接口
 *
 */
public class CLoginTaskFour extends RennoTro {

    private String Action;
    private Handler handler;
    private Context context;
    /**
     * Caller-chosen what codes; for example CLoginTaskZero passes 1 and -1 together with a null
     * handler, so nothing is forwarded.
     */
    private int success;
    private int fail;
    /**
     * Holds the server's "message" value, or a local code: -1 for a null response, -2 for
     * unparsable JSON, -3 for a timeout and -4 for any other network error.
     */
    private String resultCode;
    private String Tag;
    private Map<String, String> params;
    private SimpleDateFormat mSdf;
    /**
     * Starts false on each new instance, so every CLoginTaskFour fetches friend offline messages
     * at most once.
     */
    private boolean unReadAsked;

    /**
     * @param handler 当登陆成功时，返回success给handler；当登陆失败时，返回fail给handler
     * @param se      登陆成功时handler接收到的信息
     * @param fai     登陆失败时handler接收到的信息
     */
    public CLoginTaskFour(Context context, Handler handler, int se, int fai) {
        Action = CircleActions.LOGINACTION;
        resultCode = "";
        Tag = "CLoginTaskFour";
        this.context = context;
        this.handler = handler;
        this.success = se;
        this.fail = fai;
        // The device and type entries below are added to the map that getMap returns, next to
        // whatever entries it already holds.
        params = CircleBaseMap.getMap();
        params.put("deviceToken", "");
        params.put("deviceType", "1");
        params.put("type", "2");
        // Millisecond-precision pattern; the formatted refresh time is always 23 characters long.
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onSuccess(String result) {
        // 判断结果是否为空
        if (result != null) {

            EvvoVio.circleLog(Tag, result);

            try {
                // Text that is not a JSON object, such as a top-level array, throws here and is
                // reported as -2.
                JSONObject origJson = new JSONObject(result);
                JSONArray XMLSchema = new JSONArray();
                // Wraps the single object in a one-element array, so the length check sees 1 and
                // index 0 is that object.
                XMLSchema.put(origJson);
                // 处理结果
                if (XMLSchema.length() < 0) {
                    sendToFailMessage();
                } else {
                    // A response without a "message" key throws JSONException and ends in the -2
                    // branch.
                    resultCode = ((JSONObject) XMLSchema.get(0)).getString("message");
                    // Only the exact string "1" counts as success; any other value is passed on as
                    // the failure code.
                    if ("1".equals(resultCode)) {
                        // 保存相关的信息
                        SetLoginData.getInstance().setData1();
                        // 发送成功信息
                        sendToSuccessMessage();
                    } else {
                        // 用于提示错误信息
                        ResultProcessCode.resultCode(Tag + "_" + Action,
                                resultCode);
                        sendToFailMessage();

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // 没有返回标签
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            // 返回结果为空
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the constructing thread, so this
     * task must be created on a thread that has one, such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainApplication.getInstance().isLogin = true;
                    // The database is initialized before any of the fetches below is started.
                    DBManager.initDataBase(context);
                    //登陆ZXID
                    String ZXid = PreferenceUtils.getString(context,
                            "USERID");
                    //刷新联系人时间
                    String time = mSdf.format(System.currentTimeMillis());
                    PreferenceUtils.setString(context, "refreshTime", time);
                    // 好友列表存好后（9/10）再取离线消息：未知好友发来的消息，消息层只暂存一条
                    GetFriendList.getInstance().getContactInfoList1(context, GlobalParams.loginZXID, this);
                    GetAllGroup.getInstance().getAllGroupList(ZXid);
                    GetUnReadCircleMessage.getInstance().getUnReadMsg(ZXid);
                    GetUnReadMessageNumOfGroup.getInstance().getMsgNum(context, ZXid);
                    GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(ZXid,context);

                    CGetAllFriendsAvatarFilePath getAllFriendsAvatarFilePath = new CGetAllFriendsAvatarFilePath(context, ZXid);
                    getAllFriendsAvatarFilePath.excute();
                    BatchMedicalDataNotSend.getInstance().BatchTempDataSend();
                    GetAllGameInfoList.getInstance().getAllGame(GlobalParams.loginZXID);
                    GetAllRecommendGroupInfoList.getInstance().getAllRecommendGroup(null, GlobalParams.loginZXID);
                    // The caller's success code is sent right after the fetches are started; the
                    // handler may be null.
                    if (handler != null) {
                        handler.sendEmptyMessage(success);
                    }
                    break;
                case 9:
                // Both codes lead to the same one-time fetch, and repeated notifications after the
                // first are ignored.
                case 10:
                    // GetFriendList 之后每次取好友列表都还会通知这里，离线消息只在登陆后取一次
                    if (!unReadAsked) {
                        unReadAsked = true;
                        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(GlobalParams.loginZXID);
                    }
                    break;
                case -1:
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what=fail;
                        // The failure reason travels in obj, so the caller can show the matching
                        // message.
                        message.obj=resultCode;
                        handler.sendMessage(message);
                    }
                    break;

            }
        }
    };

    /**
     * Success goes through mHandler first so the follow-up work in case 1 runs on that handler's
     * thread before the caller hears of it.
     */
    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());
        // Throwable.toString returns the bare class name only when the message is null, so only a
        // timeout without a message becomes -3; every other error becomes -4.
        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
            // 链接超时
            resultCode = "-3";
        } else {
            // 其他链接错误
            resultCode = "-4";
        }
        sendToFailMessage();
    }


    /**
     * Returns at once; the result arrives later through onSuccess or onFail.
     */
    public void excute() {
        String loggingTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, loggingTag, getParams());
    }
}
