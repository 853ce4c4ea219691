package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 明细列表：每行是测量时间和读数
 */
public class DetailDataAdapter extends BaseAdapter {
	private final Context context;
	private final List<String[]> records;

	public DetailDataAdapter(Context context, List<String[]> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		((TextView) row.findViewById(android.R.id.text1)).setText(records.get(position)[1]);
		((TextView) row.findViewById(android.R.id.text2)).setText(records.get(position)[0]);
		return row;
	}
}
