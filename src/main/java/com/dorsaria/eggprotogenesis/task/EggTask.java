package com.dorsaria.eggprotogenesis.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 砸金蛋的服务器请求：message 为 "1" 时把 {@link #parse} 的结果以 okCode 发给 handler，
 * 否则以 failCode 发出错误码（如 9001 活动未开始、9002 活动已关闭）。
 */
abstract class EggTask extends RennoTro {

    private final Context context;
    private final Handler handler;
    private final int okCode;
    private final int failCode;
    private final String action;
    protected final Map<String, String> params = CircleBaseMap.getMap();

    EggTask(Context context, Handler handler, int okCode, int failCode, String action) {
        this.context = context;
        this.handler = handler;
        this.okCode = okCode;
        this.failCode = failCode;
        this.action = action;
    }

    public void start() {
        executeVolleyPost(context, action, getClass().getSimpleName() + "_" + action, params);
    }

    /** 成功时交给 handler 的 obj */
    abstract Object parse(JSONObject jo) throws JSONException;

    @Override
    public void onSuccess(String result) {
        String code = "-1";
        try {
            JSONObject jo = new JSONObject(result);
            code = jo.getString("message");
            if ("1".equals(code)) {
                send(okCode, parse(jo));
                return;
            }
        } catch (Exception e) {
            EvvoVio.circleLog("EggTask", action + " 解析失败 " + e);
        }
        ResultProcessCode.resultCode(getClass().getSimpleName() + "_" + action, code);
        send(failCode, code);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        send(failCode, "-1");
    }

    private void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
