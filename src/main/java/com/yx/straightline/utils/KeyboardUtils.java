package com.yx.straightline.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 收起软键盘（界面销毁时调用，免得输入法还拿着这个界面的窗口）。
 */
public class KeyboardUtils {

    public static void release(Activity activity, InputMethodManager inputMethodManager) {
        View focus = activity.getWindow().peekDecorView();
        if (focus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity, InputMethodManager inputMethodManager) {
        release(activity, inputMethodManager);
    }
}
