package com.yx.straightline.ui.geturl;

import android.database.Cursor;

/**
 * 按类型读取服务器下发的固定链接（urlListTable，首页数据里的 urlList 存入）
 */
public class ShareImageUrlProvider {
    private static ShareImageUrlProvider instance;

    public static synchronized ShareImageUrlProvider getInstance() {
        if (instance == null) {
            instance = new ShareImageUrlProvider();
        }
        return instance;
    }

    /** 该类型的链接，没有时为 "" */
    public String getUrl(String type) {
        Cursor cursor = null;
        try {
            cursor = UrlDataBaseManager.queryByType(type);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public String getImageUrl(String type) {
        return getUrl(type);
    }

    public String getConfig(String type) {
        return getUrl(type);
    }
}
