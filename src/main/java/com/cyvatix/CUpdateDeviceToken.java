/*
 * Registers a device token for userIdA with userIdB. It posts a JSON "pushStr" with Type "00",
 * DeviceType "1" and an empty Uuid to the ONECHATTEXT action. When the reply's message is "1", the
 * caller's handler gets what -102 with no payload. Anything else, including network errors, gives
 * what -2 with a code string as obj.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CUpdateDeviceToken extends RennoTro {
    private String Tag = "CUpdateDeviceToken";

    private String Action = CircleActions.ONECHATTEXT;

    private Context context;

    private Map<String, String> params;

    private String resultCode;

    private Handler handler;
    private String userIdA;
    private String userIdB;
    private String deviceToken;

    public CUpdateDeviceToken(Context context, Handler handler, String userIdA,
            String userIdB, String deviceToken) {
        this.context = context;
        this.userIdA = userIdA;
        this.handler = handler;
        this.userIdB = userIdB;
        this.deviceToken = deviceToken;
        montageParams();
    }

    private void montageParams() {
        params = CircleBaseMap.getMap();
        JSONObject json = new JSONObject();
        try {
            json.put("Aline", userIdA);
            json.put("Bline", userIdB);
            json.put("DeviceToken", deviceToken);
            json.put("Type", "00");
            json.put("DeviceType", "1");
            json.put("Uuid", "");
            params.put("pushStr", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty Action makes excute skip the request, and the handler then hears nothing.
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
     * The code passed on is the server's own value, "-2" when the reply cannot be parsed or lacks
     * "message", and "-1" for a null reply. onFail also uses "-1".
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

    private void sendToSuccessMessage() {
        if (handler != null) {
            // These what values differ from the 1 and -1 used by CSetAttentionFriend and
            // CUpdateAvatar. A handler shared with them must match -102 and -2 for this request.
            handler.sendEmptyMessage(-102);
        }
    }

    private void sendToFailMessage() {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = -2;
            msg.obj = resultCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag, volleyError.toString());
        resultCode = "-1";
        sendToFailMessage();// 失败后返回错误代码
    }
}
