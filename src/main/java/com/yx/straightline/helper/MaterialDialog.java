package com.yx.straightline.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框，链式设置标题、内容和按钮后 show()。
 * 每次 show() 用当前的设置新建一个对话框，所以同一个对象可以反复使用。
 * 按钮点击后对话框关闭，再把按钮 View 交给传入的 OnClickListener。
 */
public class MaterialDialog {

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private View.OnClickListener positiveListener;
    private String negativeText;
    private View.OnClickListener negativeListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    public MaterialDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog setTitleText(String title) {
        return setTitle(title);
    }

    public MaterialDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MaterialDialog setMessageText(String message) {
        return setMessage(message);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, buttonListener(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, buttonListener(negativeListener));
        }
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
    }
}
