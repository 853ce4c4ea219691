package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/** 中奖数字（砸过的金蛋总数）：obj 为数字串 */
public class DigitsTask extends EggTask {

    public DigitsTask(Context context, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggWinNum.action");
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        return jo.getString("num");
    }
}
