package com.dalnetia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the unread count for each user id in table3.db.
 */
public class RMsgDB {
	private static String TableName = "Rmsg_info";
	private SQLiteDatabase db;
	public RMsgDB(Context context){
		db = context.openOrCreateDatabase("table3.db", Context.MODE_PRIVATE, null);
		String sql = 
		"create table if not exists "+ TableName +"(user_id varchar,count number)";
		db.execSQL(sql);
	}
	/**
	 * Each entry is inserted, or overwrites the stored count when that id already exists.
	 */
	public void saveMsg(List<RMsg> list){
		if(list.size()>0){
		for(RMsg p : list){
			SaveRMsg(p);
		}
		}
	}
	public ArrayList<RMsg> getMsg() {
		ArrayList<RMsg> list = new ArrayList<RMsg>();
		String sql = "select * from Rmsg_info";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			RMsg msgt = new RMsg();
		String user_id = c.getString(c.getColumnIndex("user_id"));
		int count = c.getInt(c.getColumnIndex("count"));
		msgt.setUser_id(user_id);
		msgt.setCount(count);
		list.add(msgt);
		c.moveToNext();
		}
		c.close();
		return list;
		}
	//更新消息
	public void UpData(RMsg rmsg){
		RMsg tempMsg = FindRMsg(rmsg.getUser_id());
		if(tempMsg != null){
			ContentValues cv = new ContentValues();  
			// Sets the stored count to the given value rather than adding to it.
			cv.put("count", rmsg.getCount());  
			db.update(TableName,cv, "user_id = ?", new String[]{rmsg.getUser_id()}); 
		}
	}
	//查找聊天记录
	public RMsg FindRMsg(String user_id){
		// Exact match on user_id, unlike the substring lookup in FriendDB. With duplicates, the
		// last row wins.
		Cursor cursor = db.rawQuery("select * from " + TableName + " where user_id = ?", new String[]{user_id});
		RMsg msgt = null;
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
        String id = cursor.getString(cursor.getColumnIndex("user_id"));
        int count = cursor.getInt(cursor.getColumnIndex("count"));
		msgt = new RMsg();
		msgt.setUser_id(id);
		msgt.setCount(count);
		cursor.moveToNext();
        }
        cursor.close();
        return msgt;
	}
	/**
	 * Insert when absent, otherwise replace the count.
	 */
	public void SaveRMsg(RMsg rmsg){
		RMsg tempMsg = FindRMsg(rmsg.getUser_id());
		if(tempMsg == null){
			String sql = 
					"insert into "+ TableName +" values (?,?)";
			db.execSQL(sql,new Object[]{
					rmsg.getUser_id(),
					rmsg.getCount()
			});
		}else{
			UpData(rmsg);
		}
	}
	/**
	 * Deletes every row for that id.
	 */
	public void deleteMsg(String user_id){
		RMsg tempMsg = FindRMsg(user_id);
		if(tempMsg != null){
			db.delete(TableName, "user_id = ?",new String[] { user_id}); 
		}
	}
	public void close(){
        db.close();
	    }
}
