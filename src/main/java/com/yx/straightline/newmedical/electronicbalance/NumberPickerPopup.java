package com.yx.straightline.newmedical.electronicbalance;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx.straightline.newmedical.mydata.MyWheelView;

import java.util.ArrayList;

/**
 * 数值选择弹窗：滚轮列出 min~max，点“确定”时把选中的值（字符串）以 what 发给 handler
 */
class NumberPickerPopup extends PopupWindow {
	private String selected;

	NumberPickerPopup(Activity activity, final Handler handler, final int what, int min, int max, String initial) {
		super(activity);
		ArrayList<String> values = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			values.add(String.valueOf(i));
		}
		selected = values.contains(initial) ? initial : values.get(values.size() / 2);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView ok = new TextView(activity);
		ok.setText("确定");
		ok.setPadding(30, 30, 30, 30);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(what, selected));
				dismiss();
			}
		});
		layout.addView(ok);
		MyWheelView wheel = new MyWheelView(activity);
		wheel.setData(values);
		wheel.setSelected(values.indexOf(selected));
		wheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
			@Override
			public void onSelected(String item) {
				selected = item;
			}
		});
		layout.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	String getSelected() {
		return selected;
	}
}
