package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.newmedical.remindtime.OneShotAlarm;
import com.yx.straightline.newmedical.remindtime.PlanTaskActivity;
import com.yx.straightline.newmedical.remindtime.PlanTaskManager;
import com.yx.straightline.newmedical.remindtime.PlanWheel1View;
import com.yx.straightline.newmedical.remindtime.WritePlanActivity;
import com.yx.straightline.newmedical.remindtime.WriteTextPlan;
import com.yx.straightline.ui.main.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** 提醒：新建、开关、删除计划，以及到点时的提醒。 */
@RunWith(RobolectricTestRunner.class)
public class PlanTaskTest {

    @Test
    public void addAReminderSwitchItOffAndDeleteIt() {
        PlanTaskActivity list = (PlanTaskActivity) HealthTabTest.fromHealthTab(login("13907000021", "pw1234", "Plan"), R.id.rl_my_alarm);
        list.findViewById(R.id.addPlanTask).performClick();
        Activity write = Robolectric.buildActivity(WritePlanActivity.class, startNext().getIntent()).setup().get();
        write.findViewById(R.id.writePlan).performClick();
        Intent textIntent = shadowOf(write).getNextStartedActivity();
        WriteTextPlan text = Robolectric.buildActivity(WriteTextPlan.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.et_plan)).setText("吃药");
        text.findViewById(R.id.btn_dright).performClick();
        shadowOf(write).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        PlanWheel1View hour = (PlanWheel1View) write.findViewById(R.id.hour);
        hour.setSelected(23);
        hour.getSelecterData();
        PlanWheel1View mins = (PlanWheel1View) write.findViewById(R.id.mins);
        mins.setSelected(59);
        mins.getSelecterData();
        write.findViewById(R.id.savePlanTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(write.isFinishing());
        assertEquals("计划列表(1)", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("23", PlanTaskManager.getInstance().getTasks().get(0).getHours());
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) < 23 || now.get(Calendar.MINUTE) < 59) {
            AlarmManager alarms = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
            assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        }

