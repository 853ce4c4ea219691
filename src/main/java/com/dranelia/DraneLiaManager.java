package com.dranelia;

import android.content.Context;
import android.content.Intent;

import com.yx.straightline.ui.geturl.ShareImageUrlProvider;

/**
 * 梦想城（DraneLiaOfHtml 网页）的入口
 */
public class DraneLiaManager {
    private static DraneLiaManager instance;

    public static synchronized DraneLiaManager getInstance() {
        if (instance == null) {
            instance = new DraneLiaManager();
        }
        return instance;
    }

    /** 梦想城首页链接（类型 "1"） */
    public String getEntryUrl() {
        return ShareImageUrlProvider.getInstance().getUrl("1");
    }

    public String getUrl() {
        return getEntryUrl();
    }

    public void enter(Context context) {
        openUrl(context, getEntryUrl());
    }

    public void openHome(Context context) {
        enter(context);
    }

    public void start(Context context) {
        enter(context);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(context, DraneLiaOfHtml.class);
        intent.putExtra("url", url);
        intent.putExtra("colage", "0");
        context.startActivity(intent);
    }

    public void openEvent(Context context, String url) {
        openUrl(context, url);
    }
}
