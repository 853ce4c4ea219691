/*
 * Sends an attention value that userIdA sets for userIdB. It goes as a JSON "pushStr" with Type
 * "08" and the value as Msg, posted to the ONECHATTEXT action. On a "1" reply the value is written
 * to the local friend info and the caller's handler gets what 1. Every failure sends what -1 with
 * a code string as obj.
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
import com.yx.straightline.db.DBManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSetAttentionFriend extends RennoTro {
    private String Tag = "CSetAttentionFriend";

    /**
     * Cleared when building pushStr throws. excute then sends nothing, and the caller's handler is
     * never told.
     */
    private String Action = CircleActions.ONECHATTEXT;

    private Context context;

    private Map<String, String> params;

    private String resultCode;

    private Handler handler;
    private String userIdA;
    private String userIdB;
    private String attention;

    public CSetAttentionFriend(Context context, Handler handler,
            String userIdA, String userIdB, String attention) {
        this.context = context;
        this.userIdA = userIdA;
        this.userIdB = userIdB;
        this.handler = handler;
        this.attention = attention;
        montageParams();
    }

    private void montageParams() {
        params = CircleBaseMap.getMap();
        JSONObject json = new JSONObject();
        try {
            json.put("Aline", userIdA);
            json.put("Bline", userIdB);
            json.put("Type", "08");
            json.put("Msg", attention);
            json.put("HttpRequest", "post");
            params.put("pushStr", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Action = "";
        }
    }

    public void excute() {
        String TAG = Tag + "_" + Action;
        if (!"".equals(Action)) {
            executeVolleyPost(context, Action, TAG, getParams());
        }
    }

    private Map<String, String> getParams() {
        return params;
    }

    /**
     * The code passed on is the server's own value when the reply parses. It is "-2" when the
     * reply cannot be parsed or has no "message", and "-1" for a null reply.
     */
    @Override
    public void onSuccess(String result) {
        if (result != null) {
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject jsontwo = new JSONObject(result);
                resultCode = jsontwo.getString("message");
                if ("1".equals(resultCode)) {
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

    /**
     * 修改本地数据库
     */
    private void sendToSuccessMessage() {
        // The local row changes before the handler is told, so a receiver of what 1 already sees
        // the new value.
        DBManager.updateFriendInfoAttention(userIdB, attention);
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = resultCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Network errors set "-1" before reporting, so the caller cannot tell them apart from a null
     * reply.
     */
    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag, volleyError.toString());
        resultCode = "-1";
        sendToFailMessage();// 失败后返回错误代码
    }

}
