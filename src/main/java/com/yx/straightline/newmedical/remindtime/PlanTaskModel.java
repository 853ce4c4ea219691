/*
 * One row of the plan list, inflated from plan_task_item and filled by bindData. bindData must run
 * before any click, since the listeners use the plan and handler it stores. A row click posts
 * "hours:mins" to the list screen's handler. The switch flips the plan's flag in memory and in the
 * database, then sets or cancels its alarm. A confirmed long press deletes the plan from the
 * database, the alarm and the shared list, then broadcasts a refresh.
 */
package com.yx.straightline.newmedical.remindtime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.widget.AlertDialog;

/**
 * 计划任务的实体属性绑定类
 */
public class PlanTaskModel extends LinearLayout implements
		View.OnClickListener {

	private TextView timeView;

	private TextView contentView;

	private TextView cycleView;

	private Button switchButton;

	private Context context;

	private String logTag = "PlanTaskModel";

	/**
	 * Mirrors the plan's flag: true for "0" (on), false for "1" (off).
	 */
	private boolean enabled = true;

	private PlanTask planTask;

	private Handler handler;

	/**
	 * Copied at bind time to build the edit message. They also serve as the firstExtra/secondExtra
	 * key in the database.
	 */
	private String hours;
	private String mins;

	private LinearLayout itemLayout;

	public PlanTaskModel(Context context) {
		super(context);
		this.context = context;
		findViews();
	}

	private void findViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.plan_task_item, this, true);
		timeView = (TextView) view.findViewById(R.id.item_time);
		contentView = (TextView) view.findViewById(R.id.item_content);
		cycleView = (TextView) view.findViewById(R.id.item_cycle);
		switchButton = (Button) view.findViewById(R.id.item_switchButton);
		itemLayout = (LinearLayout) view.findViewById(R.id.ll_plan_item);
	}

	public void bindData(PlanTask planTask, ListView listView, Handler handler) {
		this.planTask = planTask;
		this.handler = handler;

		hours = planTask.getHours();
		mins = planTask.getMins();

		String time = planTask.getHours() + ":" + planTask.getMins();
		timeView.setText(time);
		// 操作记录
		String content = planTask.getContent();
		contentView.setText(content);

		// 闹钟响应循环

		String repeatCycle = "提醒：" + formatRepeatDays(planTask.getCycle());
		cycleView.setText(repeatCycle);

		// 开关按钮
		switchButton.setOnClickListener(this);
        itemLayout.setOnClickListener(this);

		// Any other flag value is only logged, and enabled keeps its prior value.
		if ("0".equals(planTask.getFlag())) {
			switchButton.setBackgroundResource(R.drawable.flag_true);
			enabled = true;
		} else if ("1".equals(planTask.getFlag())) {
			switchButton.setBackgroundResource(R.drawable.flag_false);
			enabled = false;
		} else {
			EvvoVio.circleLog(logTag, "标签错误");
		}
		itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EvvoVio.circleLog(logTag, "长按删除定时计划");
				AlertDialog dialog = new AlertDialog(context,"删除计划","您确定要删除该计划吗","确定","取消",true);
				dialog.registerListener(new AlertDialog.IBaseDialogListener() {
					@Override
					public void onPositiveButtonClicked(View v) {
						removePlanTask();
						// Sent in addition to the PLAN_REFRESH_ACTION broadcast from
						// removePlanTask.
						Intent intent = new Intent("update_alarm_count");
						context.sendBroadcast(intent);
					}

					@Override
					public void onNegativeButtonClicked(View v) {

					}
				});
				dialog.show();
				return true;
			}
		});
	}

	/**
	 * 删除对应的计划任务
	 */
	private void removePlanTask() {
		// Deletes by the hours/mins key, then cancels the alarm. The removal from the shared list
		// before broadcasting means PlanTaskActivity reloads the list after this plan is gone.
		PlanTaskDBManager.deletePlanTask(planTask.getHours(),
				planTask.getMins());
		cancelAlarm();
		// 删除掉列表中的计划
		PlanTaskManager.getInstance().getTasks().remove(planTask);
		Intent planRefresh = new Intent(BroadcastActions.PLAN_REFRESH_ACTION);
		context.sendBroadcast(planRefresh);
	}

	/**
	 * 根据重复闹钟的格式来显示
	 */
	private String formatRepeatDays(String cycle) {
		// cycle must hold at least flags.length decimal digits, otherwise substring or parseInt
		// throws. Index 0 means every day, index 1 is Sunday, and indexes 2 to 7 are Monday to
		// Saturday. For example, "00100001" gives "周一 周六 ". Sunday is appended last.
		int flags[] = WeekRepeatManager.getInstance().getFlags();
		for (int i = 0; i < flags.length; i++) {
			// This writes into the array returned by getFlags, so whatever that array is shared
			// with sees these values.
			flags[i] = Integer.parseInt(cycle.substring(i, i + 1));
		}
		StringBuilder builder = new StringBuilder();
		String viewText = null;
		if (flags[0] == 1) {
			// 每天
			viewText = "周一 周二 周三 周四 周五 周六 周天";
		} else {
			if (flags[2] == 1) {
				builder.append("周一 ");
			}
			if (flags[3] == 1) {
				builder.append("周二 ");
			}
			if (flags[4] == 1) {
				builder.append("周三 ");
			}
			if (flags[5] == 1) {
				builder.append("周四 ");
			}
			if (flags[6] == 1) {
				builder.append("周五 ");
			}
			if (flags[7] == 1) {
				builder.append("周六 ");
			}
			if (flags[1] == 1) {
				builder.append("周天");
			}
			viewText = builder.toString();
		}

		return viewText;
	}

	/**
	 * 事件监听器
	 * 
	 */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ll_plan_item:
            if(handler != null){
                Message msg = Message.obtain();
                msg.what = 5;
                // Same "hours:mins" shape that PlanTaskActivity's handler splits on ":".
                msg.obj = hours + ":"+mins;
                handler.sendMessage(msg);
            }
            break;
		case R.id.item_switchButton:
			// 开关
			if (enabled) {
				switchButton.setBackgroundResource(R.drawable.flag_false);
				planTask.setFlag("1");
				enabled = false;
				// 更新数据标签
				PlanTaskDBManager.updatePlanTaskFlag("1", planTask.getHours(),
						planTask.getMins());
				cancelAlarm();
			} else {
				switchButton.setBackgroundResource(R.drawable.flag_true);
				enabled = true;
				planTask.setFlag("0");
				// 更新数据标签
				PlanTaskDBManager.updatePlanTaskFlag("0", planTask.getHours(),
						planTask.getMins());
				scheduleAlarm();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启闹钟
	 */
	private void scheduleAlarm() {
        // time holds epoch milliseconds as a decimal string. A non-numeric value makes parseLong
        // throw. Alarms whose time has passed are neither set nor cancelled.
        String deadTime = planTask.getTime();
        long futureInMillis = Long.parseLong(deadTime);
        // 如果当前时间小于闹钟设置的时间,否则根本不要调用
        if (System.currentTimeMillis() < futureInMillis) {
            // 获取到闹钟执行定时任务的加载器
            Intent myIntent = new Intent(context, OneShotAlarm.class);
            myIntent.putExtra("textMsg",planTask.getContent());
            // The plan id is the request code, so each plan has its own PendingIntent.
            // FLAG_CANCEL_CURRENT replaces any earlier one for the same id. Only textMsg is
            // attached here.
            PendingIntent pending = PendingIntent.getBroadcast(context,planTask.getId(), myIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmService = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            // This is a one-shot RTC_WAKEUP alarm at the stored absolute time. It wakes the device
            // and delivers to OneShotAlarm.
            alarmService.set(AlarmManager.RTC_WAKEUP, futureInMillis, pending);
        }

    }

	/**
	 * 取消定时闹钟
	 */
	private void cancelAlarm() {
		String deadTime = planTask.getTime();
        long futureInMillis = Long.parseLong(deadTime);
        // 如果当前时间小于闹钟设置的时间,否则根本不要调用
        if (System.currentTimeMillis() < futureInMillis) {
            // 获取到闹钟执行定时任务的加载器
            Intent myIntent = new Intent(context, OneShotAlarm.class);
            // This matches the scheduled PendingIntent by component and request code. Intent
            // matching ignores extras, so omitting textMsg still finds it.
            PendingIntent pending = PendingIntent.getBroadcast(context,planTask.getId(), myIntent, 0);
            AlarmManager alarmService = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            alarmService.cancel(pending);
        }
	}

}
