/*
 * Unbinds a phone number. The screen requests a verification code, checks the typed code against
 * the one returned, and then sends the unbind request. Both requests run as AsyncTasks on the
 * thread pool and report to MyHandler, which clears the progress dialog and acts on each what
 * code. A received code disables the code button and starts a 60-second countdown made of delayed
 * messages posted to the same handler. A successful unbind shows a one-button dialog whose button
 * closes the screen.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.login.handle.UnBundTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

/**
 * 解绑的页面
 *
 */

public class UnBundActivity extends BaseActivity implements View.OnClickListener {
    private EditText input; // 输入的验证码
    private TextView codeBtn; // 获取验证码按钮
    private ImageView nextBtn; // 下一步的按钮
    private String userName; // 手机号

    private MyHandler httpHandler;

    /**
     * Seconds left on the resend countdown; message 2 sets it to 60 and each message 3 lowers it
     * by one.
     */
    private int recLen; // 延迟的多少秒

    private String Tag = "UnBundActivity";
    private AlterDialogOneButton alterDialogOneButton;
    /**
     * Code taken from the code request's response. It stays null until a request succeeds, so
     * before that any typed code fails the comparison.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);

        // Must exist before any click, since both tasks are handed it to report back.
        httpHandler = new MyHandler(this);
        nextBtn = (ImageView) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_layout_title);
        back.setOnClickListener(this);

        codeBtn = (TextView) findViewById(R.id.tv_get_check);
        codeBtn.setOnClickListener(this);
        TextView username = (TextView) findViewById(R.id.et_phonenum);
        input = (EditText) findViewById(R.id.et_phone_check);
        input.requestFocus(); // 立即获取焦点

        // Phone number from the previous screen, used for both the code request and the unbind
        // request.
        userName = getIntent().getStringExtra("userName");

        username.setText(userName);
    }

    // 屏蔽后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts. Back opens RegisterActivity and finishes this screen,
        // unlike the title area, which only finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.setClass(UnBundActivity.this, RegisterActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //dismiss dialog
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearResultRequestDialog();
        // With codeBtn null, the handler's countdown returns early, so no further delayed tick is
        // scheduled after destroy.
        codeBtn = null;
        nextBtn = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_layout_title:
                finish();
                break;

            case R.id.tv_get_check: // 获取验证码
                // Without a network no task starts, and only a prompt dialog is shown.
                if (NetWorkIsAvailable.isInternetConnected(UnBundActivity.this)) {
                    //显示请求dialog
                    MyDialog.getInstance().preRequestDialog(UnBundActivity.this, "正在获取验证码...", false);

                    GetCodeTask getCodeTask = new GetCodeTask(httpHandler, userName);
                    getCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    MyDialog.getInstance().resultRequestDialog(UnBundActivity.this, "提示", "请先连接网络");
                }
                break;

            case R.id.nextBtn: // 进行解绑

                if (NetWorkIsAvailable.isInternetConnected(UnBundActivity.this)) {

                    // Empty input is rejected first, then a mismatch with code. The unbind request
                    // runs only when the typed text equals the received code.
                    if (input.getText().toString().equals("")) {
                        MyDialog.getInstance().resultRequestDialog(UnBundActivity.this, "提示", "请先输入验证码");
                    } else if (!input.getText().toString().equals(code)) {
                        MyDialog.getInstance().resultRequestDialog(UnBundActivity.this, "提示", "验证码输入有误");
                    } else {
                        //显示请求dialog
                        MyDialog.getInstance().preRequestDialog(UnBundActivity.this, "正在解绑...", false);

                        UnBundTask unBundTask = new UnBundTask(httpHandler, userName);
                        unBundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    MyDialog.getInstance().resultRequestDialog(UnBundActivity.this, "提示", "请先连接网络");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 内部类，避免mHandler可能引起的内存泄漏
     */
    static class MyHandler extends Handler {

        WeakReference<UnBundActivity> unBundActivityWeakReference;

