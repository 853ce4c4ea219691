package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * 取活动分享卡片（getSharedCard.action）：成功时 handler 收到 successCode，obj 为回答 JSON（含 SharedCard）。
 */
public class ShareTask extends RennoTro {

    private final Context context;
    private final Handler handler;
    private final int successCode;
    private final int failCode;

    public ShareTask(Context context, Handler handler, int successCode, int failCode) {
        this.context = context;
        this.handler = handler;
        this.successCode = successCode;
        this.failCode = failCode;
    }

    public void excute() {
        Map<String, String> params = CircleBaseMap.getMap();
        params.put("userId", PreferenceUtils.getString(context, "USERID"));
        executeVolleyPost(context, "getSharedCard.action", "ShareTask", params);
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if ("1".equals(json.optString("message"))) {
                handler.obtainMessage(successCode, json).sendToTarget();
                return;
            }
        } catch (Exception e) {
            EvvoVio.circleLog("ShareTask", "解析失败：" + e);
        }
        handler.sendEmptyMessage(failCode);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        handler.sendEmptyMessage(failCode);
    }
}
