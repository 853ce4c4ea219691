package com.yx.straightline.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class UpdataDB {
	private static UpdataDB mInstance;

	private UpdataDB() {

	}

	public static UpdataDB getmInstance() {

		if (null == mInstance)
			mInstance = new UpdataDB();
		return mInstance;
	}
	
	/**
	 * 更新数据库中的新表
	 * @param db
	 * @param newSQL 创建新表的语句
	 */
	public void updataDBOfNewTable(SQLiteDatabase db, String newSQL){
		onCreateTable(db, newSQL);
	}
	
	
	public void insertTable(SQLiteDatabase db, String tableName,String columnName) {
		// Existing rows get '0' in the new column; the table and column names are spliced into the
		// statement unquoted.
		String sql = "ALTER TABLE " + tableName + " ADD " + columnName + " TEXT default '0';";
		 db.execSQL(sql);
	}
	
	
	/**
	 * 
	 * 更新数据库中的表
	 */
	public void updataDB(SQLiteDatabase db, String name, String newSQL) {

		String[] strings = getColumnNames(db, name);

		if (null != strings && strings.length > 0) {

			upgradeTables(db, name, strings, newSQL);

		}

	}
	


	private void upgradeTables(SQLiteDatabase db, String name,
			String[] strings, String newSQL) {

		// All four steps share one transaction. Any exception ends it without
		// setTransactionSuccessful, so the rename is undone, and is thrown on to the caller.
		try {
			db.beginTransaction();

			String temp = name + "_temp";

            //第一步：改表名
			String sql = "ALTER TABLE " + name + " RENAME TO " + temp;

			execSQL(db, sql);
			
			//第二步：创建新表
			onCreateTable(db, newSQL);
			
			//第三步：将旧表中的内容添加到新表中
			sql = "INSERT INTO " + name + " (" +  getName(strings) + ")  " + 
					"SELECT " + getName(strings) + " FROM " + temp;
			
			// Old columns id,msg give INSERT INTO chat (id,msg) SELECT id,msg FROM chat_temp;
			// columns found only in the new definition take their defaults.
			execSQL(db, sql);
			
			//第四步：删除临时表
			sql = "DROP TABLE IF EXISTS " + temp ;
			execSQL(db, sql);
			
			db.setTransactionSuccessful();
			
		} catch (SQLException e) {
			throw e;
		} catch (Exception e){
			throw e;
		}finally {
			db.endTransaction();
		}
		
	}
	
	
	private String[] getColumnNames(SQLiteDatabase db,String tableName){
		
		String[] mColumnNames = null;
		
		Cursor c = null;
		
		try {
			
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			
			if(null == c){
				
				return mColumnNames;
				
			}
			
			int columnIndex = c.getColumnIndex("name");
			if(-1 == columnIndex){
				return mColumnNames;
			}
			
			mColumnNames = new String[c.getCount()];
			
			int index = 0;
			
			for(c.moveToFirst();!c.isAfterLast();c.moveToNext(),index++){
				
				mColumnNames[index] = c.getString(columnIndex);
				
			}
			
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if(c != null)
			   c.close();
		}

		return mColumnNames;
	}
	
	/**
	 * Joins with commas and no spaces, e.g. {"id","msg"} gives "id,msg"; null or empty input gives
	 * null.
	 */
	private String getName(String[] names){
		
		
		String result = null;
		
		if(names != null && names.length > 0){

			final StringBuilder builder = new StringBuilder();
		    int size = names.length - 1;
		    for(int i=0;i<size;i++){
		    	builder.append(names[i]).append(",");
		    }
		    
		    builder.append(names[size]);
		    result = builder.toString();
		}
		
		return result;
	}

	private void onCreateTable(SQLiteDatabase db,String newSQL) {

		db.execSQL(newSQL);
		
	}
	
	private void execSQL(SQLiteDatabase db, String sql){
		db.execSQL(sql);
	}
	
}
