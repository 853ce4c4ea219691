package com.yx.straightline.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出短提示。无参数的版本提示网络不可用。
 */
public class ToastHelper {

    private static final String NO_NETWORK = "当前网络无法连接，请检查网络设置";

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void show(Context context) {
        show(context, NO_NETWORK);
    }

    public static void showNoNetwork(Context context) {
        show(context, NO_NETWORK);
    }

    public static void showCheckNetwork(Context context) {
        show(context, NO_NETWORK);
    }

    public static void showNetworkError(Context context) {
        show(context, NO_NETWORK);
    }
}
