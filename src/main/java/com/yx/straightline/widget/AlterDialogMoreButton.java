/*
 * Shows a full-screen dialog of up to three tappable rows labelled by msg1, msg2 and msg3.
 * onCreate copies the labels into the rows when the dialog is first shown, hides the third label
 * and both dividers when msg3 is empty, then sizes the window through windowDeploy. Tapping a row
 * calls the matching IBaseDialogListener method, if one is registered, and dismisses. setTitle,
 * setMessage and setCenterAlterDialogOneButton store msg1, msg2 and msg3, so they must run before
 * the first show to be seen.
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

/**
 * 该类作为扩展是对用户进行个人操作处理
 */
public class AlterDialogMoreButton extends Dialog implements View.OnClickListener {
    public AlterDialogMoreButton(Context context) {
        super(context);
    }

    public AlterDialogMoreButton(Context context, String msg1, String msg2, String msg3) {
        super(context);
        this.msg1 = msg1;
        this.msg2 = msg2;
        this.msg3 = msg3;
        this.context = context;
    }

    public AlterDialogMoreButton(Context context, String msg1, String msg2, String msg3, boolean flag) {
        super(context);
        this.msg1 = msg1;
        this.msg2 = msg2;
        this.msg3 = msg3;
        this.flag = flag;
        this.context = context;
    }

    /**
     * 回调接口
     */
    public interface IBaseDialogListener {
        //查询好友信息
        public void onFirstButtonClicked(View view);

        //指定管理员
        public void onSecondButtonClicked(View view);

        //删除好友
        public void onThreedButtonClicked(View view);
    }

    // 基础变量
    private boolean flag = true;//true代表可以点击外面关闭提示框,false代表不能点击外面删除提示框
    private String msg1;
    private String msg2;
    private String msg3;
    private Context context;
    private TextView tv_show_friend_info;
    private TextView tv_appointed_administrator;
    private TextView tv_delete_friend;
    /**
     * Divider views, hidden together with the third label when msg3 is null or empty.
     */
    private TextView ll_line;
    private TextView ll_line1;
    private LinearLayout first_show_friendinfo;
    private LinearLayout second_show_administrator;
    private LinearLayout threed_show_delete_friend;
    /**
     * Set by show(listener) or registerListener; rows still dismiss when it is null.
     */
    private IBaseDialogListener dialogListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题效果;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_button);
        //设置点击外边可触摸
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        //查看好友信息
        tv_show_friend_info = (TextView) findViewById(R.id.tv_show_friend_info);
        // A null label shows as empty text; only msg3 gets a visibility check.
        tv_show_friend_info.setText(msg1);
        first_show_friendinfo = (LinearLayout) findViewById(R.id.first_show_friendinfo);
        first_show_friendinfo.setOnClickListener(this);
        //指定为管理员
        tv_appointed_administrator = (TextView) findViewById(R.id.tv_appointed_administrator);
        tv_appointed_administrator.setText(msg2);
        second_show_administrator = (LinearLayout) findViewById(R.id.second_show_administrator);
        second_show_administrator.setOnClickListener(this);
        //删除好友
        tv_delete_friend = (TextView) findViewById(R.id.tv_delete_friend);
        tv_delete_friend.setText(msg3);
        threed_show_delete_friend = (LinearLayout) findViewById(R.id.threed_show_delete_friend);
        threed_show_delete_friend.setOnClickListener(this);
        ll_line = (TextView) findViewById(R.id.ll_line);
        ll_line1 = (TextView) findViewById(R.id.ll_line1);
        // msg3 may still be null when the dialog is first shown.
        // The one-argument constructor leaves it null unless setCenterAlterDialogOneButton is
        // called. A null or empty msg3 hides the third text and both divider lines.
        if (msg3 == null || msg3.equals("")) {
            tv_delete_friend.setVisibility(View.GONE);
            ll_line.setVisibility(View.GONE);
            ll_line1.setVisibility(View.GONE);
        }
        // 初始化窗口
        windowDeploy();
    }

    // 窗体点击监听
    @Override
    public void onClick(View v) {
        // onclick 接口回调
        switch (v.getId()) {
            // Each case dismisses only after its own callback; a click from any other view neither
            // calls back nor dismisses.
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
            case R.id.threed_show_delete_friend:
                if (dialogListener != null) {
                    dialogListener.onThreedButtonClicked(v);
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
        // Display size in pixels, so the window spans the screen and the transparent background
        // shows through around the layout's content.
        wl.width = d.getWidth(); // 设置宽度;
        wl.height = d.getHeight(); // 设置高度;
        dialogWindow.setAttributes(wl);
    }

    // 实现 back效果
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dismisses on the key-down of back and consumes it; other keys return false without the
        // superclass's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends here, so the labels are cleared on every close path; flag and
        // dialogListener are kept.
        super.dismiss();
        msg1 = null;
        msg2 = null;
        msg3 = null;
    }

    /**
     * Stores the first row's label.
     */
    public AlterDialogMoreButton setTitle(String title) {
        this.msg1 = title;
        return this;
    }

    public AlterDialogMoreButton setMessage(String message) {
        this.msg2 = message;
        return this;
    }

    /**
     * Stores the third row's label; null or empty hides that label and both dividers at creation.
     */
    public AlterDialogMoreButton setCenterAlterDialogOneButton(String positiveButtonText) {
        this.msg3 = positiveButtonText;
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
        // Sees only touches no child consumed, such as taps on the transparent area; with flag
        // true they dismiss, and the superclass still handles the event.
        if (flag)
            dismiss();
        return super.onTouchEvent(event);
    }
}
