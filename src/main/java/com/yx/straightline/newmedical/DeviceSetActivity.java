/*
 * Lets the user manage two device lists: added devices in a draggable grid whose order can change,
 * and not-added devices in a plain grid. Both lists are filled from MedicalDB cursors on first
 * start or restored from the saved-state bundle. Tapping an item moves it to the other list and
 * refreshes both adapters. The lists are written back to MedicalDB only when the done button is
 * pressed; a broadcast then asks other screens to refresh and the activity finishes.
 */
package com.yx.straightline.newmedical;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSetActivity extends BaseActivity {
    private TextView doneButton;
    public DragGridView issetGridView;
    public GridView setGridView;
    private DeviceAdapter deviceAdapter;
    private DeviceAdapter setDeviceAdapter;
    /**
     * Both lists are shared by the adapters and the click handlers, so moving an item means
     * editing these lists in place and notifying the adapters.
     */
    private List<String> deviceList = new ArrayList<>();
    private List<String> setDeviceList = new ArrayList<>();
    private Cursor deviceCursor;
    private Cursor setDeviceCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_devices);

        // On recreation the lists come from the bundle written by onSaveInstanceState, and the
        // cursor loops below are skipped so no item is added twice.
        if (savedInstanceState != null) {
            deviceList = savedInstanceState.getStringArrayList("dataSourceList");
            setDeviceList = savedInstanceState.getStringArrayList("dataSourceListToSet");
        }

        // initViews must run before the adapters are attached, because it looks up both grids.
        initViews();
        //已设置设备
        deviceCursor = MedicalDB.queryAddedDevices();
        // moveToFirst returns false on an empty result, so an empty table leaves the list empty
        // without entering the loop.
        if (savedInstanceState == null && deviceCursor != null && deviceCursor.moveToFirst()) {
            do {
                deviceList.add(deviceCursor.getString(deviceCursor.getColumnIndex("device")));
            } while (deviceCursor.moveToNext());
        }
        deviceAdapter = new DeviceAdapter(this, deviceList, true);
        issetGridView.setAdapter(deviceAdapter);
        issetGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Refuses to remove the last added device, so at least one device always stays in
                // the added list.
                if (parent.getCount() < 2) {
                    EvvoVio.circleLog("提示", "不能再删除了");
                } else {
                    // The tapped device is appended to the end of the not-added list.
                    String string = deviceList.get(position);
                    deviceList.remove(position);
                    setDeviceList.add(string);
                    deviceAdapter.notifyDataSetChanged();
                    setDeviceAdapter.notifyDataSetChanged();
                }
            }
        });

        issetGridView.setOnChangeListener(new DragGridView.OnChangeListener() {
            @Override
            public void onChange(int from, int to) {
                // Shifts the dragged item one step at a time so the items between from and to
                // slide by one place; for [A,B,C,D] with from 1 and to 3 the swaps give [A,C,B,D]
                // then [A,C,D,B], leaving B at index 3.
                String string = deviceList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(deviceList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(deviceList, i, i - 1);
                    }
                }
                deviceList.set(to, string);
                EvvoVio.circleLog("dataSourceList", deviceList.toString());
                EvvoVio.circleLog("dataSourceListToSet", setDeviceList.toString());
                // A new adapter is set here instead of notifying the old one; replacing the field
                // makes the tap handlers notify the adapter that is actually shown.
                deviceAdapter = new DeviceAdapter(DeviceSetActivity.this, deviceList, true);
                issetGridView.setAdapter(deviceAdapter);
            }
        });

        //未设置设备
        setDeviceCursor = MedicalDB.queryNotAddedDevices();
        if (savedInstanceState == null && setDeviceCursor != null && setDeviceCursor.moveToFirst()) {
            do {
                setDeviceList.add(setDeviceCursor.getString(setDeviceCursor.getColumnIndex("device")));
            } while (setDeviceCursor.moveToNext());
        }
        setDeviceAdapter = new DeviceAdapter(this, setDeviceList, false);
        setGridView.setAdapter(setDeviceAdapter);
        setGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reverse move: the tapped device is appended to the end of the added list.
                String string = setDeviceList.get(position);
                setDeviceList.remove(position);
                deviceList.add(string);
                deviceAdapter.notifyDataSetChanged();
                setDeviceAdapter.notifyDataSetChanged();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存已设置设备的顺序和未设置的设备，通知刷新设备列表后退出
                MedicalDB.setDeviceOrder(deviceList);
                MedicalDB.markDevicesNotAdded(setDeviceList);
                EvvoVio.circleLog("count", "" + String.valueOf(MedicalDB.countAddedDevices()));

                Intent updateIntent = new Intent("update_device_list");
                sendBroadcast(updateIntent);
                finish();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The casts hold because both lists are either created as ArrayList or come from
        // getStringArrayList.
        outState.putStringArrayList("dataSourceList", (ArrayList<String>) deviceList);
        outState.putStringArrayList("dataSourceListToSet", (ArrayList<String>) setDeviceList);
    }

    private void initViews() {
        // The shared title bar is reused: the back button is hidden and the help button becomes
        // the done button.
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        backLayout.setVisibility(View.GONE);
        doneButton = (TextView) findViewById(R.id.get_help);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        titleTextView.setText("设备管理");
        issetGridView = (DragGridView) findViewById(R.id.isset_dragGridView);
        setGridView = (GridView) findViewById(R.id.set_dragGridView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cursors are read only in onCreate, so closing them here does not affect the lists
        // already built.
        deviceCursor.close();
        setDeviceCursor.close();
    }
}
