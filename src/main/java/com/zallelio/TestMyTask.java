/*
 * Builds a push request for CircleActions.ONECHATTEXT from two user ids at construction, sends it
 * on excute, and turns the outcome into Handler messages: what 1 on success, or what -1 with a
 * result code in obj on any failure. The result code is the server's "message" value, or -1 for a
 * null body or failed request, -2 for unparseable JSON and -3 for a timeout. The callbacks run on
 * AsyncRequest's background thread, so the Handler carries results to its own thread.
 */
package com.zallelio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestMyTask extends CreateAsyncTask {

    private String Tag = "TestMyTask";
    private Context context;
    private String userIdA;
    private String userIdB;
    private String resultCode;
    private int timeOut;//超时时间
    private Handler handler;
    /**
     * Also serves as the relative request path; it is set to empty when the parameters could not
     * be built, and then excute sends nothing.
     */
    private String Action = CircleActions.ONECHATTEXT;
    private Map<String, String> params;


    public TestMyTask(Context context, Handler handler, String userIdA, String userIdB, int timeOut) {
        this.context = context;
        this.userIdA = userIdA;
        this.userIdB = userIdB;
        this.handler = handler;
        this.timeOut = timeOut;
        // 把参数放入Map中
        montageParams();
    }

    /**
     * 组装参数
     */
    private void montageParams() {
        // The pushStr entry is added to whatever map CircleBaseMap.getMap returns.
        params = CircleBaseMap.getMap();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Aline", userIdA);
            jsonObject.put("Bline", userIdA);
            jsonObject.put("Type", "05");
            jsonObject.put("Msg", userIdB);
            jsonObject.put("HttpRequest", "post");

            params.put("pushStr", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Action = "";
        }

    }

    public void excute() {
        String tag = Tag + "_" + Action;
        if (!"".equals(Action)) {
            executeAsyncRequest(context, Action, getParams(), timeOut, tag);
        }
    }

    /**
     * 得到参数
     */
    private Map<String, String> getParams() {
        return params;
    }

    /**
     * 发送成功消息
     */
    private void sendToSuccessMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 发送错误消息
     */
    private void sendToFailMessage() {
        EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = resultCode;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onMySuccess(String result) {
        if (result != null) {
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.getString("message");
                resultCode = message;

                // Only the exact string "1" counts as success; for example {"message":"0"} sends
                // what -1 with obj "0", and a body without a message field goes to the catch as
                // -2.
                if ("1".equals(message)) {
                    sendToSuccessMessage();
                } else {
                    ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                    sendToFailMessage();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }

    }

    @Override
    public void onMyFail() {
        // Unlike the failure paths of onMySuccess, onMyFail and onMyTimeOut do not call
        // ResultProcessCode.
        EvvoVio.circleLog(Tag, "请求失败");
        resultCode = "-1";
        sendToFailMessage();
    }

    @Override
    public void onMyTimeOut() {
        EvvoVio.circleLog(Tag, "请求超时");
        resultCode = "-3";
        sendToFailMessage();
    }
}
