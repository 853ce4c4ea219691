/*
 * Asks the server for the members of one group and passes the outcome to the caller's Handler. The
 * constructor stores the Handler and the two message codes and builds the request parameters, so
 * excute() can then post them. The request base class then calls back onSuccess or onFail. On
 * success the "groupMembersList" array is sent under the success code; otherwise the result code
 * string is sent under the fail code.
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

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前群的群组成员
 *
 */
public class CGetGroupMemberList extends RennoTro {

    private String Tag = "CGetGroupMemberList";
    private String Action = CircleActions.GETGROUPMEMBERLIST;
    private Context context;
    private String resultCode;
    /**
     * Group id, sent as the "group_id" parameter by montageParams.
     */
    private String sendMessage;
    private Map<String, String> params;
    private Handler handler;
    private JSONArray groupInfoList;//返回信息
    private int success;
    private int fail;

    /**
     * The receiving Handler tells the outcomes apart only by the success and fail what values
     * given here.
     */
    public CGetGroupMemberList(Context context, Handler handler,
            String sendMessage, int success, int fail) {
        this.context = context;
        this.sendMessage = sendMessage;
        this.handler = handler;
        this.success = success;
        this.fail = fail;

        montageParams();
    }

    private void montageParams() {
        params = CircleBaseMap.getMap();
        params.put("group_id", sendMessage);
    }

    public void excute() {
        String currTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, currTag, getParams());
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onFail(VolleyError error) {
        EvvoVio.circleLog(Tag, error.toString());
        // "-1" marks a network error here and also a null response below, and "-2" marks an
        // unparsable body. Any other fail value is the server's own "message" code.
        resultCode = "-1";
        sendToFailMessage();
    }

    @Override
    public void onSuccess(String response) {
        if (response != null) {
            EvvoVio.circleLog(Tag, response);
            try {
                JSONObject origJson = new JSONObject(response);
                resultCode = origJson.getString("message");
                // Only "1" counts as success. getJSONArray throws if "groupMembersList" is
                // missing, and that lands in the catch branch as "-2".
                if ("1".equals(resultCode)) {
                    groupInfoList = origJson.getJSONArray("groupMembersList");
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

    private void sendToSuccessMessage() {
        // With a null handler the result is dropped without notice.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = success;
            msg.obj = groupInfoList;
            handler.sendMessage(msg);
        }
    }

    private void sendToFailMessage() {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = fail;
            msg.obj = resultCode;
            handler.sendMessage(msg);
        }
    }
}
