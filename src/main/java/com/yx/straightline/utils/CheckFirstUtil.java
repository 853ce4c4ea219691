package com.yx.straightline.utils;

import java.util.HashSet;

/**
 * 记录本次运行中已经从服务器取过成员列表的群（进程内）
 */
public class CheckFirstUtil {
	private static CheckFirstUtil instance;
	private HashSet<String> set = new HashSet<String>();

	public static synchronized CheckFirstUtil getInstance() {
		if (instance == null) {
			instance = new CheckFirstUtil();
		}
		return instance;
	}

	public synchronized void addHashMap(String key) {
		set.add(key);
	}

	public synchronized void clearHashMap() {
		set.clear();
	}

	/** 还没有记录过时返回true（第一次进入） */
	public synchronized boolean getHashSetOfString(String key) {
		return !set.contains(key);
	}
}
