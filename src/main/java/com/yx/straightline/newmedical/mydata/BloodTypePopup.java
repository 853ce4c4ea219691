package com.yx.straightline.newmedical.mydata;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 血糖测量时间点的选择：“饭前”发 what 2 obj "0"，“饭后两小时”发 what 2 obj "1"
 */
public class BloodTypePopup extends PopupWindow {

	public BloodTypePopup(Activity activity, final Handler handler) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		String[] names = {"饭前", "饭后两小时"};
		for (int i = 0; i < names.length; i++) {
			final String type = String.valueOf(i);
			TextView item = new TextView(activity);
			item.setText(names[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 30, 0, 30);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(2, type));
					dismiss();
				}
			});
			layout.addView(item);
		}
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
