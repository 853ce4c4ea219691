/*
 * Pops up a bottom-anchored menu with three choices and a cancel button over an Activity and
 * reports the choice to a Handler as an empty message. showWindow discards any earlier popup,
 * inflates a fresh view and shows it in the window of the view with the given id; every button
 * closes the popup before acting. popupWindow is null until the first showWindow and after each
 * dismissWindow, and isShowing treats null as not showing.
 */
package com.yx.straightline.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.yx.straightline.R;

public class ChoiceAgeWindow implements View.OnClickListener {
    private Handler handler;//通信对象
    private Activity activity;
    private PopupWindow popupWindow;

    /**
     * 初始化
     *
     * @param activity act
     * @param handler  通信类
     */
    public ChoiceAgeWindow(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 初始化
     *
     * @param activity act
     * @param handler  通信类
     */
    @SuppressWarnings("unused")
    public ChoiceAgeWindow(Activity activity, boolean clipper, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }


    /**
     * Builds a new PopupWindow on every call; only the newest is kept in popupWindow, which is why
     * showWindow dismisses first.
     */
    private void createPopWindow(View parent) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View popView = layoutInflater.inflate(R.layout.choice_age_window,
                null);
        popView.findViewById(R.id.btn_below).setOnClickListener(this);
        popView.findViewById(R.id.btn_between).setOnClickListener(this);
        popView.findViewById(R.id.btn_above).setOnClickListener(this);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        popupWindow = new PopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // With focus, outside touch and the background set below, a tap outside the popup or the
        // back key closes it without calling onClick.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.showByDown);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The parent view only supplies the window; the popup sits at the bottom centre of it with
        // no offset and spans its width.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();
    }


    /**
     * 显示弹出菜单
     *
     * @param id control id
     */
    public void showWindow(int id) {
        dismissWindow();
        View parent = activity.findViewById(id);
        createPopWindow(parent);
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }

        return popupWindow.isShowing();
    }

    /**
     * 隐藏弹出菜单
     */
    public void dismissWindow() {
        if (popupWindow != null) {// 存在的话，关闭之
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onClick(View v) {
        // Closing first means no button leaves a popup behind; the cancel case's second
        // dismissWindow just finds the field null.
        this.dismissWindow();
        switch (v.getId()) {
            case R.id.btn_below:
                // btn_below sends what 6, btn_between sends 7 and btn_above sends 8; cancel sends
                // nothing.
                handler.sendEmptyMessage(6);
                break;
            case R.id.btn_between:
                handler.sendEmptyMessage(7);
                break;
            case R.id.btn_above:
                handler.sendEmptyMessage(8);
                break;
            case R.id.btn_cancel:
                this.dismissWindow();
                break;

            default:
                break;
        }
    }
}
