package com.yx.straightline.ui.msg.multichat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.msg.model.SortModel;

import java.util.HashMap;
import java.util.List;

/**
 * 建群/邀请时选择好友的列表：每行好友名字和是否选中
 */
public class ContactChooseAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context context;
	private HashMap<String, Boolean> isSelected;

	public ContactChooseAdapter(List<SortModel> list, Context context, HashMap<String, Boolean> isSelected) {
		this.list = list;
		this.context = context;
		this.isSelected = isSelected;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView name = new TextView(context);
			name.setTextSize(16);
			name.setPadding(20, 20, 20, 20);
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			CheckBox check = new CheckBox(context);
			// 点击由列表处理
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
		}
		SortModel model = list.get(position);
		((TextView) row.getChildAt(0)).setText(model.getName());
		Boolean selected = isSelected.get(model.getUserId());
		((CheckBox) row.getChildAt(1)).setChecked(selected != null && selected);
		return row;
	}
}
