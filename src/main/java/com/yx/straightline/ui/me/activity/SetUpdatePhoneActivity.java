/*
 * Changes the phone number bound to the logged-in account. Requesting a code checks the typed
 * number, asks CheckUserNameTask whether the number is already registered, and if not runs
 * GetCodeTask. That reply stores the expected code and starts a 60-second resend countdown, driven
 * by delayed messages to the same PhoneHandler. Confirming compares the typed code with the stored
 * code and the typed password with the cached password, then sends UpdateBindPhoneNumTask; its
 * success saves the new number and closes the screen. All replies and countdown ticks reach
 * PhoneHandler as what codes -2 to 4.
 */
package com.yx.straightline.ui.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.me.handler.UpdateBindPhoneNumTask;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyButton;

import java.lang.ref.WeakReference;

public class SetUpdatePhoneActivity extends BaseActivity {
    private LinearLayout titleBack;// 标题栏返回
    private TextView titleText;// 标题
    private TextView confirmButton;// 确定
    private EditText oldPwdEdit, newPhoneEdit, codeEdit;// 验证码、密码、手机号码
    private TextView phoneNumText;// 显示绑定的手机号码
    private MyButton getCodeButton;// 获取短信验证码按钮
    private String logTag = "SetUpdatePhoneActivity";
    private MaterialDialog dialog;// 提示对话框
    /**
     * 记录输入框的值，phone记录输入的手机号码，countDown记录倒计时的时间，verifyCode记录短信返回的验证码
     */
    private String phone, verifyCode;
    /**
     * Seconds left before the code can be requested again; set to 60 when a code arrives and
     * decremented by each what 4 tick.
     */
    private int countDown;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_update_phone_activcity);
        // Created before initUi because the button listeners pass it to the tasks.
        handler = new PhoneHandler(this);
        initViews();
        initUi();

    }

    private void initViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.get_help);
        phoneNumText = (TextView) findViewById(R.id.show_phoneNum);
        oldPwdEdit = (EditText) findViewById(R.id.update_old_pwd);
        newPhoneEdit = (EditText) findViewById(R.id.update_new_num);
        codeEdit = (EditText) findViewById(R.id.check_new_num);
        getCodeButton = (MyButton) findViewById(R.id.get_num);
        dialog = new MaterialDialog(this);
    }

    private void initUi() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("修改绑定手机");
        showBoundPhone();
        setupConfirmButton();
        setupGetCodeButton();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * 获取本地的登录手机号码,进行格式处理
     */
    private void showBoundPhone() {
        String boundPhone = UserPrefs.getInstance().get(this, "LOGINTEL");
        // Only values longer than ten characters are masked. The first three characters and those
        // at indexes 9 and 10 stay visible, so an 11-digit number shows its first three and last
        // two digits around six asterisks; shorter or null values show the not-bound text.
        if (boundPhone != null && boundPhone.length() > 10) {
            StringBuffer bundPhone = new StringBuffer();
            bundPhone.append(boundPhone.substring(0, 3)).append("******").append(boundPhone.substring(9, 11));
            phoneNumText.setText(bundPhone);
        } else {
            phoneNumText.setText("未绑定任何手机号");
        }
    }

    /**
     * 设置获取验证码的按钮
     */
    private void setupGetCodeButton() {
        getCodeButton.setText("获取短信验证码");
        getCodeButton.setTextColori(Color.WHITE);
        getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        getCodeButton.setFillet(true);
        // 设置按钮的角度
        getCodeButton.setRadius(10);
        // 背景颜色
        getCodeButton.setBackColor(Color.parseColor("#007aff"));
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (newPhoneEdit != null) {
                    // phone is captured only here, when a code is requested; submit and the
                    // handler use this value, not whatever the field holds later.
                    phone = textOf(newPhoneEdit);
                }
                if (CommonUtil.isMobileNO(phone)) {
                    if (NetWorkIsAvailable.isInternetConnected(SetUpdatePhoneActivity.this)) {
                        // The progress dialog is not closed here; PhoneHandler clears it on every
                        // message it receives.
                        MyDialog.getInstance().preRequestDialog(SetUpdatePhoneActivity.this, "正在获取验证码...", false);
                        new CheckUserNameTask(handler, phone).execute();
                    } else {
                        EvvoVio.circleToast("SetUpdatePhoneActivity", "请检查网络");
                    }
                } else {
                    showDialog(dialog, "请输入正确的手机号码");
                }
            }
        });
    }

    private void setupConfirmButton() {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

    }

    /**
     * 显示提示对话框
     */
    private void showDialog(final MaterialDialog dialog, String text) {
        dialog.setTitle("提示").setMessage(text).setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    private void submit() {
        // Checks run in order: empty code, then a code that differs from verifyCode from the last
        // code reply, then a password that differs from the cached one. The first failure shows a
        // dialog and clears only that field. Before any code has arrived verifyCode is null, so
        // any non-empty code fails.
        if ("".equals(textOf(codeEdit))) {
            showDialog(dialog, "请先输入验证码");
        } else if (!textOf(codeEdit).equals(verifyCode)) {
            showDialog(dialog, "验证码输入有误");
            codeEdit.setText("");
        } else if (!textOf(oldPwdEdit).equals(UserPrefs.getInstance().get(this, "USERPASSWORD"))) {
            showDialog(dialog, "密码错误");
            oldPwdEdit.setText("");
        } else {
            MyDialog.getInstance().preRequestDialog(this, "正在修改密码...", false);
            // Sends the number captured when the code was requested; the success reply comes back
            // as what 3.
            new UpdateBindPhoneNumTask(handler, UserPrefs.getInstance().get(this, "USERID"), phone).execute();
        }
    }

    private String textOf(EditText e) {
        // Trimmed, so surrounding spaces never count toward the code, password or number.
        return e.getText().toString().trim();
    }

    /**
     * One handler serves every task reply and the countdown ticks. It holds the activity weakly
     * and clears the progress dialog on each message, ticks included.
     */
    static class PhoneHandler extends Handler {
        WeakReference<SetUpdatePhoneActivity> phoneRef;

        public PhoneHandler(SetUpdatePhoneActivity activity) {
            phoneRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetUpdatePhoneActivity activity = phoneRef.get();
            MyDialog.getInstance().clearpreRequestDialog();
            if (activity != null) {
                switch (msg.what) {
                    // -2 and -1 are failure replies; they only show a toast and leave the button
                    // state as it was.
                    case -2:
                        ToastHelper.show(activity, "操作失败");
                        break;
                    case -1:
                        ToastHelper.show(activity, "获取验证码失败");
                        break;
                    // what 1 is the registration check's reply, and its extra is cast to Integer.
                    // An extra of -101 means the number is taken, and comparing it with the cached
                    // login number picks the message. Any other value requests the SMS code, with
                    // this handler receiving that reply. A null obj shows nothing.
                    case 1:
                        if (msg.obj != null) {
                            if ((Integer) ((BasicShowMsgResponse) msg.obj).getExtra() == -101) {
                                String str = UserPrefs.getInstance().get(activity, "LOGINTEL");
                                if (str.length() != 0 && str.equals(activity.phone)) {
                                    ToastHelper.show(activity, "你已经绑定了此手机号");
                                    break;
                                } else {
                                    ToastHelper.show(activity, "此账号已经被绑定");
                                    break;
                                }
                            } else {
                                new GetCodeTask(this, activity.phone).execute();
                            }
                        }
                        break;
                    // what 2 is the code reply: the button is dimmed and disabled, countDown is
                    // set to 60, the first tick is scheduled one second later, and the code from
                    // the extra is kept for submit.
                    case 2:
                        if (msg.obj != null && activity.getCodeButton != null) {
                            activity.getCodeButton.setAlpha(0.5F);
                            activity.getCodeButton.setClickable(false);
                            activity.countDown = 60;
                            Message message = Message.obtain();
                            message.what = 4;
                            sendMessageDelayed(message, 1000);
                            activity.verifyCode = (String) ((BasicShowMsgResponse) msg.obj).getExtra();
                            EvvoVio.circleLog(activity.logTag, "已获取验证码");

                        }
                        break;
                    // what 3 means the bind update succeeded: the new number is saved under
                    // "LOGINTEL" and the screen closes.
                    case 3:
                        PreferenceUtils.put(activity, "LOGINTEL", activity.phone);
                        activity.finish();
                        break;
                    case 4:
                        if (activity.getCodeButton != null) {
                            // Each tick decrements before showing, so the label runs from 59 down
                            // to 1; the tick that reaches 0 restores the button about 60 seconds
                            // after the code arrived.
                            activity.countDown--;
                            activity.getCodeButton.setText("重发" + activity.countDown + "秒");
                            activity.getCodeButton.postInvalidate();
                            if (activity.countDown > 0) {
                                Message message = Message.obtain();
                                message.what = 4;
                                sendMessageDelayed(message, 1000);

                            } else {
                                activity.getCodeButton.setClickable(true);
                                activity.getCodeButton.setAlpha(1.0F);
                                activity.getCodeButton.setText("获取短信验证码");
                            }

                        }
                        break;

                }
            }
        }
    }

}
