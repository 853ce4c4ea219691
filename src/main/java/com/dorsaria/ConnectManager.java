package com.dorsaria;

import android.content.Context;
import android.content.Intent;

import com.yx.straightline.ui.geturl.ShareImageUrlProvider;

/**
 * 敲金蛋等活动页的入口：在 DorsaRia 网页里打开
 */
public class ConnectManager {
    private static ConnectManager instance;

    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /** 敲金蛋入口链接（类型 "2"） */
    public String getEntryUrl() {
        return ShareImageUrlProvider.getInstance().getUrl("2");
    }

    public String getUrl() {
        return getEntryUrl();
    }

    public String getGameUrl() {
        return getEntryUrl();
    }

    public void open(Context context, String url) {
        openUrl(context, url, url);
    }

    /** 原生砸金蛋（ShowProtogenEgg），入口链接作分享链接 */
    public void openGame(Context context, String url) {
        context.startActivity(new Intent(context, com.dorsaria.eggprotogenesis.ShowProtogenEgg.class).putExtra("myUrl", url));
    }

    /** 打开 url，myUrl 为页面里“我的”所用的链接 */
    public void openUrl(Context context, String myUrl, String url) {
        Intent intent = new Intent(context, DorsaRia.class);
        intent.putExtra("url", url);
        intent.putExtra("myUrl", myUrl);
        context.startActivity(intent);
    }

    public void openPrizePage(Context context, String myUrl, String url) {
        openUrl(context, myUrl, url);
    }
}
