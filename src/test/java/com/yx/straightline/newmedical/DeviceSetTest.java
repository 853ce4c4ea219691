package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 设置设备：移除一个、添加一个，完成后保存顺序并通知首页刷新。 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetTest {

    @Test
    public void removeAndAddDevicesThenSaveTheOrder() {
        MainActivity main = login("13907000071", "pw1234", "Devices");
        MedicalDB.insertDefaultDevices();
        assertEquals(listOf("0", "1"), added());

        DeviceSetActivity set = (DeviceSetActivity) HealthTabTest.fromHealthTab(main, R.id.tv_set_devices);
        GridView addedGrid = (GridView) set.findViewById(R.id.isset_dragGridView);
        GridView otherGrid = (GridView) set.findViewById(R.id.set_dragGridView);
        addedGrid.performItemClick(null, 0, 0);
        otherGrid.performItemClick(null, 0, 0);
        set.findViewById(R.id.get_help).performClick();

        assertTrue(set.isFinishing());
        assertEquals("update_device_list",
                shadowOf(MainApplication.getInstance()).getBroadcastIntents().get(shadowOf(MainApplication.getInstance()).getBroadcastIntents().size() - 1).getAction());
        assertEquals(listOf("1", "2"), added());
    }

    @Test
    public void turningTheScreenShowsEachDeviceOnce() {
        MainActivity main = login("13907000072", "pw1234", "Devices2");
        MedicalDB.insertDefaultDevices();
        Intent intent = HealthTabTest.fromHealthTab(main, R.id.tv_set_devices).getIntent();
        ActivityController<DeviceSetActivity> set = Robolectric.buildActivity(DeviceSetActivity.class, intent).setup();
        set.recreate();
        assertEquals(2, ((GridView) set.get().findViewById(R.id.isset_dragGridView)).getAdapter().getCount());
        assertEquals(2, ((GridView) set.get().findViewById(R.id.set_dragGridView)).getAdapter().getCount());
    }

    private static List<String> listOf(String... codes) {
        List<String> list = new ArrayList<String>();
        for (String c : codes) {
            list.add(c);
        }
        return list;
    }

    private static List<String> added() {
        List<String> list = new ArrayList<String>();
        Cursor c = MedicalDB.queryAddedDevices();
        try {
            if (c.moveToFirst()) {
                do {
                    list.add(c.getString(c.getColumnIndex("device")));
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return list;
    }
}
