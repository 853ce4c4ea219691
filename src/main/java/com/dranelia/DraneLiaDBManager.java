package com.dranelia;

import android.content.Context;
import android.database.Cursor;

import com.yx.straightline.db.DBManager;

/** 官方公告表 announcementTable（isRead："1" 未读，"0" 已读） */
public class DraneLiaDBManager extends DBManager {

	public DraneLiaDBManager(Context context) {
		super(context);
	}

	/** 全部公告，按时间先后 */
	static Cursor queryAnnouncements() {
		return db.rawQuery("select * from announcementTable order by time, _id", null);
	}

	/** 全部标为已读 */
	public static void markAnnouncementsRead() {
		db.execSQL("update announcementTable set isRead = ? where isRead = ?", new String[] { "0", "1" });
	}
}
