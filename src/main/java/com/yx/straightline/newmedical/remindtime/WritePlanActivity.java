/*
 * Lets the user create or edit one timed reminder: a time chosen on two wheels, a set of weekdays,
 * and a short text entered in WriteTextPlan. onCreate looks up the row stored under the passed
 * hour and minute strings to decide between new and edit mode. bindViews and initViews then fill
 * the wheels and day buttons from that row, from the current time, or from restored state. Day
 * choices live in the eight-slot selectedWeekDays array, and the buttons' text colour mirrors that
 * state. Saving writes the row through PlanTaskDBManager, sets a one-shot AlarmManager alarm when
 * today's time is still ahead, and broadcasts an update.
 */
package com.yx.straightline.newmedical.remindtime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.FileNameUtils;
import com.yx.straightline.widget.MyButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WritePlanActivity extends BaseActivity implements View.OnClickListener {
    private PlanWheel1View hourWheel;//时
    private PlanWheel1View minsWheel;//分
    private MyButton saveButton;//保存任务
    private MyButton mondayButton, tuesdayButton, wednesdayButton, thursdayButton;//星期一到星期四
    private MyButton fridayButton, saturdayButton, sundayButton, allDayButton;//星期五到星期日
    private TextView planView;//文本计划
    private ArrayList<String> hourItems = new ArrayList<>();
    private ArrayList<String> minItems = new ArrayList<>();
    /**
     * Day of week as Calendar.DAY_OF_WEEK numbers it, 1 for Sunday to 7 for Saturday. initTimeData
     * overwrites the default 7 before any day button is chosen.
     */
    private int weekDay = 7;//星期
    private List<MyButton> weekButtons = new ArrayList<>();
    /**
     * Wheel indices double as values because the wheels hold "0".."23" and "0".."59" in order, so
     * index 9 means hour 9.
     */
    private int selectedHour;
    private int selectedMins;
    private TextView backView;
    private TextView titleView;
    private String planText = "";//计划的内容
    private String filePath = "";//文件的路径
    /**
     * Non-null only when an existing plan is being edited. A missing extra means a new plan.
     */
    private String initHours;
    private String initMins;
    /**
     * Request code for the alarm PendingIntent, set in scheduleAlarm. A new plan's row also takes
     * it as its id.
     */
    private int planId = 0;//主键的id
    /**
     * Slot 0 flags every day, and slots 1 to 7 follow Calendar.DAY_OF_WEEK, so Sunday is 1 and
     * Saturday is 7. buildWeekString joins these slots into the stored cycle string.
     */
    private int[] selectedWeekDays = {0, 0, 0, 0, 0, 0, 0, 0};//周数的标记
    private String logTag = WritePlanActivity.class.getSimpleName();
    private boolean isNewPlan;//是不是新计划
    private boolean isRestored;//是否从保存的状态恢复
    /**
     * Original hour and minute strings of the edited plan, used to find its row and to place the
     * wheels in initTimeData.
     */
    private String savedHours = "";
    private String savedMins = "";
    /**
     * Row loaded for editing. It is read only on paths where isNewPlan is false.
     */
    private PlanTask planTask;//计划类
    private LinearLayout titleBackLayout;
    private LinearLayout writePlanLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_plan);
        // A fresh start reads the plan's time from the launching intent. A restore reads every
        // field saved by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            initHours = getIntent().getStringExtra("hours");
            initMins = getIntent().getStringExtra("mins");
        } else {
            isRestored = true;
            weekButtons = new ArrayList<>();
            selectedHour = savedInstanceState.getInt("hourSelect");
            selectedMins = savedInstanceState.getInt("minsSelect");
            weekDay = savedInstanceState.getInt("weekDay");
            planText = savedInstanceState.getString("textMsg");
            filePath = savedInstanceState.getString("filePath");
            planId = savedInstanceState.getInt("id");
            selectedWeekDays = savedInstanceState.getIntArray("selectWeekDay");
            savedHours = savedInstanceState.getString("planHours");
            savedMins = savedInstanceState.getString("planMins");
            isNewPlan = savedInstanceState.getBoolean("isInit");
            initHours = savedInstanceState.getString("h");
            initMins = savedInstanceState.getString("m");

        }
        // Edit mode needs both strings. The row is looked up again on restore too, so isNewPlan is
        // recomputed from the database and the bundle value is overwritten.
        if (initHours == null || initMins == null) {
            isNewPlan = true;
        } else {
            // The passed strings become the lookup key and, in initTimeData, the starting wheel
            // position.
            savedHours = initHours;
            savedMins = initMins;
            isNewPlan = false;
            planTask = new PlanTask();
            Cursor cursor = null;
            try {
                cursor = PlanTaskDBManager.queryPlanTask(savedHours, savedMins);
                // Only the first matching row is used. If there is no row, or the query throws,
                // the screen falls back to new-plan mode, although planTask stays allocated.
                if (cursor.moveToFirst()) {
                    planTask.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    planTask.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    planTask.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    planTask.setClosedFlag(cursor.getString(cursor.getColumnIndex("closedFlag")));
                    planTask.setCycle(cursor.getString(cursor.getColumnIndex("cycle")));
                    planTask.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    planTask.setFirstExtra(cursor.getString(cursor.getColumnIndex("firstExtra")));
                    planTask.setSecondExtra(cursor.getString(cursor.getColumnIndex("secondExtra")));
                } else {
                    isNewPlan = true;
                    EvvoVio.circleLog(logTag, "编辑计划，但是原计划不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
                EvvoVio.circleLog(logTag, "编辑计划，但是查询原计划异常");
                isNewPlan = true;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // context must be set before any click handler runs, and the views must be bound before
        // initViews touches them. planTask is loaded before this point because initTimeData reads
        // its content and cycle.
        context = this;
        bindViews();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate. The day flags are saved as the whole
        // eight-slot array.
        outState.putInt("hourSelect", selectedHour);
        outState.putInt("minsSelect", selectedMins);
        outState.putInt("weekDay", weekDay);
        outState.putString("textMsg", planText);
        outState.putString("filePath", filePath);
        outState.putInt("id", planId);
        outState.putIntArray("selectWeekDay", selectedWeekDays);
        outState.putString("planHours", savedHours);
        outState.putString("planMins", savedMins);
        outState.putBoolean("isInit", isNewPlan);
        outState.putString("h", initHours);
        outState.putString("m", initMins);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (TextView) findViewById(R.id.tv_back);
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        writePlanLayout = (LinearLayout) findViewById(R.id.writePlan);
        planView = (TextView) findViewById(R.id.tv_showMyPlan);
        hourWheel = (PlanWheel1View) findViewById(R.id.hour);
        minsWheel = (PlanWheel1View) findViewById(R.id.mins);
        saveButton = (MyButton) findViewById(R.id.savePlanTask);
        mondayButton = (MyButton) findViewById(R.id.monday);//星期一
        // weekButtons holds the seven day buttons in Monday-to-Sunday order. The all-day button
        // stays out of the list, so the bulk loops style it separately.
        weekButtons.add(mondayButton);
        tuesdayButton = (MyButton) findViewById(R.id.tuesday);//星期二
        weekButtons.add(tuesdayButton);
        wednesdayButton = (MyButton) findViewById(R.id.wednesday);//星期三
        weekButtons.add(wednesdayButton);
        thursdayButton = (MyButton) findViewById(R.id.thursday);//星期四
        weekButtons.add(thursdayButton);
        fridayButton = (MyButton) findViewById(R.id.friday);//星期五
        weekButtons.add(fridayButton);
        saturdayButton = (MyButton) findViewById(R.id.saturday);//星期六
        weekButtons.add(saturdayButton);
        sundayButton = (MyButton) findViewById(R.id.sunday);//星期日
        weekButtons.add(sundayButton);
        allDayButton = (MyButton) findViewById(R.id.allday);//所有天
    }

    private void initViews() {
        titleView.setText("计划编辑");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBackLayout.setOnClickListener(this);
        writePlanLayout.setOnClickListener(this);
        // initTimeData also sets weekDay and, for edits, the day buttons, so it has to run before
        // the new-plan branch below reads weekDay.
        initTimeData();//初始化时间数据
        saveButton.setOnClickListener(this);//保存计划
        saveButton.setTextColori(Color.WHITE);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        saveButton.setFillet(true);
        saveButton.setRadius(10);
        saveButton.setBackColor(Color.parseColor("#ff7d05"));
        saveButton.setBackColorSelected(Color.parseColor("#f9b67a"));
        // Edited plans get their day-button listeners from selectWeekDay, and new plans get them
        // from selectToday, or from selectWeekDay after a restore. Each path has to attach the
        // listeners, or the buttons ignore taps.
        if (isNewPlan) {
            if (isRestored) {
                selectWeekDay();
            } else {
                selectToday();
            }
        }
    }

    private void selectToday() {
        // Maps Calendar.DAY_OF_WEEK to a button: 1 is Sunday, 2 is Monday, and so on to 7 for
        // Saturday. On a Wednesday, for example, weekDay is 4 and only the Wednesday button is
        // highlighted.
        switch (weekDay) {//获得是星期几
            case 2:
                selectOnlyButton(mondayButton);
                break;
            case 3:
                selectOnlyButton(tuesdayButton);
                break;
            case 4:
                selectOnlyButton(wednesdayButton);
                break;
            case 5:
                selectOnlyButton(thursdayButton);
                break;
            case 6:
                selectOnlyButton(fridayButton);
                break;
            case 7:
                selectOnlyButton(saturdayButton);
                break;
            case 1:
                selectOnlyButton(sundayButton);
                break;
            default:
                break;
        }
        // The all-day button starts unselected here because a new plan only flags today.
        allDayButton.setOnClickListener(this);//全天
        allDayButton.setTextColori(Color.parseColor("#969696"));
        allDayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        allDayButton.setFillet(true);
        allDayButton.setRadius(10);
        allDayButton.setBackColor(Color.WHITE);
    }

    private void initTimeData() {
        hourItems.clear();
        minItems.clear();
        // Items are added in numeric order, so a wheel index equals the hour or minute it shows.
        for (int i = 0; i < 24; i++) {
            hourItems.add(i + "");
        }
        for (int i = 0; i < 60; i++) {
            minItems.add(i + "");
        }
        hourWheel.setData(hourItems);
        minsWheel.setData(minItems);
        Calendar calendar = Calendar.getInstance();
        // Today's weekday and a new plan's starting time are taken in the GMT+8 zone, whatever the
        // device's own zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);//今天是星期几
        int hours = 0;
        int mins = 0;
        if (isNewPlan) {//新计划
            hours = calendar.get(Calendar.HOUR_OF_DAY);
            mins = calendar.get(Calendar.MINUTE);
            // After a restore the saved flags are already in selectedWeekDays, so today's flag is
            // not added on top of them.
            if (!isRestored) {
                selectedWeekDays[weekDay] = 1;
            }
        } else {
            planView.setText(planTask.getContent());
            planText = planTask.getContent();
            // Two-digit strings such as "07" parse to 7, which is the wheel index for that value.
            hours = Integer.parseInt(savedHours);
            mins = Integer.parseInt(savedMins);
            String week = planTask.getCycle();
            if (isRestored) {
                // The flags restored in onCreate are kept.
            } else if (week != null) {
                // Only an eight-character cycle is parsed, one character per flag slot. For
                // example, "01000001" sets slots 1 and 7, Sunday and Saturday. A leading "1" sets
                // only slot 0 here, and selectWeekDay below expands it to all slots.
                if (week.length() == 8) {
                    String[] weeks = new String[8];
                    for (int i = 0; i < 8; i++) {
                        weeks[i] = week.substring(i, i + 1);
                    }
                    if (weeks[0].equals("1")) {//全天
                        selectedWeekDays[0] = 1;
                    } else {
                        if (weeks[1].equals("1")) {
                            selectedWeekDays[1] = 1;
                        }
                        if (weeks[2].equals("1")) {
                            selectedWeekDays[2] = 1;
                        }
                        if (weeks[3].equals("1")) {
                            selectedWeekDays[3] = 1;
                        }
                        if (weeks[4].equals("1")) {
                            selectedWeekDays[4] = 1;
                        }
                        if (weeks[5].equals("1")) {
                            selectedWeekDays[5] = 1;
                        }
                        if (weeks[6].equals("1")) {
                            selectedWeekDays[6] = 1;
                        }
                        if (weeks[7].equals("1")) {
                            selectedWeekDays[7] = 1;
                        }
                    }
                } else {
                    // A cycle of any other length, or a missing one, falls back to today only.
                    selectedWeekDays[weekDay] = 1;
                }
            } else {
                selectedWeekDays[weekDay] = 1;
            }
            // Renders the day buttons from the flags and attaches their click listeners.
            selectWeekDay();
        }
        // Restored wheel positions override both the current time and the stored plan time.
        if (isRestored) {
            hours = selectedHour;
            mins = selectedMins;
        }
        hourWheel.setSelected(hours);
        minsWheel.setSelected(mins);
        // Without these assignments, saving without touching a wheel would use stale values
        // instead of the time the wheels show.
        selectedHour = hours;
        selectedMins = mins;
        hourWheel.setOnSelectListener(new PlanWheel1View.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                selectedHour = index;
            }
        });
        minsWheel.setOnSelectListener(new PlanWheel1View.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                selectedMins = index;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so any result that carries data replaces
        // planText. Cancelling WriteTextPlan returns no data and leaves the text as it was. A
        // result without the extra sets planText to null, which savePlan treats as empty.
        if (data != null && planView != null) {
            planText = data.getStringExtra("textPlan");
            if (planText != null && planText.length() > 0) {
                planView.setText(planText);
            } else {
                EvvoVio.circleLog(logTag, "没有写任务");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.writePlan://写计划
                // The current text is passed so the editor opens prefilled. The reply arrives in
                // onActivityResult.
                Intent intent = new Intent(context, WriteTextPlan.class);
                intent.putExtra("extra", planText);
                startActivityForResult(intent, 10);
                break;
            case R.id.monday://星期一
                setButton(mondayButton);
                break;
            case R.id.tuesday://星期二
                setButton(tuesdayButton);
                break;
            case R.id.wednesday://星期三
                setButton(wednesdayButton);
                break;
            case R.id.thursday://星期四
                setButton(thursdayButton);
                break;
            case R.id.friday://星期五
                setButton(fridayButton);
                break;
            case R.id.saturday://星期六
                setButton(saturdayButton);
                break;
            case R.id.sunday://星期日
                setButton(sundayButton);
                break;
            case R.id.allday://所有天
                setAllButton();
                break;
            case R.id.savePlanTask://保存计划
                // On success savePlan finishes the activity itself. The count broadcast below is
                // sent only for new plans.
                savePlan();
                if (isNewPlan) {
                    Intent update_alarm = new Intent("update_alarm_count");
                    sendBroadcast(update_alarm);
                }
                break;
            default:
                break;
        }

    }

    private void savePlan() {
        // Uses today's date with the chosen hour and minute, while seconds and milliseconds keep
        // their current values. The resulting epoch-milliseconds string is both the stored time
        // and the seed for the file path.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMins);
        String calendarTime = "" + calendar.getTimeInMillis();
        String hourString = "" + selectedHour;
        // Zero padding turns 7:5 into "07" and "05", the form used to look up and store rows.
        if (hourString.length() == 1) {
            hourString = "0" + hourString;
        }
        String minString = "" + selectedMins;
        if (minString.length() == 1) {
            minString = "0" + minString;
        }
        if (planText != null && planText.length() > 0) {
            if (PlanTaskDBManager.isExtraFree(hourString, minString)) {//判断是否可用
                if (!isNewPlan) {
                    // The old alarm is cancelled using the old row's stored time and id.
                    cancelAlarm(planTask);//把原来的闹钟关闭
                }
                // filePath must be set before scheduleAlarm, which puts it into the alarm intent.
                filePath = FileNameUtils.getFilePath(calendarTime);
                scheduleAlarm();//计划编辑保存的时候，把定时器也设置好
                PlanTask planTaskCopy = new PlanTask();
                planTaskCopy.setTime(calendarTime);//时间
                planTaskCopy.setContent(planText);//内容
                planTaskCopy.setCycle(buildWeekString());//星期数
                if (isNewPlan) {
                    planTaskCopy.setClosedFlag("0");//任务关闭标识
                    // For a new plan the id is whatever scheduleAlarm left in planId. It keeps its
                    // previous value when today's time has already passed.
                    planTaskCopy.setId(planId);
                } else {
                    planTaskCopy.setClosedFlag(planTask.getClosedFlag());
                    planTaskCopy.setId(planTask.getId());
                }
                planTaskCopy.setFilePath(FileNameUtils.getFilePath(calendarTime));//文件路径
                planTaskCopy.setFirstExtra(hourString);
                planTaskCopy.setSecondExtra(minString);
                if (isNewPlan) {//插入数据到数据库
                    PlanTaskDBManager.insertPlanTask(planTaskCopy);
                } else {//更新数据
                    // The old hour and minute strings identify the row to update, which lets an
                    // edit move a plan to a new time.
                    PlanTaskDBManager.updatePlanTask(planTaskCopy, planTask.getFirstExtra(), planTask.getSecondExtra());
                    Intent updatePlanTask = new Intent(BroadcastActions.UPDATE_PLAN_TASK);
                    context.sendBroadcast(updatePlanTask);
                }
                EvvoVio.circleToast("WritePlanActivity", "计划保存成功");
                Intent updatePlanTask = new Intent(BroadcastActions.UPDATE_PLAN_TASK);
                context.sendBroadcast(updatePlanTask);
                finish();
            } else {
                // The slot is taken. A new plan, or an edit moving onto another plan's time, is
                // refused. An edit keeping its own time updates its row in place from the label
                // text, and no alarm is cancelled or scheduled on this path.
                if (isNewPlan || !hourString.equals(planTask.getFirstExtra()) || !minString.equals(planTask.getSecondExtra())) {
                    EvvoVio.circleToast("WritePlanActivity", "该时刻已设置了任务");
                } else {
                    // An empty label is refused here even though planText passed the check above.
                    String spath = planView.getText().toString().trim();
                    if (spath.length() > 0) {
                        PlanTask planItem = new PlanTask();
                        planItem.setTime(calendarTime);//时间
                        planItem.setContent(spath);//内容
                        planItem.setCycle(buildWeekString());//星期数
                        planItem.setClosedFlag(planTask.getClosedFlag());
                        planItem.setId(planTask.getId());
                        planItem.setFilePath(FileNameUtils.getFilePath(calendarTime));//文件路径
                        planItem.setFirstExtra(hourString);
                        planItem.setSecondExtra(minString);
                        //更新数据
                        PlanTaskDBManager.updatePlanTask(planItem, planTask.getFirstExtra(), planTask.getSecondExtra());
                        Intent updatePlanTask = new Intent(BroadcastActions.UPDATE_PLAN_TASK);
                        context.sendBroadcast(updatePlanTask);
                        finish();
                    } else {
                        EvvoVio.circleToast("WritePlanActivity", "请设置任务");
                    }
                }
            }
        } else {
            // A plan with no text is never saved, whatever the slot.
            ToastHelper.show(context,"计划内容不能为空");
        }
    }

    private void cancelAlarm(PlanTask plan) {
        // plan.getTime() holds epoch milliseconds as savePlan writes them. An alarm whose time has
        // already passed is left alone.
        long planTime = Long.parseLong(plan.getTime());
        if (System.currentTimeMillis() < planTime) {//时间还没过
            Intent alarmtent = new Intent(context, OneShotAlarm.class);
            // The PendingIntent must match the scheduled one by receiver class and request code,
            // which is the row id. Extras play no part in PendingIntent matching, so a bare intent
            // is enough.
            PendingIntent intent = PendingIntent.getBroadcast(context, plan.getId(), alarmtent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(intent);//取消计划
        }
    }

    private void scheduleAlarm() {
        //计划闹钟时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
        calendar.set(Calendar.MINUTE, selectedMins);
        // Only a time still ahead today gets an alarm, and it fires once through RTC_WAKEUP. For
        // example, at 14:30 a choice of 09:00 skips scheduling and only logs.
        if (System.currentTimeMillis() < calendar.getTimeInMillis()) {//设置的时间还没到，今天设置闹钟
            // For a new plan the request code becomes one more than the _id of the row that
            // queryLatestPlanTask returns, for an edit that _id. It stays 0 when there is no row
            // or the query fails.
            planId = 0;
            Cursor cursor = null;
            try {
                cursor = PlanTaskDBManager.queryLatestPlanTask();
                if (cursor.moveToFirst()) {
                    planId = cursor.getInt(cursor.getColumnIndex("_id")) + (isNewPlan ? 1 : 0);
                }
                EvvoVio.circleLog(logTag, "总的个数据：" + planId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            String hour = "" + selectedHour;
            String min = "" + selectedMins;
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }
            // The alarm carries the time as "HH:mm", so hour 9 and minute 5 become "09:05".
            String time = hour + ":" + min;
            Intent sendIntent = new Intent(context, OneShotAlarm.class);
            sendIntent.putExtra("textMsg", planText);//计划的内容
            sendIntent.putExtra("filePath", filePath);//计划的文件路径
            EvvoVio.circleLog(logTag, "时间" + time);
            sendIntent.putExtra("time", time);
            // FLAG_CANCEL_CURRENT replaces any pending intent already registered under this
            // request code, so the alarm carries the new extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, planId, sendIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {//设置的时间已过，则是下个星期
            EvvoVio.circleLog(logTag, "设置的闹钟时间比现在的时间要小，下个星期启动");
        }
    }


    private void setButton(MyButton button) {
        // Selection state is read from the text colour, where white means selected. Every styling
        // call in this class keeps that convention, or toggling would invert.
        if (button.getTextColori() == Color.WHITE) {//现在是选中状态
            button.setTextColori(Color.parseColor("#969696"));
            button.setBackColor(Color.WHITE);
            setDayFlag(button, 0);
            // Deselecting any day drops the all-day flag once fewer than seven days remain. For
            // example, with all seven set, clearing Monday leaves 6, so slot 0 becomes 0 and the
            // all-day button greys out.
            if (countSelectedDays() != 7) {
                //选择的不是所有天
                allDayButton.setTextColori(Color.parseColor("#969696"));
                allDayButton.setBackColor(Color.WHITE);
                selectedWeekDays[0] = 0;
            }
        } else {//非选中状态
            button.setTextColori(Color.WHITE);
            button.setBackColor(Color.parseColor("#ff7d05"));
            setDayFlag(button, 1);
            // Selecting the seventh day also turns on the all-day flag and button.
            if (countSelectedDays() == 7) {
                //选择的是所有天
                allDayButton.setTextColori(Color.WHITE);
                allDayButton.setBackColor(Color.parseColor("#ff7d05"));
                selectedWeekDays[0] = 1;
            }
        }
    }

    private int countSelectedDays() {
        int count = 0;
        // Counting starts at 1 so the all-day slot is left out, and the result ranges from 0 to 7.
        for (int i = 1; i < selectedWeekDays.length; i++) {
            count += selectedWeekDays[i];
        }
        return count;
    }

    private String buildWeekString() {
        StringBuilder stringBuilderWeek = new StringBuilder();
        // Writes the eight flags in slot order, giving "00001000" for Wednesday only and
        // "11111111" when all-day is set. initTimeData parses this string back.
        for (int aWeekFlag : selectedWeekDays) {
            stringBuilderWeek.append(aWeekFlag).append("");
        }
        EvvoVio.circleLog(logTag, "二进制的形式：" + stringBuilderWeek.toString());
        return stringBuilderWeek.toString();
    }

    private void setDayFlag(MyButton button, int field) {
        // Converts a button to its Calendar.DAY_OF_WEEK slot, so Sunday maps to 1, not 7. Any
        // other id changes nothing.
        switch (button.getId()) {
            case R.id.monday://星期一
                selectedWeekDays[2] = field;
                break;
            case R.id.tuesday://星期二
                selectedWeekDays[3] = field;
                break;
            case R.id.wednesday://星期三
                selectedWeekDays[4] = field;
                break;
            case R.id.thursday://星期四
                selectedWeekDays[5] = field;
                break;
            case R.id.friday://星期五
                selectedWeekDays[6] = field;
                break;
            case R.id.saturday://星期六
                selectedWeekDays[7] = field;
                break;
            case R.id.sunday://星期天
                selectedWeekDays[1] = field;
                break;
            default:
                break;
        }
    }

    private void setAllButton() {
        // Toggles all eight flags and all eight buttons together, which keeps slot 0 and slots 1
        // to 7 consistent.
        if (allDayButton.getTextColori() == Color.WHITE) {//现在是选中状态
            allDayButton.setTextColori(Color.parseColor("#969696"));
            allDayButton.setBackColor(Color.WHITE);
            for (MyButton eachButton : weekButtons) {
                eachButton.setTextColori(Color.parseColor("#969696"));
                eachButton.setBackColor(Color.WHITE);
            }
            for (int i = 0; i < selectedWeekDays.length; i++) {
                selectedWeekDays[i] = 0;
            }
        } else {//非选中状态
            allDayButton.setTextColori(Color.WHITE);
            allDayButton.setBackColor(Color.parseColor("#ff7d05"));
            for (MyButton eachButton : weekButtons) {
                eachButton.setTextColori(Color.WHITE);
                eachButton.setBackColor(Color.parseColor("#ff7d05"));
            }
            for (int i = 0; i < selectedWeekDays.length; i++) {
                selectedWeekDays[i] = 1;
            }
        }
    }

    private void selectWeekDay() {
        // With slot 0 set, every day is shown selected and all slots are forced to 1. This keeps
        // countSelectedDays at 7 for later toggles.
        if (selectedWeekDays[0] == 1) {
            setMyButtonSelected(allDayButton);//所有天
            for (MyButton eachButton : weekButtons) {
                setMyButtonSelected(eachButton);//逐个设置七个按钮，都为被选中状态
            }
            for (int i = 0; i < selectedWeekDays.length; i++) {
                selectedWeekDays[i] = 1;//选择标识为全选
            }
        } else {
            setMyButton(allDayButton);//非全天
            // Each slot from 1 to 7 picks its button by Calendar numbering and styles it as
            // selected or not.
            for (int i = 1; i < selectedWeekDays.length; i++) {
                if (selectedWeekDays[i] == 0) {
                    if (i == 1)
                        setMyButton(sundayButton);
                    if (i == 2)
                        setMyButton(mondayButton);
                    if (i == 3)
                        setMyButton(tuesdayButton);
                    if (i == 4)
                        setMyButton(wednesdayButton);
                    if (i == 5)
                        setMyButton(thursdayButton);
                    if (i == 6)
                        setMyButton(fridayButton);
                    if (i == 7)
                        setMyButton(saturdayButton);
                } else {
                    if (i == 1)
                        setMyButtonSelected(sundayButton);
                    if (i == 2)
                        setMyButtonSelected(mondayButton);
                    if (i == 3)
                        setMyButtonSelected(tuesdayButton);
                    if (i == 4)
                        setMyButtonSelected(wednesdayButton);
                    if (i == 5)
                        setMyButtonSelected(thursdayButton);
                    if (i == 6)
                        setMyButtonSelected(fridayButton);
                    if (i == 7)
                        setMyButtonSelected(saturdayButton);
                }
            }
        }
    }

    private void setMyButton(MyButton myButton) {//未选中的按钮
        // Styling also attaches this activity as the click listener, which is how day buttons
        // become tappable on the edit and restore paths.
        myButton.setOnClickListener(this);
        myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        myButton.setFillet(true);
        myButton.setRadius(10);
        myButton.setTextColori(Color.parseColor("#969696"));
        myButton.setBackColor(Color.WHITE);
    }

    /**
     * Same as setMyButton, except for the white text that marks the selected state.
     */
    private void setMyButtonSelected(MyButton myButton) {//被选中的按钮
        myButton.setOnClickListener(this);
        myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        myButton.setFillet(true);
        myButton.setRadius(10);
        myButton.setTextColori(Color.WHITE);
        myButton.setBackColor(Color.parseColor("#ff7d05"));
    }

    private void selectOnlyButton(MyButton selectedButton) {//只选中给定的按钮，其余都不选中
        // Only the seven day buttons are styled here, and the caller handles the all-day button.
        // Buttons are matched by view id.
        for (MyButton eachButton : weekButtons) {
            eachButton.setOnClickListener(this);
            eachButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            eachButton.setFillet(true);
            eachButton.setRadius(10);
            if (selectedButton.getId() != eachButton.getId()) {
                eachButton.setTextColori(Color.parseColor("#969696"));
                eachButton.setBackColor(Color.WHITE);
                continue;
            }
            eachButton.setTextColori(Color.WHITE);
            eachButton.setBackColor(Color.parseColor("#ff7d05"));
        }
    }
}
