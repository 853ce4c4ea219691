/*
 * Shows a two-button confirmation dialog with a title and an optional message, filled in by
 * constructor arguments or by the chainable setters. onCreate copies the title, message and button
 * texts into the views when the dialog is first shown, so setters take effect only if called
 * before then. windowDeploy then spreads the window over the whole display with a transparent
 * background. A click on either button calls the registered IBaseDialogListener, left as positive
 * and right as negative, and then dismisses; the back key also dismisses, as does any unconsumed
 * touch while flag is true.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yx.straightline.R;

/**
 * 窗体显示
 */
public class AlertDialog extends Dialog implements View.OnClickListener {
    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public AlertDialog(Context context, String title, String message, String left,
                       String right, boolean flag) {
        super(context);
        this.title = title;
        this.message = message;
        this.left = left;
        this.right = right;
        this.flag = flag;
    }

    public AlertDialog(Context context, String title, String left, String right, boolean flag) {
        super(context);
        this.title = title;
        this.left = left;
        this.right = right;
        this.flag = flag;
    }

    /**
     * 回调接口
     */
    public interface IBaseDialogListener {
        public void onPositiveButtonClicked(View view);

        public void onNegativeButtonClicked(View view);
    }

    // 基础控件
    private TextView tv_title;
    private TextView tv_message;
    // 自定义控件
    private View titleLayout;
    // 基础变量
    private boolean flag = true;//true代表可以点击外面关闭提示框,false代表不能点击外面删除提示框
    private String title;
    private String message;
    private String left;//dialog左边按钮文字
    private String right;//dialog右边按钮文字

    /**
     * Null until show(listener) or registerListener sets it; button clicks still dismiss without
     * one.
     */
    private IBaseDialogListener dialogListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题效果;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before this, because a window rejects feature
        // requests once content is set.
        setContentView(R.layout.dialog_layout);
        // 获得基础控件对象
        tv_title = (TextView) findViewById(R.id.tv_dtitle);//提示标题
        tv_message = (TextView) findViewById(R.id.tv_message);//提示内容
        // 获得自定义控件对象
        titleLayout = findViewById(R.id.title_layout);//提示标题显示隐藏的地方
        findViewById(R.id.ll_dlayout).setVisibility(View.VISIBLE);//按钮显示的地方
        Button btn_left = (Button) findViewById(R.id.btn_dleft);//确定
        Button btn_right = (Button) findViewById(R.id.btn_dright);//取消
        // 设置按钮文字
        btn_left.setText(left);
        btn_right.setText(right);
        // 指定点击监听
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        // 设置基本配置-----(title)标题
        titleLayout.setVisibility(View.VISIBLE);
        // The title row is always shown; a null title gives empty text rather than hiding it.
        tv_title.setText(title);
        // 如果提示信息不为空设置message
        if (message != null && !message.equals("")) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
        // 初始化窗口
        windowDeploy();
    }

    // 窗体初始化
    public void windowDeploy() {
        Window dialogWindow = getWindow(); // 获得窗体
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        // 设置重力
        wl.gravity = Gravity.CENTER;
        // 获得窗口 以及屏幕高度宽度
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Full display size in pixels, so the window covers the screen and only the layout's own
        // drawing shows over the transparent background.
        wl.width = d.getWidth(); // 设置宽度;
        wl.height = d.getHeight(); // 设置高度;
        dialogWindow.setAttributes(wl);
    }

    // 窗体点击监听
    @Override
    public void onClick(View v) {
        // onclick 接口回调
        switch (v.getId()) {
            case R.id.btn_dleft:
                if (dialogListener != null) {
                    dialogListener.onPositiveButtonClicked(v);
                }
                break;
            case R.id.btn_dright:
                if (dialogListener != null) {
                    dialogListener.onNegativeButtonClicked(v);
                }
                break;
        }
        // Runs after the callback, so the listener executes while the dialog is still showing;
        // clicks from any other id also dismiss.
        dismiss();
    }

    // 实现 back效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key-down and returns true to consume it; other keys return false
        // without the superclass's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the texts are cleared; flag and dialogListener survive for a later show.
        title = null;
        message = null;
        left = null;
        right = null;
    }

    public AlertDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialog setPositiveButtonText(String positiveButtonText) {
        this.left = positiveButtonText;
        return this;
    }

    public AlertDialog setNegativeButtonText(String negativeButtonText) {
        this.right = negativeButtonText;
        return this;
    }

    /**
     * Plain show() keeps whatever listener was registered earlier, possibly none.
     */
    public void show(IBaseDialogListener dListener) {
        this.dialogListener = dListener;
        show();
    }

    /**
     * 注册监听器
     *
     * @param baseDialogListener
     */
    public void registerListener(IBaseDialogListener baseDialogListener) {
        this.dialogListener = baseDialogListener;
    }

    //点击全局关闭提示框
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent receives only touches that no child view consumed, which here
        // includes any tap on the transparent full-screen area; the superclass still handles the
        // event after dismissing.
        if (flag)
            dismiss();
        return super.onTouchEvent(event);
    }
}
