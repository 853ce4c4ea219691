package com.dalnetia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Friend requests awaiting the other side's reply, kept in Request_Info inside the app-private
 * table1.db.
 */
public class RequestToFriendDB {
	private SQLiteDatabase db;

	public RequestToFriendDB(Context context) {
		db = context.openOrCreateDatabase("table1.db",
				context.MODE_PRIVATE, null);
		// The table has no key or unique constraint, so one row per user_id holds only because
		// SaveFriend checks first.
		String sql = "create table if not exists Request_Info (user_id varchar,"
				+ "NickName varchar,Telephone varchar,Location varchar,Image varchar)";
		db.execSQL(sql);//创建表格

	}

	/**
	 * Inserts when no row has this user_id; otherwise overwrites that row's other columns.
	 */
	public void SaveFriend(RequestToFriend ftd) {
		RequestToFriend retf = Find(ftd.getUser_id());//先查询表中是否有这个信息
		if (retf == null) {
			String sql = "insert into Request_Info values (?,?,?,?,?)";//没有则插入，有则更新
			db.execSQL(
					sql,
					new Object[] { ftd.getUser_id(), ftd.getNickName(),
							ftd.getTelephone(),ftd.getLocation(),
							ftd.getImage() });
		} else {
			UpDate(ftd);
		}
	}

	/**
	 * Returns null when nothing matches. If several rows share the user_id, the last one read is
	 * returned.
	 */
	public RequestToFriend Find(String user_id) {
		Cursor cursor = db.rawQuery("select * from Request_Info where user_id = ?",
				new String[] { user_id });
		cursor.moveToFirst();
		RequestToFriend retf=null;//查询方法，查询到则返回一个对象，没有则返回Null
		while (!cursor.isAfterLast()) {
			String userid = cursor.getString(cursor.getColumnIndex("user_id"));
			String NickName = cursor.getString(cursor.getColumnIndex("NickName"));
			String Telephone = cursor.getString(cursor.getColumnIndex("Telephone"));
			String Location = cursor.getString(cursor.getColumnIndex("Location"));
			String Image = cursor.getString(cursor.getColumnIndex("Image"));
			retf = new RequestToFriend();
			retf.setUser_id(userid);
			retf.setNickName(NickName);
			retf.setTelephone(Telephone);
			retf.setLocation(Location);
			retf.setImage(Image);
			cursor.moveToNext();
		}
		cursor.close();
		return retf;
	}

	/**
	 * Removes every row with this user_id. Nothing happens when none exists.
	 */
	public void Delete(String user_id) {
		RequestToFriend retf = Find(user_id);//删除消息，没有则不删除
		if (retf != null) {
			db.delete("Request_Info", "user_id = ?", new String[] { user_id });
		}
	}

	/**
	 * Does nothing when no row matches. user_id itself is never changed.
	 */
	public void UpDate(RequestToFriend ftd) {
		RequestToFriend retf = Find(ftd.getUser_id());
		if (retf != null) {//修改消息
			ContentValues cv = new ContentValues();
			cv.put("NickName", ftd.getNickName());
			cv.put("Telephone", ftd.getTelephone());
			cv.put("Location", ftd.getLocation());
			cv.put("Image", ftd.getImage());
			db.update("Request_Info", cv, "user_id = ?",
					new String[] { ftd.getUser_id() });
		}
	}

	public void Colse() {
		db.close();
	}

}
