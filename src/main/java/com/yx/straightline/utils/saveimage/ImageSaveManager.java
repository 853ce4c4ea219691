package com.yx.straightline.utils.saveimage;

import android.os.Handler;

import com.evvovio.EvvoVio;
import com.yx.straightline.newmedical.BannerDataManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONArray;

/**
 * 轮播图的离线缓存：联网取到的 bannerList 存入设置，无网时从这里读出
 * （图片本身由 Fresco 的磁盘缓存保存）
 */
public class ImageSaveManager {
    private static final String TAG = "ImageSaveManager";
    private static final String KEY = "bannerListCache";
    private static ImageSaveManager instance;

    public static synchronized ImageSaveManager getInstance() {
        if (instance == null) {
            instance = new ImageSaveManager();
        }
        return instance;
    }

    /** 保存最新的轮播列表 */
    public void saveBanners(JSONArray bannerList) {
        PreferenceUtils.putString(MainApplication.getInstance(), KEY, bannerList.toString());
    }

    /** 把缓存的轮播列表放入 BannerDataManager，成功发 okWhat，没有缓存发 failWhat */
    public void loadCachedData(Handler handler, int okWhat, int failWhat) {
        String cached = PreferenceUtils.getString(MainApplication.getInstance(), KEY);
        try {
            if (cached == null || "".equals(cached)) {
                handler.sendEmptyMessage(failWhat);
                return;
            }
            BannerDataManager.getInstance().setBanners(new JSONArray(cached));
            handler.sendEmptyMessage(okWhat);
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "读取缓存失败" + e);
            handler.sendEmptyMessage(failWhat);
        }
    }

    public void loadCache(Handler handler, int okWhat, int failWhat) {
        loadCachedData(handler, okWhat, failWhat);
    }

    public void loadCachedBanners(Handler handler, int okWhat, int failWhat) {
        loadCachedData(handler, okWhat, failWhat);
    }
}
