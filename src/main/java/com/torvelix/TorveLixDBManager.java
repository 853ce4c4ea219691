/*
 * Static helpers over the db handle inherited from DBManager for two tables. torveLixTable holds
 * message rows (type, title, url, content, time, image url, extra and read flag), and
 * shopInfoTable holds transaction rows; the two are linked by the time string. Writes run inside a
 * transaction and only log or print exceptions, so callers are never told of a failure. The query
 * methods return an open cursor already moved to its first row, and the caller must close it. In
 * isRead, "1" means unread and "0" means read.
 */
package com.torvelix;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

public class TorveLixDBManager extends DBManager {

	private static String TAG = "TorveLixDBManager";

	public TorveLixDBManager(Context context) {
		super(context);
	}

	/**
	 * 插入单条商品信息
	 * 
	 * @param item
	 *            bean
	 */
	public static void insertTorveLix(TorveLixItem item) {
		EvvoVio.circleLog(TAG, "插入单商品的信息");
		try {
			db.beginTransaction();
			// The values are positional: after the null id they must follow the table's column
			// order of type, title, url, content, time, image url, extra and isRead.
			db.execSQL("insert into torveLixTable values(null,?,?,?,?,?,?,?,?)",
					new String[] { item.getType(), item.getTitle(), item.getUrl(),
							item.getContent(), item.getTime(),item.getImageUrl(),item.getExtra(),item.getIsRead()});
			// If the insert throws, this call is skipped, so endTransaction rolls the write back.
			db.setTransactionSuccessful();
			EvvoVio.circleLog(TAG, "insertContentTorveLixBean success");
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertContentTorveLixBean failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 插入交易信息
	 * 
	 * @param shopInfo
	 *            bean
	 */
	public static void insertShopInfo(ShopInfo shopInfo) {
		EvvoVio.circleLog(TAG, "插入单条交易信息");
		try {
			db.beginTransaction();
			// Positional order is time, payMoney, payModel, exchangeTime, tradeOrder, webUrl,
			// shopName and remark, matching the column names read by the detail screen.
			db.execSQL("insert into shopInfoTable values(null,?,?,?,?,?,?,?,?)",
					new String[] { shopInfo.getTime(), shopInfo.getPayMoney(),
							shopInfo.getPayModel(), shopInfo.getExchangeTime(), shopInfo.getTradeOrder(),
							shopInfo.getWebUrl(),shopInfo.getShopName(),shopInfo.getRemark() });
			db.setTransactionSuccessful();
			EvvoVio.circleLog(TAG, "insertContentShopInfoBean success");
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertContentShopInfoBean failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询消息列表
	 * 
	 * @return cursor
	 */
	public static Cursor queryTorveLixList() {
		Cursor cursor = db.rawQuery(
				"select * from torveLixTable order by time asc", null);
		// The returned cursor is already positioned, yet callers such as countUnread still call
		// moveToFirst themselves, which also tells them whether any row exists.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 清空所有相关消息
	 */
	public static void clearAll() {
		try {
			db.beginTransaction();
			// Both tables are emptied in one transaction, so either both deletes apply or neither
			// does.
			db.execSQL("delete from torveLixTable");
			db.execSQL("delete from shopInfoTable");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询未读消息
	 * 
	 */
	public static Cursor queryUnread() {
		Cursor cursor = db.rawQuery(
				"select * from torveLixTable where isRead = ?",
				new String[] { "1" });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 计算未读的消息数量
	 * 
	 */
	public static int countUnread() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = queryUnread();
			// An empty result leaves count at 0; otherwise getCount gives the number of unread
			// rows, for example 3 rows with isRead "1" gives 3.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}			
			// Returning inside try still runs the finally block, so the cursor is closed on every
			// path.
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 将全部的消息置为已读
	 * 
	 */
	public static void markAllRead() {
		// When the database has not been opened, this method silently does nothing.
		if (db != null) {
			try {
				db.beginTransaction();
				// Flips every unread flag from "1" to "0"; rows that are already "0" are
				// untouched.
				db.execSQL(
						"update torveLixTable set isRead ='0' where isRead=?",
						new String[] { "1" });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 根据时间查询详细的交易信息
	 * 
	 * @param time
	 *            时间
	 * @return cursor
	 */
	public static Cursor queryShopInfo(String time) {
		// Time links a torveLixTable row to its shopInfoTable row. If several rows share a time,
		// callers read only the first.
		Cursor cursor = db.rawQuery(
				"select * from shopInfoTable where time = ?",
				new String[] { time });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 根据时间查询商城信息
	 * 
	 * @param time
	 *            时间
	 * @return cursor
	 */
	public static Cursor queryTorveLixByTime(String time) {
		Cursor cursor = db.rawQuery(
				"select * from torveLixTable where time = ?",
				new String[] { time });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 根据时间判断数据库中有没有这条信息
	 * 
	 * @param time
	 *            时间
	 * @return "1" 存在, "0" 不存在
	 */
	public static String existsByTime(String time) {
		String isExist = "0";
		Cursor cursor = null;
		try {
			cursor = queryTorveLixByTime(time);
			if (cursor.moveToFirst()) {
				isExist = "1";
			}
			// An exception while querying falls through to the final return, reporting "0", the
			// same as a missing row.
			return isExist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}
}
