package com.yx.straightline.newmedical.remindtime;

/**
 * 重复星期的标记：下标 0 每天，1 周日，2~7 周一~周六
 */
public class WeekRepeatManager {
	private static WeekRepeatManager instance;
	private final int[] flags = new int[8];

	public static synchronized WeekRepeatManager getInstance() {
		if (instance == null) {
			instance = new WeekRepeatManager();
		}
		return instance;
	}

	public int[] getFlags() {
		return flags;
	}
}
