/*
 * Shows a bottom popup with a number and call and cancel buttons, and reports a confirmed call to
 * the caller's Handler. showWindow first dismisses any earlier popup, then builds a new one
 * anchored at the given view. Both buttons route to onClick, which dismisses the popup before
 * acting. Call sends a Message with what 1 and obj set to str, and the receiving handler decides
 * what happens next.
 */
package com.yx.straightline.ui.msg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx.straightline.R;

/**
 * 作用：拨打电话
 */
public class CallPhone implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private Handler handler;
    private String str;

    public CallPhone(Activity activity, Handler handler, String str) {
        this.activity = activity;
        this.handler = handler;
        this.str = str;
    }

    /**
     * The view argument only serves as the anchor for showAtLocation; the popup spans the full
     * width, wraps its height, and sits at the bottom centre with no offset.
     */
    private void createPopWindow(View view) {
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.call_dialog, null);
        TextView call_num = (TextView) contentView.findViewById(R.id.tx_call);
        // Display text is str, the number actually sent.
        call_num.setText(str);
        contentView.findViewById(R.id.btn_call).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable with outside touches enabled and a transparent background, so a touch outside
        // can close the window while the layout keeps its own look.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.showByDown);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();

    }

    public void showWindow(int resId) {
        // Dismissing first means that repeated calls leave only one popup on screen.
        dismissWindow();
        View root = activity.findViewById(resId);
        createPopWindow(root);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Cleared even when there was no popup, so isShowing then reports false and dismissWindow
        // can be called repeatedly.
        popupWindow = null;
    }

    @Override
    public void onClick(View v) {
        dismissWindow();
        switch (v.getId()) {
            case R.id.btn_call:
                // 拨打电话
                Message msg = new Message();
                msg.what = 1;
                msg.obj = str;
                handler.sendMessage(msg);
                break;
            case R.id.btn_cancel:
                dismissWindow();
                break;

            default:
                break;
        }
    }
}
