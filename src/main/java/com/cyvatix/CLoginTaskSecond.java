/*
 * Runs a login request of type 2 with an empty device token and, on success, restores the saved
 * session and starts the message fetches. excute() posts the params through executeVolleyPost, and
 * onSuccess or onFail turns the outcome into a message for the private mHandler. A 1 message
 * restores the stored password, saves user info, starts fetches for group, friend, circle,
 * group-count and application messages, sends pending medical data, sets two preference flags and
 * reports success to the caller. A -1 message reports the caller's fail code with resultCode
 * attached. mHandler ignores any other what value.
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
import com.yx.straightline.ui.medical.BatchMedicalDataNotSend;
import com.yx.straightline.ui.msg.mesosphere.GetAllUnReceiveMsgAboutGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.mesosphere.GetWaiteAndApplicationMsg;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二次登陆任务
 *
 */
public class CLoginTaskSecond extends RennoTro {
    /**
     * context 上下文对象
     * handler接收该任务的返回值
     * success 第二次登陆成功的信息
     * fail 第二次登陆失败的信息
     */

    private Handler handler;
    private Context context;
    private int success;
    private int fail;
    private String Action;
    private String Tag;
    private String resultCode;
    private Map<String, String> params;

    /**
     * success and fail are the what codes the caller's handler receives, and handler may be null,
     * in which case results are dropped.
     */
    public CLoginTaskSecond(Context context, Handler handler, int success, int fail) {
        Action = CircleActions.LOGINACTION;
        Tag = "CLoginTaskSecond";
        this.handler = handler;
        this.context = context;
        this.success = success;
        this.fail = fail;
        // The device and type entries below are added to the map that getMap returns.
        params = CircleBaseMap.getMap();
        params.put("deviceToken","");
        params.put("deviceType", "1");
        params.put("type", "2");
    }


    public void excute() {
        String loggingTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, loggingTag, getParams());
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onSuccess(String result) {
        //判断结果是否为空
        if (result != null) {

            EvvoVio.circleLog(Tag, result);

            try {
                // Text that is not a JSON object throws here and is reported as -2.
                JSONObject origJson = new JSONObject(result);
                JSONArray XMLSchema = new JSONArray();
                // Wrapped in a one-element array, so index 0 is always the parsed response.
                XMLSchema.put(origJson);
                //处理结果
                if (XMLSchema.length() < 0) {
                    sendToFailMessage();
                } else {
                    // A missing "message" key throws and leads to the -2 branch; only the exact
                    // string "1" is a success.
                    resultCode = ((JSONObject) XMLSchema.get(0)).getString("message");
                    if ("1".equals(resultCode)) {
                        //保存相关的信息
                        SetLoginData.getInstance().setData1();
                        // 发送成功信息
                        sendToSuccessMessage();
                    } else {
                        //用于提示错误信息
                        ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                        sendToFailMessage();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                //没有返回标签
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            //返回结果为空
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }


    /**
     * Created at field initialization with no-arg Handler, so it binds to the constructing
     * thread's Looper, and the task must be built on a Looper thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The password saved under USERPASSWORD is read once and used both to save
                    // user info and to fill GlobalParams.password.
                    String userPassWord = PreferenceUtils.getString(MainApplication.getInstance(), "USERPASSWORD");
                    MainApplication.getInstance().isLogin = true;
                    // The database is initialized before the user info is saved and before the
                    // fetches start.
                    DBManager.initDataBase(context);
                    SetLoginData.getInstance().UserInfoSave(context, userPassWord);
                    GlobalParams.password = userPassWord;
                    // Group messages and the group count use the USERID preference; the friend,
                    // circle and application fetches use GlobalParams.loginZXID.
                    GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(PreferenceUtils.getString(context, "USERID"));
                    GetUnReadMessageOfFriend.getInstance().getUnReadMsg(GlobalParams.loginZXID);
                    GetUnReadCircleMessage.getInstance().getUnReadMsg(GlobalParams.loginZXID);
                    GetUnReadMessageNumOfGroup.getInstance().getMsgNum(context, PreferenceUtils.getString(context, "USERID"));
                    BatchMedicalDataNotSend.getInstance().BatchTempDataSend();
                    GetWaiteAndApplicationMsg.getInstance().getWaiteAndApplicationMessage(GlobalParams.loginZXID,context);
                    // Both flags are set to true after the calls above return, whether or not
                    // their fetches have finished.
                    PreferenceUtils.setBoolean(context, "ApplicationInfo",true);
                    PreferenceUtils.setBoolean(context,"GroupNUmberInfo",true);
                    // The caller hears of success only after all the follow-up calls have been
                    // started.
                    if(handler!=null)
                        handler.sendEmptyMessage(success);
                    break;
                case -1:
                    if(handler!=null)
                    {
                        // The caller gets its own fail code; obj is read again from the resultCode
                        // field, not from the incoming message's obj.
                        Message message=Message.obtain();
                        message.what=fail;
                        message.obj=resultCode;
                       handler.sendMessage(message);
                    }
                    break;

            }
        }
    };

    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        if (mHandler != null) {
            // Message.obtain takes a message from the pool, and the reason is attached as obj;
            // case -1 does not read it.
            Message message=Message.obtain();
            message.what=-1;
            message.obj=resultCode;

            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());
        // Throwable.toString equals the class name only when the message is null, so only a
        // timeout without a message becomes -3 and every other error becomes -4.
        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
            // 链接超时
            resultCode = "-3";
        } else {
            // 其他链接错误
            resultCode = "-4";
        }
        sendToFailMessage();
    }
}
