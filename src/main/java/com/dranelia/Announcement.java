package com.dranelia;

import android.database.Cursor;

/** 一条官方公告（announcementTable 的一行） */
public class Announcement {
    private final String title;
    private final String content;
    private final String url;
    private final String time;

    Announcement(Cursor cursor) {
        title = cursor.getString(cursor.getColumnIndex("title"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        String u = cursor.getString(cursor.getColumnIndex("url"));
        url = u == null ? "" : u;
        time = cursor.getString(cursor.getColumnIndex("time"));
    }

    public String getUrl() {
        return url;
    }

    String[] texts() {
        return new String[]{time, title, content};
    }
}
