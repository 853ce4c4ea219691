package com.yx.straightline.newmedical.mydata;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 日期选择弹窗：MyDataSelecterView 按 mode 显示（1 年，2 年月，3 年月日，4 年月日时分），
 * 确定时把所选日期以 what 1 发给 handler
 */
public class DatePickerPopup extends PopupWindow {

	public DatePickerPopup(Activity activity, final Handler handler, int mode) {
		super(activity);
		MyDataSelecterView selecter = new MyDataSelecterView(activity);
		selecter.setDisplayMode(String.valueOf(mode));
		selecter.setOnSelecterListener(new MyDataSelecterView.SelecterListener() {
			@Override
			public void onConfirm(String tag) {
				Message msg = handler.obtainMessage(1, tag);
				handler.sendMessage(msg);
				dismiss();
			}

			@Override
			public void onCancel() {
				dismiss();
			}
		});
		setContentView(selecter);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
