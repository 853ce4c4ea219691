package com.yx.straightline.newmedical;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 云健康首页的设备列表：my_devices_table 中已添加的设备，按 reserve 顺序
 */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Integer> devices = new ArrayList<Integer>();

	public DeviceListAdapter(Context context, Cursor cursor) {
		this.context = context;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				devices.add(Integer.parseInt(cursor.getString(cursor.getColumnIndex("device"))));
			} while (cursor.moveToNext());
		}
	}

	/** 第 position 行的设备码 */
	public int getDeviceType(int position) {
		return devices.get(position);
	}

	/** 同 getDeviceType */
	public int getCatalog(int position) {
		return getDeviceType(position);
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		row.setPadding(30, 30, 30, 30);
		row.setText(DeviceAdapter.nameOf(String.valueOf(devices.get(position))));
		return row;
	}
}
