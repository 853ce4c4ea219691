package com.torvelix;

import android.database.Cursor;

/**
 * 圆形商城的一条消息（torveLixTable 的一行）：type "0" 网页/游戏，"1" 交易详情（按 time 查 shopInfoTable）
 */
public class TorveLixItem {
    private String type, title, url, content, time, imageUrl, extra, isRead;

    public TorveLixItem(Cursor cursor) {
        type = cursor.getString(cursor.getColumnIndex("type"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        time = cursor.getString(cursor.getColumnIndex("time"));
        imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        extra = cursor.getString(cursor.getColumnIndex("extra"));
        isRead = cursor.getString(cursor.getColumnIndex("isRead"));
    }

    public String getType() { return type; }

    public String getTitle() { return title; }

    public String getUrl() { return url; }

    public String getContent() { return content; }

    public String getTime() { return time; }

    public String getImageUrl() { return imageUrl; }

    public String getExtra() { return extra; }

    public String getIsRead() { return isRead; }
}
