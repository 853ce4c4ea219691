/*
 * Holds the app version strings and the local database version number.
 */
package com.rennotro;

/**
 * 与版本相关的参数
 */
public class MustChangedParams {
	public static String versonCode = "3.0.2";
	public static int DB_VERSION = 10; //数据库每升一个版本加1
	
	public static String showCOde = "版本 :"+versonCode;
	
	public static String loadCode = "3.0.2_beta";
}
