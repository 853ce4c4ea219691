package com.dalnetia.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each user's chat history in its own table inside table4.db, named "_" plus the user name.
 */
public class ChatMsgDB {
	private SQLiteDatabase db;
	private List<ChatMsg> listt;
	private String tele;
	public ChatMsgDB(Context context,String userName){
		tele = userName;
		// Example: user name abc uses table "_abc". A double quote inside the name is doubled.
		db = context.openOrCreateDatabase("table4.db", Context.MODE_PRIVATE, null);
		// table name is quoted as an identifier so the user name cannot alter the statement
		String Table_Name = "\"_" + String.valueOf(userName).replace("\"", "\"\"") + "\"";
		String sql = 
		"create table if not exists "+ Table_Name +" (user_id varchar,type number,msg1 varchar,msg2 varchar,msg3 varchar,msg4 varchar,isRead number,isComMeg number,time varchar,isGood varchar)";
		db.execSQL(sql);
	}
	public void SaveMsg(ChatMsg chatMsg){
		String Table_Name = "\"_" + String.valueOf(tele).replace("\"", "\"\"") + "\"";
		String sql = 
		"insert into "+ Table_Name +" values (?,?,?,?,?,?,?,?,?,?)";
		// Values are bound in the column order of the create statement, so both lists must change
		// together.
		db.execSQL(sql,new Object[]{
				chatMsg.getUser_id(),
				chatMsg.getMsg_type(),
				chatMsg.getMsg1(),
				chatMsg.getMsg2(),
				chatMsg.getMsg3(),
				chatMsg.getMsg4(),
				chatMsg.getIsRead(),
				chatMsg.isComMeg(),
				chatMsg.getTime(),
				chatMsg.getIsGood()
		});
	}
	/**
	 * Returns the rows in table order, or an empty list when there are none.
	 */
	public List<ChatMsg> get_Msg(){
		listt = new ArrayList<ChatMsg>();
		ChatMsg msg = null;
		String Table_Name = "\"_" + String.valueOf(tele).replace("\"", "\"\"") + "\"";
		String sql = 
		"select * from "+ Table_Name;
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			msg = new ChatMsg();
			msg.setUser_id(c.getString(c.getColumnIndex("user_id")));
			msg.setMsg_type(c.getInt(c.getColumnIndex("type")));
			msg.setMsg1(c.getString(c.getColumnIndex("msg1")));
			msg.setMsg2(c.getString(c.getColumnIndex("msg2")));
			msg.setMsg3(c.getString(c.getColumnIndex("msg3")));
			msg.setMsg4(c.getString(c.getColumnIndex("msg4")));
			msg.setIsRead(c.getInt(c.getColumnIndex("isRead")));
			msg.setComMeg(c.getInt(c.getColumnIndex("isComMeg")));
			msg.setTime(c.getString(c.getColumnIndex("time")));
			msg.setIsGood(c.getString(c.getColumnIndex("isGood")));
			listt.add(msg);
			c.moveToNext();
		}
		c.close();
		return listt;
		
	}
	public void SaveMsgALL(List<ChatMsg> list){
		for(ChatMsg p : list){
			this.SaveMsg(p);
		}
	}
	/**
	 * Drops the table for the name passed in, which need not be the name this instance was opened
	 * with.
	 */
	public void DelMsg(String tele){
		String Table_Name = "\"_" + String.valueOf(tele).replace("\"", "\"\"") + "\"";
		String sql = 
				"drop table if exists "+ Table_Name;
		db.execSQL(sql);
	}
	/**
	 * The instance cannot be used after this.
	 */
	public void close(){
        db.close();
    }
}
