package com.cyvatix;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.newmedical.BannerDataManager;
import com.yx.straightline.ui.geturl.UrlBean;
import com.yx.straightline.ui.geturl.UrlDataBaseManager;
import com.yx.straightline.utils.saveimage.ImageSaveManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取轮播图（bannerList.action）：成功后列表放入 BannerDataManager 并存入离线缓存，
 * handler 收到 okWhat；失败收到 failWhat
 */
public class CircleTask extends RennoTro {
    private static final String TAG = "CircleTask";
    public static final String ACTION = "bannerList.action";
    protected Context context;
    protected Handler handler;
    private int okWhat;
    private int failWhat;

    public CircleTask(Context context, Handler handler, int okWhat, int failWhat) {
        this.context = context;
        this.handler = handler;
        this.okWhat = okWhat;
        this.failWhat = failWhat;
    }

    public void execute() {
        executeVolleyPost(context, ACTION, getClass().getSimpleName() + "_" + ACTION, CircleBaseMap.getMap());
    }

    public void loadBanners() {
        execute();
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String resultCode = json.getString("message");
            if ("1".equals(resultCode)) {
                JSONArray bannerList = json.getJSONArray("bannerList");
                BannerDataManager.getInstance().setBanners(bannerList);
                ImageSaveManager.getInstance().saveBanners(bannerList);
                saveUrls(json.optJSONArray("urlList"));
                onBanners(json);
                handler.sendEmptyMessage(okWhat);
            } else {
                ResultProcessCode.resultCode(TAG, resultCode);
                handler.sendEmptyMessage(failWhat);
            }
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "解析失败" + e);
            handler.sendEmptyMessage(failWhat);
        }
    }

    /** 服务器下发的固定链接（urlList: [{title, url, type}]）存入 urlListTable */
    private void saveUrls(JSONArray urlList) throws Exception {
        if (urlList == null) {
            return;
        }
        List<UrlBean> urls = new ArrayList<UrlBean>();
        for (int i = 0; i < urlList.length(); i++) {
            JSONObject item = urlList.getJSONObject(i);
            urls.add(new UrlBean(item.optString("title"), item.optString("url"), item.optString("type")));
        }
        UrlDataBaseManager.insertUrlBeans(urls);
    }

    /** 子类在轮播图之外还要读取的内容 */
    protected void onBanners(JSONObject json) {
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(TAG, "" + volleyError);
        handler.sendEmptyMessage(failWhat);
    }
}
