package com.yx.straightline.ui.msg.chatmanager.getmessage;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

/**
 * Static queries on groupChatMsg_indexTable through the shared writeDataBase. Returned cursors are
 * already on their first row and must be closed by the caller.
 */
public class GroupChatIndexDBManager extends DBManager {

	private static String Tag = "GroupChatIndexDBManager";
	public GroupChatIndexDBManager(Context context) {
		super(context);
	}

	public static int queryGroupChatIndexBeanCount(String groupId) {
		// Counts by loading every matching row. Returns 0 when there are no rows or on any error.
		int resultCount = 0;
		String sql = "select * from groupChatMsg_indexTable where groupId = ?";

		Cursor cursor = null;
		try {
			cursor = writeDataBase.rawQuery(sql, new String[] { groupId });
			if (cursor.moveToFirst()) {
				resultCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultCount;
	}

	
	/**
	 * 删除旧的数据，只保留最新的一部分数据,当记录条数超过200时，只保留最近的50条
	 * 
	 * @param groupId
	 */
	public static void deleteGroupChatIndexOfNum(String groupId) {
		EvvoVio.circleLog(Tag, "删除指定个数的记录");
		// The count and the time subquery are limited to this group, as is the outer filter.
		// Rows are deleted only when the group holds more than 200,
		// and its newest 50 times are kept.
		String sql = "delete from groupChatMsg_indexTable where groupId = ? and (select count(time) from groupChatMsg_indexTable where groupId = ?)> 200 and time in (select time from groupChatMsg_indexTable where groupId = ? order by time desc limit (select count(time) from groupChatMsg_indexTable where groupId = ?) offset 50 )";

		try {
			// Without setTransactionSuccessful, endTransaction rolls back, so a failed statement
			// leaves the table unchanged.
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] { groupId, groupId, groupId, groupId });
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "deleteGroupChatIndexOfNum success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "deleteGroupChatIndexOfNum failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/***
	 * 从本地数据库查询最后的20条数据
	 * 
	 * @param groupId
	 *            群 id
	 * @param num
	 *            查询起始位置
	 * @return
	 */
	public static Cursor queryGroupChatIndexOfNum(String groupId, String num) {
		EvvoVio.circleLog(Tag, "选择最后的20条记录");
		// num is the offset and the limit is fixed at 20, oldest first.
		String sql = "select * from groupChatMsg_indexTable where groupId = ? order by time asc limit ?,20";

		Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId,
				num });
		cursor.moveToFirst();
		return cursor;
	}

	/***
	 * 从本地数据库的指定位置查询指定条数的数据
	 * 
	 * @param groupId
	 *            群 id
	 * @param startPosition
	 *            查询起始位置
	 * @param count
	 *            查询条数
	 * @return
	 */
	public static Cursor queryGroupChatIndexOfNum(String groupId, String startPosition, String count) {
		EvvoVio.circleLog(Tag, "选择最后的20条记录");
		// startPosition is the offset and count is the row limit, oldest first.
		String sql = "select * from groupChatMsg_indexTable where groupId = ? order by time asc limit ?, ?";

		Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId, startPosition, count });

		cursor.moveToFirst();
		return cursor;
	}
	/**
	 * 删除旧的数据，只保留最新的一部分数据
	 * 
	 * @param groupId
	 * @param num
	 */
	public static void deleteGroupChatIndexOfNum(String groupId, String num) {
		EvvoVio.circleLog(Tag, "删除指定个数的记录");
		// Removes this group's rows whose time is among the num oldest times of this group.
		String sql = "delete from groupChatMsg_indexTable where groupId = ?  and time in (select time from groupChatMsg_indexTable where groupId = ? order by time asc limit 0, ? )";
		try {
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] { groupId, groupId, num });
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "deleteGroupChatIndexOfNum success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "deleteGroupChatIndexOfNum failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/***
	 * 从本地数据库查询所有的数据，使用者需要关闭游标
	 */

	public static Cursor queryGroupChatIndexOfAll(String groupId) {
		EvvoVio.circleLog(Tag, "选择所有的记录");
		String sql = "select * from groupChatMsg_indexTable where groupId = ? order by time asc";
		Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId });
		cursor.moveToFirst();
		return cursor;
	}

}
