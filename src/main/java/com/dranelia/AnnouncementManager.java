package com.dranelia;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** 公告列表：reload() 从 announcementTable 重新读入同一个列表（适配器持有它） */
public class AnnouncementManager {
    private static AnnouncementManager instance;
    private final List<Announcement> announcements = new ArrayList<Announcement>();

    public static synchronized AnnouncementManager getInstance() {
        if (instance == null) {
            instance = new AnnouncementManager();
        }
        return instance;
    }

    public void reload() {
        announcements.clear();
        Cursor cursor = DraneLiaDBManager.queryAnnouncements();
        try {
            for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                announcements.add(new Announcement(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    public List<Announcement> getAnnouncements() {
        return announcements;
    }
}
