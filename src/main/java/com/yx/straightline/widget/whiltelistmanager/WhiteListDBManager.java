/*
 * Static helpers on the shared db handle for one table that stores both lists. insertWhiteList and
 * clearWhiteList each run in their own transaction, and CGetWhiteList calls clear and then insert
 * to replace the contents. Rows are split by firstExtra, with "2" for the white list and "1" for
 * the black list. The isIn methods scan those cursors and return "1" on a match and "0" otherwise.
 */
package com.yx.straightline.widget.whiltelistmanager;

import android.content.Context;
import android.database.Cursor;

import com.yx.straightline.db.DBManager;

import com.evvovio.EvvoVio;

import java.util.List;

public class WhiteListDBManager extends DBManager {

	private static String tag = "WhiteListDBManager";
	
	public WhiteListDBManager(Context context) {
		super(context);
	}

	
	/**
	 * 批量插入黑白名单列表
	 */
	public static void insertWhiteList(List<WhiteListItem> list)
	{
		EvvoVio.circleLog(tag, "批量插入黑白名单");
		try {
			// One transaction around the loop makes the batch all-or-nothing: if an insert throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back every row.
			db.beginTransaction();
			for (WhiteListItem item : list) {
				// The last of the four bound values is always an empty string.
				db.execSQL(
						"insert into whileListTable values(null,?,?,?,?)",
						new String[] { item.getName(), item.getUrl(),
								item.getType(), "" });
			}
			db.setTransactionSuccessful();
			EvvoVio.circleLog(tag, "insertWhiteListBeans success");
		} catch (Exception e) {
			EvvoVio.circleLog(tag, "insertWhiteListBeans failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	
	/**
	 * 查询白名单中的app
	 */
	public static Cursor queryWhiteList()
	{
		Cursor cursor = db
				.rawQuery(
						"select * from whileListTable where firstExtra = ?",
						new String[] { "2" });
		// The cursor is already on its first row when returned; callers must close it, as the isIn
		// methods do.
		cursor.moveToFirst();
		return cursor;
	}

	
	/**
	 * 查询黑名单中的app
	 */
	public static Cursor queryBlackList()
	{
		Cursor cursor = db.rawQuery(
				"select * from whileListTable where firstExtra = ?",
				new String[] { "1" });
		cursor.moveToFirst();
		return cursor;
	}
	
	
	/**
	 * 判断应用是否在白名单中
	 */
	public static String isInWhiteList(String url){
		Cursor cursor = null;
		try {
			cursor = queryWhiteList();
			if(cursor.moveToFirst()){
				do{
					if(url.contains(cursor.getString(cursor.getColumnIndex("url")))){
						return "1";
					}
				}while(cursor.moveToNext());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed even when "1" is returned from inside the loop.
			if(cursor != null){
				cursor.close();
			}
		}
		
		return "0";
	}

	/**
	 * 判断应用是否在黑名单中
	 */
	public static String isInBlackList(String url){
		Cursor cursor = null;
		try {
			cursor = queryBlackList();
			if(cursor.moveToFirst()){
				do{
					if(url.contains(cursor.getString(cursor.getColumnIndex("url")))){
						return "1";
					}
				}while(cursor.moveToNext());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return "0";
	}
	
	
	
	/**
	 * 清空黑白名单表
	 */
	public static void clearWhiteList(){
		try {
			db.beginTransaction();
			db.execSQL("delete from whileListTable");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	
}
