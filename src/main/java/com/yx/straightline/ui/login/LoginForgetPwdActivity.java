/*
 * Drives the first step of password recovery. The get-code button checks the phone number format
 * and the network, stores the number in userName and starts CheckUserNameTask. MyHandler gets that
 * result as what 1 and, unless the extra is 100, starts GetCodeTask with the same handler. On what
 * 2 it stores the returned code and runs a 60-second countdown by posting what 3 to itself once a
 * second. The next-step button compares the typed code with the stored one locally and passes
 * userName on to LoginSetPSWActivity.
 */
package com.yx.straightline.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.CommonUtil;

import java.lang.ref.WeakReference;

@SuppressLint("HandlerLeak")
public class LoginForgetPwdActivity extends BaseActivity implements
        View.OnClickListener
{
    private LinearLayout title_back;
    private Button codeBtn;
    private EditText inputCode;
    private EditText inputTelNum;
    /**
     * Passed to both background tasks, which report back through it; it also posts the countdown
     * ticks to itself.
     */
    private MyHandler httpHandler;
    // 60秒倒计时
    private int recLen;
    /**
     * Code from the last GetCodeTask result; reset to null on each new request, so until a new
     * code arrives no input matches.
     */
    private String code;
    private String userName;
    private String Tag = "LoginForgetPwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);
        httpHandler = new MyHandler(this);
        title_back = (LinearLayout) this.findViewById(R.id.ll_title_back);
        title_back.setOnClickListener(this);
        codeBtn = (Button) this.findViewById(R.id.getCodeBtn);
        codeBtn.setOnClickListener(this);
        inputCode = (EditText) this.findViewById(R.id.inputCode);
        inputTelNum = (EditText) this.findViewById(R.id.inputTelNum);
        Button nextStep = (Button) findViewById(R.id.nextstep);
        nextStep.setOnClickListener(this);
    }

    /**
     * Activity destroy
     */
    @Override
    protected void onDestroy()
    {
        // Nulling codeBtn ends the countdown, since each what 3 tick checks it before
        // rescheduling; onClick checks inputTelNum and inputCode the same way.
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearResultRequestDialog();
        title_back = null;
        codeBtn = null;
        inputCode = null;
        inputTelNum = null;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 点击获取验证码触发事件
            case R.id.getCodeBtn:
                if (inputTelNum != null)
                {
                    String telNum = inputTelNum.getText().toString();
                    boolean check = CommonUtil.isMobileNO(telNum);
                    if (check)
                    {
                        if (NetWorkIsAvailable.isInternetConnected(this))
                        {
                            // userName is fixed here; later edits to the number field do not
                            // change which number the code request or the next screen uses.
                            userName = telNum;
                            code = null;
                            MyDialog.getInstance().preRequestDialog(this,
                                    "正在获取验证码...", false);
                            // 先检查该手机号是否已注册
                            CheckUserNameTask checkUserNameTask =
                                    new CheckUserNameTask(httpHandler,
                                            userName);
                            // THREAD_POOL_EXECUTOR lets the task run in parallel with other
                            // AsyncTasks instead of on the default serial executor.
                            checkUserNameTask
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else
                        {
                        	MyDialog.getInstance().resultRequestDialog(this, "提示", "请先连接网络");
                        }
                    }
                    else
                    {
                        MyDialog.getInstance().resultRequestDialog(this, "提示", "请输入正确的电话号码");
                    }
                }
                break;
            // 返回按钮触发事件
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.nextstep:
                if (inputCode != null)
                {
                    // Trimmed input must equal code exactly; when no code has arrived code is null
                    // and equals returns false, so 验证码输入有误 is shown.
                    String icode = inputCode.getText().toString().trim();
                    if (icode.length() == 0)
                    {
                    	MyDialog.getInstance().resultRequestDialog(this, "提示", "请先输入验证码");
                        return;
                    }

                    if (!icode.equals(code))
                    {
                    	MyDialog.getInstance().resultRequestDialog(this, "提示", "验证码输入有误");
                        return;
                    }
                    // 用户进行验证之后，跳转至设置新密码界面，通过Intent将用户名传至设置新密码界面进行下一步处理
                    Intent intent = new Intent();
                    // Passes the number from the latest code request, not the current field text.
                    intent.putExtra("userName", userName);
                    intent.setClass(LoginForgetPwdActivity.this,
                            LoginSetPSWActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    static class MyHandler extends Handler
    {
        WeakReference<LoginForgetPwdActivity> loginForgetPwdActivityWeakReference;

        public MyHandler(LoginForgetPwdActivity loginForgetPwdActivity)
        {
            loginForgetPwdActivityWeakReference =
                    new WeakReference<LoginForgetPwdActivity>(loginForgetPwdActivity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The progress dialog is cleared for every message, countdown ticks included, and even
            // when the activity has already been collected.
            LoginForgetPwdActivity loginForgetPwdActivity =
                    loginForgetPwdActivityWeakReference.get();
            // 清除进度条
            MyDialog.getInstance().clearpreRequestDialog();
            if (loginForgetPwdActivity != null)
            {
                switch (msg.what)
                {
                    case 1:
                        // A null result does nothing, so no code is requested; otherwise the extra
                        // is cast to Integer, where 100 shows the not-registered message and any
                        // other value starts GetCodeTask for the same userName.
                        if (msg.obj != null)
                        {
                            BasicShowMsgResponse basicShowMsgResponse =
                                    (BasicShowMsgResponse) msg.obj;
                            if (((Integer) basicShowMsgResponse.getExtra()).intValue() == 100)
                            {
                                MyDialog.getInstance().resultRequestDialog(
                                        loginForgetPwdActivity, "提示", "该手机还未注册,请核对手机号");
                            }
                            else
                            {
                                // The progress dialog was already cleared above, so none is shown
                                // while the code is requested.
                                GetCodeTask getCodeTask =
                                        new GetCodeTask(
                                                loginForgetPwdActivity.httpHandler,
                                                loginForgetPwdActivity.userName);
                                getCodeTask
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                        break;
                    case 2:
                        // Disables and dims the button, starts the countdown at 60 and schedules
                        // the first tick one second later; the code is stored only when the result
                        // carries an object.
                        if (loginForgetPwdActivity.codeBtn != null)
                        {
                            loginForgetPwdActivity.codeBtn.setAlpha(0.5f);
                            loginForgetPwdActivity.codeBtn.setClickable(false);
                            loginForgetPwdActivity.recLen = 60;
                            Message msgCode = Message.obtain();
                            msgCode.what = 3;
                            this.sendMessageDelayed(msgCode, 1000);
                            if (msg.obj != null)
                            {
                                BasicShowMsgResponse basicShowMsgResponse =
                                        (BasicShowMsgResponse) msg.obj;
                                loginForgetPwdActivity.code =
                                        (String) basicShowMsgResponse.getExtra();
                            }
                        }
                        break;
                    case 3:
                        if (loginForgetPwdActivity.codeBtn != null)
                        {
                            // Each tick lowers recLen and shows it, so 60 becomes "重发59秒"; when it
                            // reaches 0 the text "重发0秒" is replaced at once by 获取验证码 and the
                            // button is enabled again, about 60 seconds after what 2.
                            loginForgetPwdActivity.recLen--;
                            loginForgetPwdActivity.codeBtn.setText("重发"
                                    + loginForgetPwdActivity.recLen + "秒");
                            loginForgetPwdActivity.codeBtn.postInvalidate();
                            if (loginForgetPwdActivity.recLen > 0)
                            {
                                Message msgCode = Message.obtain();
                                msgCode.what = 3;
                                this.sendMessageDelayed(msgCode, 1000);
                            }
                            else
                            {
                                loginForgetPwdActivity.codeBtn.setClickable(true);
                                loginForgetPwdActivity.codeBtn.setAlpha(1.0f);
                                loginForgetPwdActivity.codeBtn.setText("获取验证码");
                            }
                        }
                        break;
                    case -1:
                        // Both branches show the same message; the error code is only logged.
                        if (msg.obj != null)
                        {
                            EvvoVio.circleLog(loginForgetPwdActivity.Tag,
                                    "返回的错误码:" + msg.obj);
                            MyDialog.getInstance().resultRequestDialog(
                                    loginForgetPwdActivity, "提示",
                                    "验证码获取失败，请重新获取");
                        }
                        else
                        {
                        	MyDialog.getInstance().resultRequestDialog(
                                    loginForgetPwdActivity, "提示",
                                    "验证码获取失败，请重新获取");
                        }
                        break;
                }
            }
        }
    }
}
