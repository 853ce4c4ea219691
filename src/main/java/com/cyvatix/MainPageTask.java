package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * 首页数据：轮播图（handler 收到 1）和第三方服务的版本号。版本号存入
 * USERID+"mainPageServiceVersion" 后 handler 收到 2，首页比较后决定是否重新拉取服务列表；失败收到 -1
 */
public class MainPageTask extends CircleTask {

    public MainPageTask(Context context, Handler handler) {
        super(context, handler, 1, -1);
    }

    @Override
    protected void onBanners(JSONObject json) {
        String userId = PreferenceUtils.getString(context, "USERID");
        PreferenceUtils.putString(context, userId + "mainPageServiceVersion", json.optString("serviceVersion"));
        handler.sendEmptyMessage(2);
    }
}
