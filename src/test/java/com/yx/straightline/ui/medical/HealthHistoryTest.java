package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.TempInfo;
import com.yx.straightline.handle.InsertTempTask;
import com.yx.straightline.ui.medical.history.HistoryActivity;
import com.yx.straightline.ui.medical.intelligenceguide.IntelligenceGuideActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** 测量记录（旧版）：累计测量天数来自服务器，记录列表按月，超出阈值的读数另有标记；健康指导通向智能导诊。 */
@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {

    private static void addTemperature(float value, long date) {
        TempInfo info = new TempInfo();
        info.setUserId(GlobalParams.loginZXID);
        info.setTempData(value);
        info.setAddress("");
        info.setDate(date);
        info.setTime("");
        info.setIsSend("1");
        DBManager.insertTempInfoRecord(info);
        new InsertTempTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, GlobalParams.loginZXID, String.valueOf(value), "");
    }

    @Test
    public void theRecordsShowTheMeasuredDaysAndThisMonthsReadings() {
        login("13907100011", "pw1234", "History");
        addTemperature(36.6f, System.currentTimeMillis() - 60_000);
        addTemperature(39.2f, System.currentTimeMillis());
        assertTrue(waitFor(() -> server().calls().stream().filter("insertTemperature"::equals).count() == 2));
        GlobalParams.tempDays = null;

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        history.findViewById(R.id.ib_ear_temp).performClick();
        history.findViewById(R.id.rl_dendrogram).performClick();
        TextView days = (TextView) history.findViewById(R.id.text_show_days);
        assertTrue(waitFor(() -> "您已经累积测量耳温1天了".equals(days.getText().toString())));

        StickyListHeadersListView list = (StickyListHeadersListView) history.findViewById(R.id.lv_chart);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("39.2", ((TextView) newest.findViewById(R.id.tv_data)).getText().toString());
        // 39.2 is above the temperature limit: the out-of-range mark
        ImageView mark = (ImageView) newest.findViewById(R.id.iv_item_bg);
        assertEquals(R.drawable.dataitem_no, shadowOf(mark.getDrawable()).getCreatedFromResId());
        ImageView normal = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.iv_item_bg);
        assertEquals(R.drawable.lastitem, shadowOf(normal.getDrawable()).getCreatedFromResId());

        // 选上个月的日期：本月的记录不再列出
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastMonth = last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-1";
        TextView picked = (TextView) history.findViewById(R.id.btn_data_show);
        picked.setText(lastMonth);
        picked.performClick(); // the wheels open on that date
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lastMonth, picked.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        // 健康指导页 → 智能导诊
        history.findViewById(R.id.rl_healthy_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.iv_stephistory).performClick();
        assertEquals(IntelligenceGuideActivity.class, startNext().getClass());
    }

    @Test
    public void aReadingTakenAtMidnightOnTheFirstIsInThisMonthsList() {
        login("13907100012", "pw1234", "History2");
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        addTemperature(36.7f, first.getTimeInMillis());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        history.findViewById(R.id.ib_ear_temp).performClick();
        history.findViewById(R.id.rl_dendrogram).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickyListHeadersListView list = (StickyListHeadersListView) history.findViewById(R.id.lv_chart);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("36.7", ((TextView) row.findViewById(R.id.tv_data)).getText().toString());
    }
}
