/*
 * Fetches the switch settings, sending only the base request fields, and stores the daily-guess
 * flag in GlobalParams. No caller is notified. On failure only a log line or stack trace is left
 * behind.
 */
package com.cyvatix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取开关设置：guess_everyday 为 "1" 时 guessswitch 置 "1"，否则置 "0"
 */
public class CSwitchGet extends RennoTro {

    private String Tag = "CSwitchGet";

    private String Action = CircleActions.GETSWITCH;

    private Context context;

    private Map<String, String> params;

    private String resultCode;

    /**
     * @param context  上下文
     */
    public CSwitchGet(Context context) {
        this.context = context;
        params = CircleBaseMap.getMap();
    }

    public void excute() {
        String TAG = Tag + "_" + Action;
        // There is no empty-Action check here, so the post always goes out.
        executeVolleyPost(context, Action, TAG, getParams());
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            EvvoVio.circleLog(Tag, result);
            try {
                JSONObject json = new JSONObject(result);
                resultCode = json.getString("message");
                EvvoVio.circleLog(Tag, resultCode);
                if (resultCode.equals("1")) {
                    // "switchSet" holds JSON as a string, so it is parsed a second time.
                    json=new JSONObject(json.getString("switchSet"));
                    EvvoVio.circleLog(Tag, json.toString());
                    if(json.getString("guess_everyday").equals("1"))
                        GlobalParams.guessswitch="1";
                    else
                        GlobalParams.guessswitch="0";
                } else {
                    ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag, volleyError.toString());
    }

    private Map<String, String> getParams() {
        return params;
    }

}
