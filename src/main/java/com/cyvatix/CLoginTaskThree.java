/*
 * Sends a type-3 login with user id, password and device token, and reports the result straight to
 * the caller's handler. excute() posts the params through executeVolleyPost, and onSuccess or
 * onFail handle the reply. When the server's "message" is "1", the password goes into GlobalParams
 * and setData3 receives the full response object before success is sent. Any other outcome sends
 * the caller's fail code with resultCode as obj. Unlike the other login tasks there is no internal
 * handler, so no follow-up work runs here.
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
import com.yx.straightline.utils.SetLoginData;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三次登陆任务
 *
 */
public class CLoginTaskThree extends RennoTro {
    /**
     * context 上下文对象
     * handler接收该任务的返回值
     * success 第三次登陆成功的信息
     * fail 第三次登陆失败的信息
     */

    private String Tag = "CLoginTaskThree";
    /**
     * Both values are set at declaration and combined into the logging and error tag used below.
     */
    private String Action = CircleActions.LOGINACTION;
    private Context context;
    private Handler handler;
    private int success;
    private int fail;
    private Map<String, String> params;
    /**
     * Either the server's "message" or a local code: -1 null response, -2 bad JSON, -3 timeout, -4
     * other network error.
     */
    private String resultCode;
    /**
     * Kept so it can be copied into GlobalParams only after the server confirms the login.
     */
    private String password;
    public CLoginTaskThree(Context context, String userId, String password, String deviceToken, Handler handler, int success, int fail) {
        this.context = context;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.password = password;
        params = CircleBaseMap.getMap();
        params.put("username", userId);
        params.put("password", password);
        params.put("deviceToken", deviceToken);
        params.put("deviceType", "1");
        // Type 3 marks this request; the other login tasks send 1 or 2.
        params.put("type", "3");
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
                // Text that is not a JSON object throws JSONException and is reported as -2.
                JSONObject origJson = new JSONObject(result);
                JSONArray XMLSchema = new JSONArray();
                XMLSchema.put(origJson);
                //处理结果
                if (XMLSchema.length() < 0) {
                    sendToFailMessage();
                } else {
                    // The one-element array always holds the parsed object at index 0; a missing
                    // "message" key throws and leads to -2.
                    JSONObject jt = ((JSONObject) XMLSchema.get(0));
                    resultCode = jt.getString("message");
                    if ("1".equals(resultCode)) {
                        // The global password changes only on a confirmed login, so a failed
                        // attempt leaves the previous value in place.
                        GlobalParams.password=this.password;
                        //保存用户信息
                        SetLoginData.getInstance().setData3(context, jt);
                        sendToSuccessMessage();
                    } else {
                        // 用于提示错误信息
                        ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                        sendToFailMessage();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
     * With a null handler the result is silently dropped.
     */
    private void sendToSuccessMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(success);
        }
    }

    private void sendToFailMessage() {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = fail;
            message.obj = resultCode;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        // Logs under Tag alone, while failures sent to ResultProcessCode use Tag plus Action.
        EvvoVio.circleLog(Tag,volleyError.toString());
        // Only a timeout error whose toString is the bare class name, meaning a null message, maps
        // to -3.
        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
            resultCode = "-3";
        } else {
            resultCode = "-4";
        }
        sendToFailMessage();
    }
}
