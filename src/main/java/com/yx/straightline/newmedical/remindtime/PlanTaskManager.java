package com.yx.straightline.newmedical.remindtime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.yx.straightline.ui.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒计划列表：从 planTaskTable 读出，并为开启且未到时间的计划重新设定闹钟
 */
public class PlanTaskManager {
	private static PlanTaskManager instance;
	/** 列表适配器持有此对象，load() 只刷新内容 */
	private final List<PlanTask> tasks = new ArrayList<PlanTask>();

	public static synchronized PlanTaskManager getInstance() {
		if (instance == null) {
			instance = new PlanTaskManager();
		}
		return instance;
	}

	public List<PlanTask> getTasks() {
		return tasks;
	}

	/** 重新读取计划列表 */
	public void load() {
		tasks.clear();
		Cursor cursor = null;
		try {
			cursor = PlanTaskDBManager.queryAllPlanTasks();
			if (cursor.moveToFirst()) {
				do {
					PlanTask task = new PlanTask();
					task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					task.setTime(cursor.getString(cursor.getColumnIndex("time")));
					task.setContent(cursor.getString(cursor.getColumnIndex("content")));
					task.setCycle(cursor.getString(cursor.getColumnIndex("cycle")));
					task.setClosedFlag(cursor.getString(cursor.getColumnIndex("closedFlag")));
					task.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
					task.setFirstExtra(cursor.getString(cursor.getColumnIndex("firstExtra")));
					task.setSecondExtra(cursor.getString(cursor.getColumnIndex("secondExtra")));
					tasks.add(task);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 读取列表并设定开启的闹钟 */
	public void init() {
		load();
		Context context = MainApplication.getInstance();
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (PlanTask task : tasks) {
			long time;
			try {
				time = Long.parseLong(task.getTime());
			} catch (Exception e) {
				continue;
			}
			if ("0".equals(task.getClosedFlag()) && System.currentTimeMillis() < time) {
				Intent intent = new Intent(context, OneShotAlarm.class);
				intent.putExtra("textMsg", task.getContent());
				intent.putExtra("filePath", task.getFilePath());
				intent.putExtra("time", task.getHours() + ":" + task.getMins());
				PendingIntent pending = PendingIntent.getBroadcast(context, task.getId(), intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
			}
		}
	}

	/** 同 init() */
	public void startTasks() {
		init();
	}
}
