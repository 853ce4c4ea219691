package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 数据种类的横向列表：选中的一项为橙色
 */
public class MedicalTypeAdapter extends BaseAdapter {
	private final Context context;
	private final List<MedicalTypeItem> types;
	private int selectedPosition = 0;

	public MedicalTypeAdapter(Context context, List<MedicalTypeItem> types) {
		this.context = context;
		this.types = types;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(30, 20, 30, 20);
		view.setText(types.get(position).getName());
		view.setTextColor(position == selectedPosition ? Color.parseColor("#ff7d05") : Color.parseColor("#5c5c5c"));
		return view;
	}
}
