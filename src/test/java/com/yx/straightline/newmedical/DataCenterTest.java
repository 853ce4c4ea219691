package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.newmedical.mydata.AddMedicalDataActivity;
import com.yx.straightline.newmedical.mydata.MedicalRecordManager;
import com.yx.straightline.newmedical.mydata.ShowDataActivity;
import com.yx.straightline.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 数据中心与手动记录：记一次血压，曲线与明细里出现，服务器收到并计入测量天数。 */
@RunWith(RobolectricTestRunner.class)
public class DataCenterTest {
    private final StubServer server = server();

    @Test
    public void aBloodPressureTypedByHandIsSavedUploadedAndListed() {
        ShowDataActivity center = (ShowDataActivity) HealthTabTest.fromHealthTab(login("13907000031", "pw1234", "Data"), R.id.rl_my_Data);
        center.findViewById(R.id.get_help).performClick();
        Intent add = startNext().getIntent();
        assertEquals("1", add.getStringExtra("calog"));
        AddMedicalDataActivity form = Robolectric.buildActivity(AddMedicalDataActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.ed_high_pressure)).setText("150");
        ((EditText) form.findViewById(R.id.ed_low_pressure)).setText("95");
        ((EditText) form.findViewById(R.id.ed_add_heart)).setText("72");
        form.findViewById(R.id.tv_ok).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertTrue(waitFor(() -> server.calls().contains("insertPress")));

        center.findViewById(R.id.day).performClick();
        assertEquals(1, MedicalRecordManager.getInstance().getRecords().size());
        assertTrue(MedicalRecordManager.getInstance().getRecords().get(0)[1].contains("150/95"));

        ShowDataActivity again = Robolectric.buildActivity(ShowDataActivity.class).setup().get();
        assertTrue(waitFor(() -> "血压测量累计天数1天".equals(((TextView) again.findViewById(R.id.tv_show_allDay)).getText().toString())));
    }

    @Test
    public void aWeightTypedByHandGoesToTheScaleUpload() {
        login("13907000033", "pw1234", "Data3");
        AddMedicalDataActivity form = Robolectric.buildActivity(AddMedicalDataActivity.class,
                new Intent().putExtra("calog", "3")).setup().get();
        ((EditText) form.findViewById(R.id.ed_weight)).setText("68.5");
        ((EditText) form.findViewById(R.id.ed_fat)).setText("21");
        form.findViewById(R.id.tv_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> server.calls().contains("insertWeight")));
        assertTheWeightIsListed();
    }

    private void assertTheWeightIsListed() {
        ShowDataActivity center = Robolectric.buildActivity(ShowDataActivity.class).setup().get();
        center.findViewById(R.id.all).performClick();
        ((com.yx.straightline.widget.HorizontalListView) center.findViewById(R.id.h_listView)).performItemClick(null, 3, 3);
        assertTrue(MedicalRecordManager.getInstance().getRecords().get(0)[1].contains("68.5"));
    }

    @Test
    public void afterARotationTheDataCenterShowsOneChartAndItsTabsStillSwitch() {
        login("13907000034", "pw1234", "Data4");
        ActivityController<ShowDataActivity> screen = Robolectric.buildActivity(ShowDataActivity.class).setup();
        screen.get().findViewById(R.id.all).performClick();
        screen.recreate();
        ShowDataActivity center = screen.get();
        assertEquals(1, shownPanes(center));
        assertEquals("全部数据", ((TextView) center.findViewById(R.id.show_time)).getText().toString());
        center.findViewById(R.id.show_data_xx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownPanes(center));
        assertTrue(center.findViewById(R.id.listView_medical).isShown());
    }

    private static int shownPanes(ShowDataActivity center) {
        ViewGroup panes = (ViewGroup) center.findViewById(R.id.fl_fragment_container);
        int shown = 0;
        for (int i = 0; i < panes.getChildCount(); i++) {
            shown += panes.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void anOutOfRangeTemperatureIsRefused() {
        login("13907000032", "pw1234", "Data2");
        AddMedicalDataActivity form = Robolectric.buildActivity(AddMedicalDataActivity.class,
                new Intent().putExtra("calog", "0")).setup().get();
        ((EditText) form.findViewById(R.id.ed_add_ear)).setText("44");
        form.findViewById(R.id.tv_ok).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertFalse(form.isFinishing());
    }
}
