package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/** 砸一个金蛋抽奖：obj 为 {luck, noChanges, prize} */
public class LotteryTask extends EggTask {

    public LotteryTask(Context context, Handler handler, int okCode, int failCode) {
        super(context, handler, okCode, failCode, "eggLottery.action");
    }

    @Override
    Object parse(JSONObject jo) throws JSONException {
        return jo;
    }
}