        public MyHandler(UnBundActivity unBundActivity) {
            unBundActivityWeakReference = new WeakReference<UnBundActivity>(unBundActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BasicShowMsgResponse resp;
            // Declared final so the anonymous dialog listener in case 1 can finish the activity.
            final UnBundActivity unBundActivity = unBundActivityWeakReference.get();
            //dismiss dialog
            MyDialog.getInstance().clearpreRequestDialog();
            if (unBundActivity == null) {
                return;
            }
            switch (msg.what) {
                // Both failure cases show the same text whether or not the response has a message;
                // a message only adds a log line. A null obj ends handling with no dialog.
                case -2: // 解绑失败
                    if (msg.obj == null) {
                        return;
                    }

                    resp = (BasicShowMsgResponse) msg.obj;

                    if (resp.getMessage() == null) {
                        MyDialog.getInstance().resultRequestDialog(unBundActivity, "提示", "解绑失败");
                    } else {
                        EvvoVio.circleLog(unBundActivity.Tag, "返回的错误码：" + msg.obj);
                        MyDialog.getInstance().resultRequestDialog(unBundActivity, "提示", "解绑失败");
                    }
                    break;

                case -1: // 获取验证码失败
                    if (msg.obj == null) {
                        return;
                    }

                    resp = (BasicShowMsgResponse) msg.obj;

                    if (resp.getMessage() == null) {
                        MyDialog.getInstance().resultRequestDialog(unBundActivity, "提示", "获取验证码失败");
                    } else {
                        EvvoVio.circleLog(unBundActivity.Tag, "返回的错误码：" + msg.obj);
                        MyDialog.getInstance().resultRequestDialog(unBundActivity, "提示", "获取验证码失败");
                    }
                    break;

                case 1: // 解绑成功


                    // A dialog still showing from an earlier success is dismissed first, so two do
                    // not stack.
                    if (unBundActivity.alterDialogOneButton != null && unBundActivity.alterDialogOneButton.isShowing()) {
                        unBundActivity.alterDialogOneButton.dismiss();
                    }

                    //提示dialog
                    unBundActivity.alterDialogOneButton = new AlterDialogOneButton(unBundActivity, "解绑成功", "你可以使用此手机号重新注册");
                    // The centre button closes this screen after a successful unbind.
                    unBundActivity.alterDialogOneButton.show(new AlterDialogOneButton.IBaseDialogListener() {
                        @Override
                        public void onCenterButtonClicked(View v) {
                            unBundActivity.finish();
                        }
                    });

                    break;

                // There is no break here. After setting recLen to 60, control falls into case 3,
                // which at once shows 59 seconds and schedules the next tick.
                case 2: // 获取验证码成功，倒计时
                    if (unBundActivity.codeBtn == null) {
                        return;
                    }

                    unBundActivity.codeBtn.setAlpha(0.5f); // 灰色背景
                    unBundActivity.codeBtn.setClickable(false); // 无法点击

                    unBundActivity.recLen = 60;

                    // The unbind button becomes usable once a code has been sent.
                    unBundActivity.nextBtn.setClickable(true);
                    unBundActivity.nextBtn.setAlpha(1.0f);

                    if (msg.obj != null) {
                        resp = (BasicShowMsgResponse) msg.obj;

                        // The response extra is cast to String. A null obj leaves any earlier code
                        // unchanged.
                        unBundActivity.code = (String) resp.getExtra();
                    }

                    // 立即开始倒计时，后续计时消息由下面的逻辑发送
                case 3: // 对按钮进行倒计时
                    if (unBundActivity.codeBtn == null) {
                        return;
                    }

                    // Worked count: 60 becomes 59 on the first pass, and each later message 3, one
                    // second apart, lowers it by one. The pass that reaches 0 schedules nothing
                    // more and restores the button, about 59 seconds after the code arrived.
                    unBundActivity.recLen--;
                    unBundActivity.codeBtn.setText("重发" + unBundActivity.recLen + "秒");
                    unBundActivity.codeBtn.postInvalidate();

                    if (unBundActivity.recLen > 0) {
                        Message codeMessage1 = new Message();
                        codeMessage1.what = 3;
                        // The next tick goes to this same handler, so the countdown continues
                        // until recLen reaches 0 or codeBtn is null.
                        sendMessageDelayed(codeMessage1, 1000);

                    } else { // 修改为可点击，并变回原背景
                        // Restores the clickable state, full opacity and the original label so a
                        // new code can be requested.
                        unBundActivity.codeBtn.setClickable(true);
                        unBundActivity.codeBtn.setAlpha(1.0f);
                        unBundActivity.codeBtn.setText("获取验证码");
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
