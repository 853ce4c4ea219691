/*
 * Defines the app's local SQLite schema as a SQLiteOpenHelper whose onCreate builds ten tables
 * when the database file is first created. InsertDB opens it under the name "glucose" at version 1
 * and appends readings as rows of user name, per-user sequence number ino, timestamp and value.
 */
package com.pelnorel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite 管理类
 *
 */
public class ConnectDB extends SQLiteOpenHelper{

	/**
	 * Passes every argument straight to SQLiteOpenHelper; the database itself is opened lazily by
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public ConnectDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the named database does not yet exist, so changing a table here has no effect
	 * on a device whose database was already created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All ten tables are created in one block, so an exception from any statement is
		// swallowed and the tables after it are not created.
		try{
			//创建用户名表 user
			db.execSQL("create table user("
					+ "uname varchar(20) primary key,"
					+ "date timestamp,"
					+ "quick number,"
					+ "type number"
					+ ")");
			//创建设备绑定表 device
			db.execSQL("create table device("
					+ "mac varchar(20) primary key,"
					+ "type number,"
					+ "date timestamp"
					+")");
			//创建血糖数据表 glucose_info
			db.execSQL("create table glucose_info("
					+ "uname varchar(20),"
					+ "ino number,"
					+ "date timestamp,"
					+ "value1 number"
					+")");
			//创建空腹、餐后血糖数据表 glucose_info_before / glucose_info_after（InsertDB 保存血糖仪读数）
			db.execSQL("create table glucose_info_before("
					+ "uname varchar(20),"
					+ "ino number,"
					+ "date timestamp,"
					+ "value1 number"
					+")");
			// Must keep the same column order as glucose_info_before, because InsertDB inserts
			// positional values (uname, ino, date, value1) without naming columns.
			db.execSQL("create table glucose_info_after("
					+ "uname varchar(20),"
					+ "ino number,"
					+ "date timestamp,"
					+ "value1 number"
					+")");
			//创建血压数据表 pressure_info
			db.execSQL("create table pressure_info("
					+ "uname varchar(20),"
					+ "ino number,"
					+ "date timestamp,"
					+ "value1 number,"
					+ "value2 number,"
					+ "value3 number"
					+")");
			//创建体温计数据表 thermometer_info
			db.execSQL("create table thermometer_info("
					+ "uname varchar(20),"
					+ "ino number,"
					+ "date timestamp,"
					+ "value1 number"
					+")");
			
			//tel表，存储三个电话
			db.execSQL("create table tel_info("
					+ "uname varchar(20),"
					+ "tel_one varchar(11),"
					+ "tel_two VARCHAR(11),"
					+ "tel_three varchar(11)"
					+")");
			//tongbu表，存储同步开关和发送频率的选择
			db.execSQL("create table tongbu_info("
					+ "uname varchar(20),"
					+ "syncSwitchFlag varchar(2),"
					+ "sendFreqFlag VARCHAR(2)"
					+")");
			//age表，存储选择的年龄段
			db.execSQL("create table age_info("
					+ "uname varchar(20),"
					+ "selectAgeRange VARCHAR(2)"
					+")");
		}catch(Exception e){
			
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
