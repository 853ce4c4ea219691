package com.yx.straightline.newmedical;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 设置设备页的格子：每格一个设备（设备码 0 耳温枪，1 血糖仪，2 血压计，3 体脂秤），
 * 已添加的一组标“点击移除”，未添加的一组标“点击添加”
 */
public class DeviceAdapter extends BaseAdapter {
	static final String[] NAMES = {"耳温枪", "血糖仪", "血压计", "体脂秤"};

	private final Context context;
	private final List<String> codes;
	private final boolean added;

	public DeviceAdapter(Context context, List<String> codes, boolean added) {
		this.context = context;
		this.codes = codes;
		this.added = added;
	}

	/** 设备码对应的名字 */
	static String nameOf(String code) {
		try {
			return NAMES[Integer.parseInt(code)];
		} catch (Exception e) {
			return code;
		}
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(10, 30, 10, 30);
		cell.setText(nameOf(codes.get(position)) + "\n" + (added ? "点击移除" : "点击添加"));
		return cell;
	}
}
