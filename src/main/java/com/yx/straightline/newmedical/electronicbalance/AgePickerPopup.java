package com.yx.straightline.newmedical.electronicbalance;

import android.app.Activity;
import android.os.Handler;

/**
 * 年龄选择（10~80 岁），确定时发 what 5，obj 为年龄
 */
public class AgePickerPopup extends NumberPickerPopup {
	public AgePickerPopup(Activity activity, Handler handler, String age) {
		super(activity, handler, 5, 10, 80, age);
	}
}
