package com.dorsaria;

import android.content.Context;
import android.content.Intent;

import com.evvovio.EvvoVio;
import com.request.ApiConstants;
import com.request.BaseRequestTask;
import com.request.CommonParams;
import com.request.ResultCache;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSharedTask extends BaseRequestTask{

    private String tag = "CSharedTask";

    private String shareKey = ApiConstants.SHARE_API;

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
                ResultCache.put(tag + "_" + shareKey, resultCode);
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
    public void onFailure() {
        resultCode = "-1";
        logErrorCode();
    }

    public void share(){
        String cacheKey = tag + "_" + shareKey;
        if (!"".equals(shareKey)) {
            request(context, shareKey, cacheKey, getConfig());
            EvvoVio.circleLog(tag, "传入的参数 == " + getConfig().toString());
        }
    }


    private Map<String,String> config;

    private void loadConfig(){
        config = CommonParams.build();
    }

    private Map<String, String> getConfig() {
        return config;
    }


}
