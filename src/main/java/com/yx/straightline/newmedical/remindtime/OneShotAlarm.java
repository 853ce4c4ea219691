/*
 * Receives the alarm broadcast for a plan and routes its extras. While the app is in the
 * foreground it re-sends them as a REMIND_ACTION broadcast for the running UI to handle. Otherwise
 * it posts a system notification that opens the main activity. The notification is built from the
 * application context rather than the receiver's context.
 */
package com.yx.straightline.newmedical.remindtime;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;

/**
 * 定时闹钟响应类,应用在前台时转发提醒广播,在后台时显示通知
 */
public class OneShotAlarm extends BroadcastReceiver {

	private String logTag = "OneShotAlarm";


	@Override
	public void onReceive(Context context, Intent intent) {
		String textMsg = intent.getStringExtra("textMsg");
		String filePath = intent.getStringExtra("filePath");
		String time = intent.getStringExtra("time");
		EvvoVio.circleLog(logTag, "filePath = " + filePath + ",textMsg=" + textMsg + ",time=" + time);
		// The foreground check picks the path. Only the foreground path forwards filePath and
		// time; the notification path uses textMsg alone.
		if (!CommonUtil.isBackground(context)) {
			EvvoVio.circleLog(logTag,"处在前台");
			// The three extras are copied under the same keys they were read with, so whoever
			// receives REMIND_ACTION reads them exactly as this receiver did.
			Intent i = new Intent(BroadcastActions.REMIND_ACTION);
			i.putExtra("textMsg", textMsg);
			i.putExtra("filePath",filePath);
			i.putExtra("time",time);
			context.sendBroadcast(i);
		} else {
			showNotification("提醒", textMsg);
			EvvoVio.circleLog(logTag,"处在后台");
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(String title, String content) {

		NotificationManager notificationManager = (NotificationManager) MainApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

		// 构造
		Notification.Builder builder = new Notification.Builder(
				MainApplication.getInstance());
		// 设置小图标
		builder.setSmallIcon(R.drawable.ic_launcher);
		// 设置提示文字
		builder.setTicker("闹钟提醒");
		// 设置通知时间
		builder.setWhen(System.currentTimeMillis());
		// 用户点击之后系统将自动删除通知
		builder.setAutoCancel(true);
		// 添加默认声音
		builder.setDefaults(Notification.DEFAULT_SOUND);
		// The title passed in is prefixed to the content. For example, "提醒" and "吃药" give "提醒 :
		// 吃药".
		String finalContent = title + " : " + content;
		// 添加显示的内容

		builder.setContentTitle("闹钟提醒");
		builder.setContentText(finalContent);

		// 构造点击的intent(这里是跳到主页面)
		Intent resultIntent = new Intent();
		resultIntent.setAction("android.intent.action.MAIN");
		resultIntent.addCategory("android.intent.category.LAUNCHER");

		// The activity class name is formed from the package name, so the target is
		// <package>.ui.main.MainActivity. This only resolves if that activity lives under that
		// package.
		ComponentName cn = new ComponentName(MainApplication.getInstance()
				.getPackageName(), MainApplication.getInstance().getPackageName()
				+ ".ui.main.MainActivity");
		resultIntent.setComponent(cn);
		// NEW_TASK is required to start an activity from a non-activity context.
		// RESET_TASK_IF_NEEDED brings an existing task forward instead of stacking a copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 and flags 0 make every notification share one PendingIntent, which is
		// fine because the target intent never changes.
		builder.setContentIntent(PendingIntent.getActivity(
				MainApplication.getInstance(), 0, resultIntent, 0));
		// A fixed notification id of 0 means a newer reminder replaces any earlier one still
		// showing, rather than adding another.
		Notification notify = builder.build();
		// 显示通知
		notificationManager.notify(0, notify);
	}

}
