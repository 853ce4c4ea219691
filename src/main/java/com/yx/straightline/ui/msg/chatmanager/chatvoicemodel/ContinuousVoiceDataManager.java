/*
 * Finds the time of the voice message that comes right after a given one, in a group chat or a
 * one-to-one chat, by walking the rows that the chat's voice-message query returns. Both methods
 * compare each row's "time" column with the given time and return the next row's time on the first
 * match. They return an empty string when nothing matches, when the match is the last row, or when
 * an exception is caught. The cursor is closed in every case.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.database.Cursor;

public class ContinuousVoiceDataManager {
	private static ContinuousVoiceDataManager mInstance;

	private ContinuousVoiceDataManager() {

	}

	/**
	 * Lazily creates the single instance on first call, checking again inside the class lock so
	 * two racing callers build only one.
	 */
	public static ContinuousVoiceDataManager getInstance() {
		if (mInstance == null) {
			synchronized (ContinuousVoiceDataManager.class) {
				if (mInstance == null) {
					mInstance = new ContinuousVoiceDataManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Relies on queryGroupChatVoiceMsgAll ordering rows by time ascending, so "next" means the
	 * next later time. For example, with times "1","2","3" and time "2", the loop matches row "2"
	 * and returns "3". With time "3", there is no next row, so it returns "".
	 */
	public String getNextTime(String groupId, String time) {
		String nextTime = "";

		Cursor cur = null;

		try {
			cur = GroupChatVoiceMsgDBManager.queryGroupChatVoiceMsgAll(groupId);
			if (cur.moveToFirst()) {
				// 先判断第一个元素
				String temp = cur.getString(cur.getColumnIndex("time"));
				if (time.equals(temp)) {
					if (cur.moveToNext()) {
						nextTime = cur.getString(cur.getColumnIndex("time"));
						return nextTime;
					}
				}

				// 接着遍历count，最后一个直接忽视不用判断
				while (cur.moveToNext()) {
					temp = cur.getString(cur.getColumnIndex("time"));
					if (time.equals(temp)) {
						if (cur.moveToNext()) {
							nextTime = cur.getString(cur.getColumnIndex("time"));
							return nextTime;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return nextTime;
	}

	/**
	 * Same scan as getNextTime, but over the rows from
	 * OneChatVoiceMsgDBManager.queryOneChatVoiceMsgAll for one user.
	 */
	public String getNextTimeOfOneChat(String userId, String time) {
		String nextTime = "";

		Cursor cur = null;
		try {
			cur = OneChatVoiceMsgDBManager.queryOneChatVoiceMsgAll(userId);
			if (cur.moveToFirst()) {
				// 先判断第一个元素
				String temp = cur.getString(cur.getColumnIndex("time"));
				if (time.equals(temp)) {
					if (cur.moveToNext()) {
						nextTime = cur.getString(cur.getColumnIndex("time"));
						return nextTime;
					}
				}

				// 接着遍历count，最后一个直接忽视不用判断
				while (cur.moveToNext()) {
					temp = cur.getString(cur.getColumnIndex("time"));
					if (time.equals(temp)) {
						if (cur.moveToNext()) {
							nextTime = cur.getString(cur.getColumnIndex("time"));
							return nextTime;
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return nextTime;
	}

}