        ListView rows = (ListView) list.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("吃药", ((TextView) rows.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.item_switchButton).performClick();
        PlanTaskManager.getInstance().load();
        assertEquals("1", PlanTaskManager.getInstance().getTasks().get(0).getFlag());

        rows.getChildAt(0).findViewById(R.id.ll_plan_item).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dleft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("计划列表(0)", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void twoPlansKeepTheTimesTurnedOnTheWheelsAndRingThen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // 手机的时区使此刻为当地 00:30：02:00 和 03:00 都还在今天之后
        TimeZone.setDefault(new SimpleTimeZone((int) (1_800_000 - System.currentTimeMillis() % 86_400_000), "device"));
        try {
            PlanTaskActivity list = (PlanTaskActivity) HealthTabTest.fromHealthTab(login("13907000023", "pw1234", "Plan3"), R.id.rl_my_alarm);
            writePlan(list, "吃药", 2, R.id.allday);
            writePlan(list, "量血压", 3, R.id.allday, R.id.allday, R.id.wednesday, R.id.friday);

            assertEquals("计划列表(2)", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
            ListView rows = (ListView) list.findViewById(R.id.listView);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("02:00", ((TextView) rows.getChildAt(0).findViewById(R.id.item_time)).getText().toString());
            assertEquals("提醒：周一 周二 周三 周四 周五 周六 周天", ((TextView) rows.getChildAt(0).findViewById(R.id.item_cycle)).getText().toString());
            assertEquals("03:00", ((TextView) rows.getChildAt(1).findViewById(R.id.item_time)).getText().toString());
            assertEquals("提醒：周三 周五 ", ((TextView) rows.getChildAt(1).findViewById(R.id.item_cycle)).getText().toString());

            ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
            TreeSet<String> times = new TreeSet<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                times.add(new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime));
            }
            assertEquals("[02:00, 03:00]", times.toString());
            alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // 02:00 到了
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("吃药", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPlanAddedAfterTheAppRestartsKeepsTheEarlierPlansAlarm() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // 手机的时区使此刻为当地 00:30：02:00 和 03:00 都还在今天之后
        TimeZone.setDefault(new SimpleTimeZone((int) (1_800_000 - System.currentTimeMillis() % 86_400_000), "device"));
        try {
            writePlan((PlanTaskActivity) HealthTabTest.fromHealthTab(login("13907000024", "pw1234", "Plan4"), R.id.rl_my_alarm), "吃药", 2, R.id.allday);
            AlarmManager am = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
                am.cancel(alarm.operation); // 手机重启：闹钟都没了，再打开应用时健康页重新设定
            }
            PlanTaskActivity list = (PlanTaskActivity) HealthTabTest.fromHealthTab(login("13907000024", "pw1234", "Plan4"), R.id.rl_my_alarm);
            writePlan(list, "量血压", 3, R.id.allday);

            TreeSet<String> times = new TreeSet<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
                times.add(new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime));
            }
            assertEquals("[02:00, 03:00]", times.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** 新建计划：写内容，把两个滚轮拨到 hour:00，依次点 days，保存 */
    private static void writePlan(PlanTaskActivity list, String content, int hour, int... days) throws InterruptedException {
        list.findViewById(R.id.addPlanTask).performClick();
        while (System.currentTimeMillis() % 60_000 > 57_000) {
            Thread.sleep(100); // 滚轮停在打开时的时刻（北京时间）：打开前后不跨分钟
        }
        Activity write = startNext();
        Calendar shown = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        write.findViewById(R.id.writePlan).performClick();
        Intent textIntent = shadowOf(write).getNextStartedActivity();
        WriteTextPlan text = Robolectric.buildActivity(WriteTextPlan.class, textIntent).setup().get();
        ((EditText) text.findViewById(R.id.et_plan)).setText(content);
        text.findViewById(R.id.btn_dright).performClick();
        shadowOf(write).receiveResult(textIntent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        turn(write.findViewById(R.id.hour), (hour + 24 - shown.get(Calendar.HOUR_OF_DAY)) % 24);
        turn(write.findViewById(R.id.mins), (60 - shown.get(Calendar.MINUTE)) % 60);
        for (int day : days) {
            write.findViewById(day).performClick();
        }
        write.findViewById(R.id.savePlanTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 手指向上拨 steps 格（往后的值），多拨 1 像素后松手：滚轮回到该格并报出它 */
    private static void turn(View wheel, int steps) {
        float step = wheel.getHeight() / 8f * 2.8f;
        float y = wheel.getHeight();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int i = 0; i <= steps; i++) {
            y -= i < steps ? step : 1;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        shadowOf(wheel).clearWasInvalidated();
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
        assertTrue(waitFor(() -> shadowOf(wheel).wasInvalidated()));
    }

    @Test
    public void theAlarmIsShownInTheForegroundAndNotifiedInTheBackground() {
        login("13907000022", "pw1234", "Plan2");
        Context app = MainApplication.getInstance();
        new OneShotAlarm().onReceive(app, new Intent(app, OneShotAlarm.class).putExtra("textMsg", "量血压"));
        java.util.List<Intent> sent = shadowOf(MainApplication.getInstance()).getBroadcastIntents();
        Intent remind = sent.get(sent.size() - 1);
        assertEquals(BroadcastActions.REMIND_ACTION, remind.getAction());
        assertEquals("量血压", remind.getStringExtra("textMsg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("量血压", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // the reminder is read out by speech synthesis and counts as playing until it has been read
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals("量血压", shadowOf(tts).getLastSpokenText());
        assertTrue(com.media.AlarmPlayer.getInstance().isPlaying());
        // once a minute of reading has passed, it ends and is not read again
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(61));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!com.media.AlarmPlayer.getInstance().isPlaying());
        assertTrue(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance() == tts);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        new OneShotAlarm().onReceive(app, new Intent(app, OneShotAlarm.class).putExtra("textMsg", "量血压"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
