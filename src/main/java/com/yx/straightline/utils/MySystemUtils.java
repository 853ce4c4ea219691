package com.yx.straightline.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关的工具方法
 */
public class MySystemUtils {

	/**
	 * 判断名为processName的进程是否在运行（ServiceOne/ServiceTwo互相检测用）
	 */
	public static boolean isProessRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(processName)) {
				return true;
			}
		}
		return false;
	}
}
