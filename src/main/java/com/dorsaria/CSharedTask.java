/*
 * Reports a completed share to the server and, when the reply's "message" field is "1", broadcasts
 * the reply's "myChange" value with the "com.dorsaria.flush_activity" action, which DorsaRia's
 * receiver listens for. The constructor loads the parameter map. share() posts it, and the
 * overridden onSuccess or onFail then handles the reply.
 */
package com.dorsaria;

import android.content.Context;
import android.content.Intent;

import com.evvovio.EvvoVio;
import com.android.volley.VolleyError;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSharedTask extends RennoTro{

    private String tag = "CSharedTask";

    private String shareKey = "shareSuccess.action";

    /**
     * Holds the server's "message" field, where "1" means success, or "-1", which is set locally
     * when the body is null or the request fails.
     */
    private String resultCode;

    private String changeValue = "";

    private Context context;


    public CSharedTask(Context context){
        this.context = context;
        loadConfig();
    }


    @Override
    public void onSuccess(String content) {
        try {
            EvvoVio.circleLog(tag,"访问成功");
            // A null body is recorded through ResultProcessCode under the same tag_action key that
            // share() uses as its cache key.
            if (null != content) {
                EvvoVio.circleLog(tag, content);
                JSONObject jo = new JSONObject(content);
                resultCode = jo.getString("message");
                changeValue = jo.getString("myChange");
                if ("1".equals(resultCode)) {
                    sendFlushBroadcast();
                }
            } else {
                resultCode = "-1";
                ResultProcessCode.resultCode(tag + "_" + shareKey, resultCode);
                logErrorCode();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if ("1".equals(resultCode)) {
                sendFlushBroadcast();
            }
        }
    }

    private void sendFlushBroadcast(){
        EvvoVio.circleLog(tag,"成功");
        Intent intent = new Intent();
        intent.setAction("com.dorsaria.flush_activity");
        intent.putExtra("myChange",changeValue);
        context.sendBroadcast(intent);
    }

    private void logErrorCode(){
        EvvoVio.circleLog(tag,"返回的错误码:" + resultCode);
    }


    @Override
    public void onFail(VolleyError volleyError) {
        resultCode = "-1";
        logErrorCode();
    }

    /**
     * The cache key is built as tag + "_" + shareKey, giving "CSharedTask_shareSuccess.action".
     * The guard is always true while shareKey keeps its initial value.
     */
    public void share(){
        String cacheKey = tag + "_" + shareKey;
        if (!"".equals(shareKey)) {
            executeVolleyPost(context, shareKey, cacheKey, getConfig());
            EvvoVio.circleLog(tag, "传入的参数 == " + getConfig().toString());
        }
    }


    private Map<String,String> config;

    /**
     * Runs from the constructor, so config is set before share() can read it.
     */
    private void loadConfig(){
        config = CircleBaseMap.getMap();
    }

    private Map<String, String> getConfig() {
        return config;
    }


}
