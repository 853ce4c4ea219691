/*
 * Shows a full-screen dialog with a title, an optional message and one centre button; a click
 * calls the registered IBaseDialogListener, if any, and then dismisses. onCreate copies the texts
 * into the views when the dialog is first shown, then windowDeploy sizes the window to the
 * display. Unlike its sibling dialogs it has no flag or onTouchEvent override, so outside touches
 * are handled by setCanceledOnTouchOutside alone.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.yx.straightline.R;

public class AlterDialogOneButton extends Dialog implements View.OnClickListener {
    public AlterDialogOneButton(Context context) {
        super(context);
    }

    public AlterDialogOneButton(Context context, String message) {
        super(context);
        this.message = message;
    }

    /**
     * Only this constructor supplies a default button label; the one- and two-argument forms leave
     * center null, which shows an empty button, and no setter here changes it.
     */
    public AlterDialogOneButton(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.center = "确定";
        this.message = message;
    }

    public AlterDialogOneButton(Context context, String title, String message, String CenterButtonText) {
        super(context);
        this.title = title;
        this.message = message;
        this.center = CenterButtonText;
    }

    /**
     * 回调接口
     */
    public interface IBaseDialogListener {
        public void onCenterButtonClicked(View view);
    }

    // 基础变量
    private String title;
    private String message;
    private String center;//dialog中间按钮文字


    /**
     * Null until show(listener) or registerListener sets it; the button still dismisses without
     * one.
     */
    private IBaseDialogListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题效果;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout_one);
        // 设置点击窗口外边可触摸
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // 获得基础控件对象
        TextView tv_title = (TextView) findViewById(R.id.tv_dtitle);//提示标题
        TextView tv_message = (TextView) findViewById(R.id.tv_message);//提示内容
        // 获得自定义控件对象
        View titleLayout = findViewById(R.id.title_layout);//提示标题显示隐藏的地方
        findViewById(R.id.ll_dlayout).setVisibility(View.VISIBLE);//按钮显示的地方
        Button btn_center = (Button) findViewById(R.id.btn_center);//确定
        // 设置按钮文字
        btn_center.setText(center);
        // 指定点击监听
        btn_center.setOnClickListener(this);
        // 设置基本配置-----(title)标题
        titleLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the title's space, so the message and button stay where
        // they would be with a title.
        if (title == null || "".equals(title)) {
            tv_title.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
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
        wl.width = d.getWidth(); // 设置宽度;
        wl.height = d.getHeight(); // 设置高度;
        dialogWindow.setAttributes(wl);
    }

    // 窗体点击监听
    @Override
    public void onClick(View v) {
        // onclick 接口回调
        switch (v.getId()) {
            case R.id.btn_center:
                if (dialogListener != null) {
                    dialogListener.onCenterButtonClicked(v);
                }
                break;
        }
        // Dismissal follows the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }

    // 实现 back效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses on the key-down of back and consumes it; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends here, so an outside-touch cancel clears the texts too; the
        // listener is kept.
        super.dismiss();
        title = null;
        message = null;
        center = null;
    }

    public AlterDialogOneButton setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlterDialogOneButton setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Plain show() keeps any listener registered earlier.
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
}
