package com.yx.straightline.newmedical;

import com.yx.straightline.widget.cycleviewpager.BannerItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前的轮播图列表：由服务器返回的（或缓存的）bannerList 解析而来
 */
public class BannerDataManager {
    private static BannerDataManager instance;
    private List<BannerItem> bannerItems = new ArrayList<BannerItem>();

    public static synchronized BannerDataManager getInstance() {
        if (instance == null) {
            instance = new BannerDataManager();
        }
        return instance;
    }

    /** bannerList: [{title, url, imageUrl}] */
    public synchronized void setBanners(JSONArray bannerList) throws JSONException {
        List<BannerItem> list = new ArrayList<BannerItem>();
        for (int i = 0; i < bannerList.length(); i++) {
            list.add(new BannerItem(bannerList.getJSONObject(i).optString("title"),
                    bannerList.getJSONObject(i).optString("url"),
                    bannerList.getJSONObject(i).optString("imageUrl")));
        }
        bannerItems = list;
    }

    public synchronized List<BannerItem> getBannerItems() {
        return new ArrayList<BannerItem>(bannerItems);
    }

    public List<BannerItem> getBannerList() {
        return getBannerItems();
    }

    public List<BannerItem> getBanners() {
        return getBannerItems();
    }
}
