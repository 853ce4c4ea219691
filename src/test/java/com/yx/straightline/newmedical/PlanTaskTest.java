package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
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

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        new OneShotAlarm().onReceive(app, new Intent(app, OneShotAlarm.class).putExtra("textMsg", "量血压"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
