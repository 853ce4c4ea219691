/*
 * Shows a full-screen dialog with two tappable rows labelled by msg1 and msg2; each tap calls the
 * matching IBaseDialogListener method, if one is registered, and then dismisses. onCreate copies
 * the labels into the rows when the dialog is first shown and drops the first row when msg1 is
 * empty, then windowDeploy sizes the window to the display. setTitle and setMessage store msg1 and
 * msg2, so they must run before the first show. With flag true, any touch no child view consumes
 * also dismisses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;

public class AlterDialogTwoButton extends Dialog implements View.OnClickListener{
    public AlterDialogTwoButton(Context context) {
        super(context);
    }

    public AlterDialogTwoButton(Context context, String msg1, String msg2) {
        super(context);
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public AlterDialogTwoButton(Context context,String msg1,String msg2, boolean flag) {
        super(context);
        this.msg1 = msg1;
        this.msg2 = msg2;
        this.flag = flag;
    }
    /**
     *回调接口
     */
    public interface IBaseDialogListener {
        //查询好友信息
        public void onFirstButtonClicked(View view);
        //指定管理员
        public void onSecondButtonClicked(View view);
    }
    // 基础变量
    private boolean flag = true;//true代表可以点击外面关闭提示框,false代表不能点击外面删除提示框
    private String  msg1;
    private String  msg2;

    private TextView tv_show_friend_info;
    private TextView tv_appointed_administrator;
    private LinearLayout first_show_friendinfo;
    private LinearLayout second_show_administrator;
    /**
     * Set by show(listener) or registerListener; rows still dismiss when it is null.
     */
    private IBaseDialogListener dialogListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题效果;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button);
        //设置点击外边可触摸
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        //查看好友信息
        tv_show_friend_info= (TextView) findViewById(R.id.tv_show_friend_info);
        tv_show_friend_info.setText(msg1);
        first_show_friendinfo= (LinearLayout) findViewById(R.id.first_show_friendinfo);
        first_show_friendinfo.setOnClickListener(this);
        // Calling equals on the literal is null-safe: a null msg1 keeps the row with empty text,
        // and only an empty string removes it with GONE, freeing its space.
        if("".equals(msg1)){
            first_show_friendinfo.setVisibility(View.GONE);
        }
        //指定为管理员
        tv_appointed_administrator= (TextView) findViewById(R.id.tv_appointed_administrator);
        // msg2 has no such check, so the second row always shows, blank if msg2 is null.
        tv_appointed_administrator.setText(msg2);
        second_show_administrator= (LinearLayout) findViewById(R.id.second_show_administrator);
        second_show_administrator.setOnClickListener(this);
        // 初始化窗口
        windowDeploy();
    }
    // 窗体点击监听
    @Override
    public void onClick(View v) {
        // onclick 接口回调
        switch (v.getId()) {
            // Each case dismisses only after its own callback; clicks from any other view neither
            // call back nor dismiss.
            case R.id.first_show_friendinfo:
                if (dialogListener != null) {
                    dialogListener.onFirstButtonClicked(v);
                }
                dismiss();
                break;
            case R.id.second_show_administrator:
                if (dialogListener != null) {
                    dialogListener.onSecondButtonClicked(v);
                }
                dismiss();
                break;
        }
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
        // Display size in pixels, so the window covers the screen over a transparent background.
        wl.width = d.getWidth(); // 设置宽度;
        wl.height = d.getHeight(); // 设置高度;
        dialogWindow.setAttributes(wl);
    }

    // 实现 back效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses on key-down and is consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
    @Override
    public void dismiss() {
        // Dialog.cancel also ends here, so the labels are cleared on every close path; flag and
        // the listener are kept.
        super.dismiss();
        msg1=null;
       msg2=null;
    }
    /**
     * Stores the first row's label; an empty string here removes that row at creation.
     */
    public AlterDialogTwoButton setTitle(String title) {
        this.msg1 = title;
        return this;
    }
    public AlterDialogTwoButton setMessage(String message) {
        this.msg2 = message;
        return this;
    }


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
        // Runs only for touches no child consumed, such as taps on the transparent area; the
        // superclass still handles the event after any dismiss.
        if (flag)
            dismiss();
        return super.onTouchEvent(event);
    }
}
