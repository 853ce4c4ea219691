package com.dalnetia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend_info table in table2.db has no key. Keeping one row per user relies on addUser
 * checking first.
 */
public class FriendDB {
	private static String TableName = "friend_info";
	private SQLiteDatabase db;
	
	public FriendDB(Context context){
		db = context.openOrCreateDatabase("table2.db", Context.MODE_PRIVATE, null);
		String sql = 
		"create table if not exists "+TableName+" (user_id varchar,telephone varchar,img varchar,Location varchar,nickname varchar,ReName varchar,sortLetters varchar,ThreeCl varchar,isAttention number)";
		db.execSQL(sql);
	}
	// 得到用户信息
	public ArrayList<Friend> getUser_Info() {
		ArrayList<Friend> list = new ArrayList<Friend>();
		String sql = "select * from friend_info";
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
		Friend user = new Friend();
		user.setUser_id(c.getString(c.getColumnIndex("user_id")));
		user.setTelephone(c.getString(c.getColumnIndex("telephone")));
		user.setImg(c.getString(c.getColumnIndex("img")));
		user.setLocation(c.getString(c.getColumnIndex("Location")));
		user.setNickname(c.getString(c.getColumnIndex("nickname")));
		user.setReName(c.getString(c.getColumnIndex("ReName")));
		user.setSortLetters(c.getString(c.getColumnIndex("sortLetters")));
		user.setThreeCl(c.getString(c.getColumnIndex("ThreeCl")));
		user.setIsAttention(c.getInt(c.getColumnIndex("isAttention")));
		list.add(user);
		c.moveToNext();
		}
		c.close();
		return list;
		}
	// 得到单个用户信息
	public Friend getSingleUserInfo(String tel) {
		Friend user = null;
		String sql = "select * from friend_info where user_id like ? or telephone like ? or nickname like ?";
		Cursor c = db.rawQuery(sql, new String[] {"%" + tel + "%","%" + tel + "%","%" + tel + "%"});
		c.moveToFirst();
		while (!c.isAfterLast()) {
		user = new Friend();
		user.setUser_id(c.getString(c.getColumnIndex("user_id")));
		user.setTelephone(c.getString(c.getColumnIndex("telephone")));
		user.setImg(c.getString(c.getColumnIndex("img")));
		user.setLocation(c.getString(c.getColumnIndex("Location")));
		user.setNickname(c.getString(c.getColumnIndex("nickname")));
		user.setReName(c.getString(c.getColumnIndex("ReName")));
		user.setSortLetters(c.getString(c.getColumnIndex("sortLetters")));
		user.setThreeCl(c.getString(c.getColumnIndex("ThreeCl")));
		user.setIsAttention(c.getInt(c.getColumnIndex("isAttention")));
		c.moveToNext();
		}
		c.close();
		return user;
	}
	//存储单个用户信息
	public void addUser(Friend u) {
	String sql =
	"insert into friend_info values (?,?,?,?,?,?,?,?,?)";
	// The check matches user_id exactly, the same key UpData updates by.
	Cursor c = db.rawQuery("select user_id from friend_info where user_id = ?", new String[] {String.valueOf(u.getUser_id())});
	boolean exists = c.moveToFirst();
	c.close();
	if (!exists) { // 如果用户不存在则注册该用户
			// Parameter order must follow the column order of the create statement.
			db.execSQL(sql,new Object[] { 
			u.getUser_id(),u.getTelephone(),u.getImg(),u.getLocation(),u.getNickname(),u.getReName(),u.getSortLetters(),u.getThreeCl(),u.getIsAttention()});
		} else { // 存在就修改该用户
		UpData(u);
		}
	}
	//删除单个用户
	public void deleteUser(Friend u) {
		Friend tempUser = getSingleUserInfo(u.getUser_id());
		if (tempUser != null) { 
			// Deletes by exact user_id, although the check above matched by substring.
			db.delete(TableName, "user_id = ?",new String[] { u.getUser_id()}); 
		}
	}
	//更新用户信息
	public void UpData(Friend user){
		Friend tempUser = getSingleUserInfo(user.getUser_id());
		if(tempUser != null){
			ContentValues cv = new ContentValues();  
			cv.put("img", user.getImg());  
			cv.put("telephone", user.getTelephone()); 
			cv.put("nickname", user.getNickname());  
			cv.put("Location", user.getLocation()); 
			cv.put("ReName", user.getReName()); 
			cv.put("ThreeCl", user.getThreeCl()); 
			cv.put("sortLetters", user.getSortLetters()); 
			cv.put("isAttention", user.getIsAttention());
			// Updates by exact user_id, while the existence check above matched by substring.
			db.update(TableName,cv, "user_id = ?", new String[]{user.getUser_id()}); 
		}
		
	}
	//将好友列表存入数据库
	public void SaveAllFriend(List<Friend> list){
		// An empty list does nothing.
		if(list.size()>0){
		for(Friend p : list){
		addUser(p);
		}
		}
	}
	//关闭数据库
	public void close(){
	        db.close();
	    }
}
