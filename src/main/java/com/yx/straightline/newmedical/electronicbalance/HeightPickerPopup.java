package com.yx.straightline.newmedical.electronicbalance;

import android.app.Activity;
import android.os.Handler;

/**
 * 身高选择（100~220 厘米），确定时发 what 6，obj 为身高
 */
public class HeightPickerPopup extends NumberPickerPopup {
	public HeightPickerPopup(Activity activity, Handler handler, String height) {
		super(activity, handler, 6, 100, 220, height);
	}
}
