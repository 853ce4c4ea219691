package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/** 每天分享最多可得的金蛋数：obj 为数量串 */
public class ShareCountTask extends EggTask {

    public ShareCountTask(Context context, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggShareNum.action");
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        return jo.getString("shareNum");
    }
}
