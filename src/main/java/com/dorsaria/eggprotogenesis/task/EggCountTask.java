package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/** 我的金蛋个数：obj 为个数串 */
public class EggCountTask extends EggTask {

    public EggCountTask(Context context, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggNum.action");
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        return jo.getString("myChange");
    }
}
