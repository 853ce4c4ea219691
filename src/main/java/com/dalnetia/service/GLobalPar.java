package com.dalnetia.service;

import android.os.Handler;

import com.dalnetia.data.SharePreferenceUtil;

/**
 * @功能 全局变量
 * 
 */
public class GLobalPar {
	/**
	 * Process-wide mutable statics with no synchronization. Handlers start null, so check before
	 * posting to them.
	 */
	public static int order = 0;
	public static Handler MainHandler;
	public static Handler FHandler;
	public static Handler LHandler;
	public static Handler mHandler;
	public static Handler ChatListHandler;// 消息框handler
	public static Handler ChatFriendHandler;// 好友列表Handler
	public static Handler ChatActivityHandler;// 聊天框handler
	public static SharePreferenceUtil util;// 用户存储类
	public static String userline;
	public static Boolean isDown = false;
	public static int backTo = 0;
	public static int ON_ChatActivity = 0;
}
