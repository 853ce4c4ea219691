package com.pelnorel.util;

import android.os.Handler;

/**
 * 测温结果的接收者：设置了 myhandler 的界面会收到体温（msg.obj 为 Float）
 */
public class Location {
	public static Handler myhandler;
}
