/*
 * Saves one positive float reading into the local "glucose" SQLite database, choosing the table
 * from the static GlobalParams.type and beforeOrLater fields and tagging the row with
 * GlobalParams.zx_id. Each branch opens the database through ConnectDB to read that user's highest
 * ino, closes it, then reopens it to insert a row with the next ino and the current local time.
 * The static cDB and sdb fields are reassigned on each open and refer to closed objects once save
 * returns.
 */
package com.pelnorel.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnorel.GlobalParams;

/**
 * 数据库操作，保存血糖、耳温表数据
 *
 */
public class InsertDB {

	/**
	 * Static, so shared by every InsertDB instance and overwritten by each open inside save.
	 */
	public static ConnectDB cDB = null;
	public static SQLiteDatabase sdb = null;
	
	/**
	 * 数据保存到sqlite
	 */
	public void save(float data){
		//如果是血糖仪
		if(3 == GlobalParams.type)
		{
			//如果是空腹
			if("0".equals(GlobalParams.beforeOrLater))
			{
				// Any type other than 3 or 1 skips both branches and saves nothing.
				cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
				sdb = cDB.getReadableDatabase();
				
				// With no earlier rows, max returns a single NULL row, which Android's cursor
				// getInt reads as 0, so the user's first reading gets ino 1, the next 2, and so
				// on.
				Cursor cursor = sdb.rawQuery("select max(ino) from glucose_info_before where uname=?",
						new String[]{String.valueOf(GlobalParams.zx_id)});
				cursor.moveToNext();
				int ino = cursor.getInt(0);
				cursor.close();
				sdb.close();
				cDB.close();
				
				cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
				sdb = cDB.getReadableDatabase();
				// Zero or negative readings are not stored; the max query above still runs for
				// them.
				if(data>0){
					sdb.execSQL("insert into glucose_info_before values(?,?,datetime('now','localtime'),?)",
							new Object[]{String.valueOf(GlobalParams.zx_id), ino + 1, String.valueOf(data)});
				}
				sdb.close();
				cDB.close();
			}else //否则认为是餐后
			{
				cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
				sdb = cDB.getReadableDatabase();
				
				Cursor cursor = sdb.rawQuery("select max(ino) from glucose_info_after where uname=?",
						new String[]{String.valueOf(GlobalParams.zx_id)});
				cursor.moveToNext();
				int ino = cursor.getInt(0);
				cursor.close();
				sdb.close();
				cDB.close();
				
				cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
				sdb = cDB.getReadableDatabase();
				if(data>0){
					sdb.execSQL("insert into glucose_info_after values(?,?,datetime('now','localtime'),?)",
							new Object[]{String.valueOf(GlobalParams.zx_id), ino + 1, String.valueOf(data)});
				}
				sdb.close();
				cDB.close();
			}
		} else if(1 == GlobalParams.type) //耳温表
		{
			cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
			sdb = cDB.getReadableDatabase();
			
			Cursor cursor = sdb.rawQuery("select max(ino) from thermometer_info where uname=?",
					new String[]{String.valueOf(GlobalParams.zx_id)});
			cursor.moveToNext();
			int ino = cursor.getInt(0);
			cursor.close();
			sdb.close();
			cDB.close();
			
			cDB = new ConnectDB(GlobalParams.CONTEXT, "glucose", null, 1);
			sdb = cDB.getReadableDatabase();
			
			if(data>0){
				sdb.execSQL("insert into thermometer_info values(?,?,datetime('now','localtime'),?)",
						new Object[]{String.valueOf(GlobalParams.zx_id), ino + 1, String.valueOf(data)});
			}
			sdb.close();
			cDB.close();
		}
		
		
		
	}
	
}
