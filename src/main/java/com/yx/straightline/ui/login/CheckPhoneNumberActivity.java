/*
 * Lets the user enter the SMS verification code for a phone number, compares it with the code the
 * server returned, and then continues the flow chosen by the flag extra. A countdown shared
 * through CountdownState.seconds is started via CodePresenter. CountdownReceiver turns the
 * "recLen" and "recLenStop" broadcasts into handler messages 4 and 5, which lock or unlock the
 * resend button and set countingDown. countingDown decides whether leaving the screen asks for
 * confirmation. Requests for a new code (GetCodeTask) and for rebinding the phone
 * (UpdateBindPhoneNumTask) report back through CheckPhoneHandler, which stores a new code or opens
 * the success screen.
 */
package com.yx.straightline.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.CountdownState;
import com.yx.straightline.ui.login.presenter.CodePresenter;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateBindPhoneNumTask;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.lang.ref.WeakReference;

/**
 * 验证手机号码 获取验证码
 * <p/>
 * 更改密码  type=1  更改密码
 */
public class CheckPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneTextView;
    /**
     * The full number from the phone extra. It is sent to GetCodeTask and to the next screens;
     * only a masked copy is displayed.
     */
    private String phoneNumber;

    private TextView getCodeButton;

    private EditText codeInput;

    private Button nextStepButton;

    private CountdownReceiver receiver;

    private CodePresenter presenter;

    //绑定手机,注册界面,修改手机号码,0---注册,1---更改密码
    private String flag;
    public int mode;
    /**
     * "1" while a countdown is running and "0" otherwise; only CountdownReceiver sets it. The back
     * arrow and the back key ask for confirmation only while it is "1".
     */
    private String countingDown = "0";
    private Handler handler;
    // 验证码
    private String correctCode = "";
    /**
     * Read only for flag "2", where it is sent with the number to UpdateBindPhoneNumTask.
     */
    private String userId;//用户Id
    private TextView numberTitle;
    private TextView titleText;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews, so the receiver does not outlive the
        // activity.
        unregisterCountdownReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone_number);
        // Restores the code saved by onSaveInstanceState, so a code received before the activity
        // was recreated is still accepted; readExtras keeps it instead of the intent's code.
        if (savedInstanceState != null) {
            correctCode = savedInstanceState.getString("correctCode");
            phoneNumber = savedInstanceState.getString("phone");
            flag = savedInstanceState.getString("flag");
        }
        // The handler must exist before initViews registers CountdownReceiver, which forwards
        // broadcasts to it. initViews must run before readExtras, which writes into its views, and
        // before the presenter is used below.
        handler = new CheckPhoneHandler(this);
        initViews();
        readExtras();
        // Flag "3" never starts a countdown on entry. For other flags, a countdown starts only
        // when seconds holds its reset value of 60. That value is set by the splash screen, by
        // readExtras for a negative value, and by handler messages 2 and 5. An entry while seconds
        // holds any other value does not restart the countdown.
        if (!flag.equals("3")) {
            if (CountdownState.seconds == 60) {
                //初始化时
                presenter.startCountdown();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pNumber", phoneNumber);
        outState.putString("correctCode", correctCode);
        outState.putString("flag", flag);
    }

    /**
     * 设置控件以及注册ActivityReceiver
     */
    private void initViews() {
        phoneTextView = (TextView) findViewById(R.id.tv_show_phone);
        numberTitle = (TextView) findViewById(R.id.tv_number_title);
        getCodeButton = (TextView) findViewById(R.id.tv_get_check);
        codeInput = (EditText) findViewById(R.id.et_check_number);
        nextStepButton = (Button) findViewById(R.id.next_step_button);

        // The next button starts out grey and disabled. The watcher below enables it and turns it
        // orange exactly while the code field is non-empty.
        nextStepButton.setTextColor(Color.parseColor("#bebebe"));
        nextStepButton.setBackgroundColor(Color.parseColor("#dddddd"));
        nextStepButton.setEnabled(false);

        registerCountdownReceiver();
        presenter = CodePresenter.getInstance();

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(codeInput.getText().toString())) {
                    nextStepButton.setTextColor(Color.parseColor("#bebebe"));
                    nextStepButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    nextStepButton.setEnabled(false);
                } else {
                    nextStepButton.setTextColor(Color.parseColor("#ffffff"));
                    nextStepButton.setBackgroundColor(Color.parseColor("#ff7d05"));
                    nextStepButton.setEnabled(true);
                }
            }
        });

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);

        backLayout.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    /**
     * 读取Intent中修改密码的手机号和flag信息,并设置读秒60s
     */
    private void readExtras() {
        // The number is shown masked only when it is longer than 10 characters. The mask keeps the
        // first three characters and those at index 9 and 10, so 12345678901 becomes 123******01.
        // Any characters beyond index 10 are dropped from the display.
        if (!"".equals(getIntent().getStringExtra("phone"))) {
            phoneNumber = getIntent().getStringExtra("phone");
            if (null != phoneNumber && phoneNumber.length() > 10) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(phoneNumber.substring(0, 3)).append("******")
                        .append(phoneNumber.substring(9, 11));
                phoneTextView.setText(buffer);
            }
        }
        // The flag picks the flow: "0" is registration, "1" and "3" lead to the password reset
        // screen, and "2" rebinds the phone number and also needs the userId extra.
        flag = getIntent().getStringExtra("flag");

        if (flag.equals("2")) {
            userId = getIntent().getStringExtra("userId");
        }

        // A code restored from saved state takes priority over the one passed in the intent.
        if ((correctCode == null || "".equals(correctCode))
                && !"".equals(getIntent().getStringExtra("correctCode"))) {
            correctCode = getIntent().getStringExtra("correctCode");
        }

        titleText.setText("获取验证码");

        // Only flag "0" labels the number as the registration number; every other flag shows the
        // binding label.
        if (flag.equals("0")) {
            numberTitle.setText("注册手机号：");
        } else {
            numberTitle.setText("绑定手机号：");
        }


        // A negative leftover count is reset to 60. Because readExtras runs before the check in
        // onCreate, this also lets that check start a fresh countdown.
        if (CountdownState.seconds < 0) {
            CountdownState.seconds = 60;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check:
                // Requests a new code for the full number. CheckPhoneHandler stores the new code
                // from message 2 and shows a failure toast for message -1.
                if (NetWorkIsAvailable.isInternetConnected(CheckPhoneNumberActivity.this)) {
                    GetCodeTask checkPhoneTask = new GetCodeTask(handler, phoneNumber);
                    checkPhoneTask.execute();
                } else {
                    ToastHelper.show(CheckPhoneNumberActivity.this);
                }

                break;
            case R.id.ll_title_back: {
                final MaterialDialog dialog = new MaterialDialog(this);
                // While a countdown is running, the user must confirm before leaving; otherwise
                // the screen closes at once. onBackPressed applies the same rule.
                if (countingDown.equals("1")) {
                    dialog.setMessage("验证码短信略有延迟，确定返回并重新开始？")
                            .setNegativeButton("继续等待", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckPhoneNumberActivity.this.finish();
                        }
                    }).show();
                } else {
                    this.finish();
                }
            }
            break;
            case R.id.next_step_button:
                if (NetWorkIsAvailable.isInternetConnected(CheckPhoneNumberActivity.this)) {
                    String code = codeInput.getText().toString();//当前输入
                    if (code.equals("")) {
                        ToastHelper.show(CheckPhoneNumberActivity.this, "验证码输入错误");

                    } else {
                        // The typed code must equal correctCode exactly. A missing code can never
                        // match, because empty input is rejected above.
                        if (code.equals(correctCode)) {
                            EvvoVio.circleLog("checkPhone", "验证码输入正确 完成跳转");
                            // Flags "0", "1" and "3" open the next screen with the number as
                            // pNumber and leave this screen open underneath.
                            if (flag.equals("0")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckPhoneNumberActivity.this,
                                        RegisiterSetInfoActivity.class);
                                intent.putExtra("pNumber", phoneNumber);
                                startActivity(intent);
                            } else if (flag.equals("1")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckPhoneNumberActivity.this,
                                        PasswordResetActivity.class);
                                intent.putExtra("pNumber", phoneNumber);
                                startActivity(intent);
                            } else if (flag.equals("2")) {//更改手机号码
                                // Flag "2" stays on this screen and rebinds the number on the
                                // server. CheckPhoneHandler opens UpdatePSWSuccessActivity with
                                // entryFlag "1" when it receives message 3.
                                new UpdateBindPhoneNumTask(handler, userId, phoneNumber).execute();
                            } else if (flag.equals("3")) {
                                Intent intent = new Intent();
                                intent.setClass(CheckPhoneNumberActivity.this,
                                        PasswordResetActivity.class);
                                intent.putExtra("pNumber", phoneNumber);
                                startActivity(intent);
                            }
                        } else {
                            ToastHelper.show(CheckPhoneNumberActivity.this, "验证码输入错误");
                        }
                    }
                } else {
                    ToastHelper.show(CheckPhoneNumberActivity.this);
                }
                break;
        }
    }

    /**
     * 监听后退键
     */
    @Override
    public void onBackPressed() {
        final MaterialDialog dialog = new MaterialDialog(this);
        if (countingDown.equals("1")) {
            dialog.setMessage("验证码短信略有延迟，确定返回并重新开始？")
                    .setNegativeButton("继续等待", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckPhoneNumberActivity.this.finish();
                }
            }).show();
        } else {
            this.finish();
        }
    }

    /**
     * Forwards countdown broadcasts to the handler. Each "recLen" tick refreshes the resend button
     * through message 4 and marks the countdown as running; "recLenStop" resets the button through
     * message 5 and marks it as stopped.
     */
    class CountdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("recLen")) {
                handler.sendEmptyMessage(4);
                countingDown = "1";
            } else if (action.equals("recLenStop")) {
                handler.sendEmptyMessage(5);
                countingDown = "0";
            }
        }
    }

    //注册ActivityReceiver
    private void registerCountdownReceiver() {
        receiver = new CountdownReceiver();
        IntentFilter counterActionFilter = new IntentFilter();
        counterActionFilter.addAction("recLen");
        counterActionFilter.addAction("recLenStop");
        // Both actions are registered in one filter. The registration lasts from initViews until
        // onDestroy.
        registerReceiver(receiver, counterActionFilter);
    }

    //反注册ActivityReceiver
    private void unregisterCountdownReceiver() {
        // Skips unregistering when no receiver was ever registered.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Handles task results and countdown ticks for the activity, which it holds through a weak
     * reference. Messages are dropped once the activity has been garbage-collected.
     */
    private static class CheckPhoneHandler extends Handler {
        WeakReference<CheckPhoneNumberActivity> activityRef;

        CheckPhoneHandler(CheckPhoneNumberActivity activity) {
            activityRef = new WeakReference<CheckPhoneNumberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckPhoneNumberActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    ToastHelper.show(activity, "验证码获取失败，请重新获取");
                    break;
                case 2:
                    if (null != msg.obj) {
                        // The response's extra carries the expected code. Storing it and
                        // restarting the countdown from 60 locks the resend button again; a null
                        // response changes nothing.
                        activity.correctCode = (String) ((BasicShowMsgResponse) msg.obj).getExtra();
                        CountdownState.seconds = 60;
                        activity.presenter.startCountdown();
                    }
                    break;
                case 3: {
                    Intent intent = new Intent();
                    intent.putExtra("entryFlag", "1");
                    intent.setClass(activity, UpdatePSWSuccessActivity.class);
                    activity.startActivity(intent);
                }
                break;
                case 4:
                    if (activity.getCodeButton != null) {
                        EvvoVio.circleLog("ssssss", "执行了倒计时handler4");
                        // On each tick, shows the remaining seconds from CountdownState (45 gives
                        // "重发45秒"). The button stays unclickable until message 5.
                        activity.getCodeButton.setText("重发" + CountdownState.seconds + "秒");
                        activity.getCodeButton.setBackgroundResource(R.drawable.textview_radius_gray);
                        activity.getCodeButton.setClickable(false);
                    }

                    break;
                case 5:
                    // Resets seconds to 60 so the next request or entry starts a full countdown,
                    // and makes the resend button clickable again.
                    CountdownState.seconds = 60;
                    activity.getCodeButton.setClickable(true);
                    activity.getCodeButton.setBackgroundResource(R.drawable.textviews_radius_blue);
                    activity.getCodeButton.setText("重新获取验证码");
                    break;
            }
        }
    }
}
