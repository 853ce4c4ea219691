/*
 * A title-less dialog with a transparent background that shows a loading message. The message
 * comes from the constructor as either a String or a string resource id, and invalidate can
 * replace it once onCreate has run. The cancelable flag, true by default, decides whether back and
 * touches close it.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yx.straightline.R;

public class LoadingDialog extends Dialog {
    /**
     * A String is shown as is and an Integer is used as a string resource id, while null or any
     * other type leaves the layout's own text.
     */
    private Object alert;
    private TextView tv_loading;
    private boolean cancelable;
    public LoadingDialog(Context context, Object alert) {
        super(context);
        this.alert = alert;
        this.cancelable = true;
    }

    public LoadingDialog(Context context, Object alert, boolean cancelable) {
        super(context);
        this.alert = alert;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_layout);
        tv_loading = (TextView)findViewById(R.id.tv_loading);
        if(alert != null){
            if (alert instanceof String) {
                tv_loading.setText((String) alert);
            } else if (alert instanceof Integer) {
            	tv_loading.setText((Integer) alert);
            }
        }

        windowDeploy();
    }

    /**
     * Stretches the window to the display's full width and height, so the transparent window
     * covers the whole screen with its content centred.
     */
    public void windowDeploy() {
        Window window = getWindow(); // 得到对话框
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        WindowManager m =window.getWindowManager();
        Display d=m.getDefaultDisplay();
        wl.width=d.getWidth();
        wl.height=d.getHeight();
        window.setAttributes(wl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When cancelable is true, back dismisses the dialog and returns false, so the key is not
        // marked handled; when it is false, back returns true, which consumes the key and keeps
        // the dialog open.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(cancelable){
                dismiss(true);
            }
            else{
                return true;
            }
        }
        return false;
    }

    public void invalidate(String loading) {
        // tv_loading is set only in onCreate, so a call before the dialog is first shown does
        // nothing, and a null text is also ignored.
        if (tv_loading != null) {
            if (loading != null) {
                tv_loading.setText(loading);
                tv_loading.invalidate();

            }
        }
    }

    public void dismiss(boolean interrupt) {
        if (isShowing())
        dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch closes only a dialog built with cancelable true. A non-cancelable one stays open on
        // touch.
        if(cancelable){
            dismiss(true);
        }
        return super.onTouchEvent(event);
    }
}
