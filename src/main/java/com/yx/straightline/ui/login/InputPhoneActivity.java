/*
 * Collects a phone number, checks it against the server, then requests an SMS verification code
 * and opens CheckPhoneNumberActivity with that code. The "flag" extra picks the flow: the login
 * screen sends "0" for registration and "1" for a forgotten password, and "2" also carries a
 * userId. The "next" button starts CheckUserNameTask, whose reply arrives as a message on
 * PhoneHandler. Depending on the flag, the handler either asks the user to confirm the number and
 * starts GetCodeTask, or offers to leave for login or registration. A "what 2" message carrying
 * the code then launches the next screen.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.AboutProtocol;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.utils.CommonUtil;

import java.lang.ref.WeakReference;

/***************************
 * 输入手机号码的界面
 ***************************/
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private Button nextStepButton;
    /**
     * Receives results from both background tasks on the thread that created it, which is the UI
     * thread because it is built in initViews.
     */
    private InputPhoneActivity.PhoneHandler handler;
    //上一个界面传来的操作类型
    private String flag;
    //上一个界面传来的userId
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The handler is created before any click can fire, so the tasks started from onClick and
        // from the dialogs always get a non-null handler.
        handler = new PhoneHandler(InputPhoneActivity.this);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        //下一步按钮
        nextStepButton = (Button) findViewById(R.id.next_step_button);
        TextView callPhone = (TextView) findViewById(R.id.tv_call_help);
        //返回按钮
        LinearLayout ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        //标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("输入手机号码");
        //用户协议
        TextView tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        callPhone.setOnClickListener(this);
        //点击返回
        ll_title_back.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        //判断当手机号为空的情况下不可点击下一布按钮
        if ("".equals(phoneInput.getText().toString())) {
            // The field starts empty, so the button begins disabled with muted colors; the text
            // watcher is what later enables it.
            nextStepButton.setTextColor(Color.parseColor("#bebebe"));
            nextStepButton.setBackgroundColor(Color.parseColor("#dddddd"));
            nextStepButton.setEnabled(false);
        }

        //协议
        tv_protocol.setOnClickListener(this);
        // Precondition: the starting intent must carry a "flag" extra, because equals is called on
        // it here and in PhoneHandler.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("2")) {
            // The userId is read only for flag "2" and forwarded only for that flag in the "what
            // 2" case.
            userId = getIntent().getStringExtra("userId");
        }
        addListener();
    }

    /**
     * 监听输入框内容变化
     */
    private void addListener() {
        // Both callbacks set the button from the field's current text. beforeTextChanged still
        // sees the old text, so afterTextChanged decides the final state: deleting the last digit
        // of "1" enables in before and disables in after.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if ("".equals(phoneInput.getText().toString())) {
                    nextStepButton.setTextColor(Color.parseColor("#bebebe"));
                    nextStepButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    nextStepButton.setEnabled(false);
                } else {
                    nextStepButton.setTextColor(Color.parseColor("#ffffff"));
                    nextStepButton.setBackgroundColor(Color.parseColor("#ff7d05"));
                    nextStepButton.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(phoneInput.getText().toString())) {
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
    }


    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_button:
                //下一步
                String phone = phoneInput.getText().toString();
                // Connectivity is checked before the number, so an offline user sees the network
                // toast even when the field is empty or malformed.
                if (NetWorkIsAvailable.isInternetConnected(InputPhoneActivity.this)) {
                    // Empty input reaches the "please fill in" toast only if isMobileNO rejects an
                    // empty string; any other rejected input gets the "wrong number" toast.
                    if (CommonUtil.isMobileNO(phone)) {
                        // The check result comes back asynchronously as a message on handler, not
                        // as a return value.
                        new CheckUserNameTask(handler, phone).execute();
                    } else if ("".equals(phone)) {
                        ToastHelper.show(InputPhoneActivity.this, "请填写手机号码");
                    } else {
                        ToastHelper.show(InputPhoneActivity.this, "手机号输入有误");
                    }
                } else {
                    ToastHelper.show(InputPhoneActivity.this, "当前网络无法连接，请检查网络");
                }
                break;
            case R.id.ll_title_back:
                //点击返回
                finish();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(this, AboutProtocol.class));
                break;
        }
    }

    /**
     * It is static and holds the activity through a WeakReference, so queued messages do not keep
     * a finished activity alive.
     */
    static class PhoneHandler extends Handler {
        WeakReference<InputPhoneActivity> activityRef;

        public PhoneHandler(InputPhoneActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            final InputPhoneActivity activity = activityRef.get();
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped, so no dialog
            // is built on a dead context.
            if (activity == null) {
                return;
            }
            // -1 means the code request failed, 1 is the username-check result carrying a
            // BasicShowMsgResponse, and 2 is the code result carrying that response with the code
            // as its extra.
            switch (msg.what) {
                case -1:
                    //验证码获取失败
                    EvvoVio.circleToast("InputPhoneActivity", "获取验证码失败请重试");
                    break;
                case 1:
                    if (msg.obj != null) {
                        // For registration ("0") and flag "2", the dialogs treat extra -101 as a
                        // number that is already registered and offer login. Any other value
                        // confirms the number and sends a code. A flag outside 0, 1 and 2 makes
                        // this message do nothing.
                        if (activity.flag.equals("0") || activity.flag.equals("2")) {
                            if ((Integer) ((BasicShowMsgResponse) msg.obj).getExtra() == -101) {
                                final MaterialDialog dialog = new MaterialDialog(activity);
                                dialog.setTitle("手机号已被绑定")
                                        .setMessage("该手机号码已被注册，是否直接登录 ")
                                        .setPositiveButton("登录", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The login activity's class name is passed to
                                                // ActivityCollector.finishAll, which decides what
                                                // gets closed.
                                                ActivityCollector.getInstance().finishAll("com.yx.straightline.ui.login.LoginActivityNew");
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            } else {
                                final MaterialDialog dialog = new MaterialDialog(activity);
                                dialog.setTitle("确认手机号码")
                                        .setMessage("我们将发送证码短息到这个号码：" + activity.phoneInput.getText().toString())
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // GetCodeTask reuses the same handler, so its reply
                                        // arrives below as a "what 2" message. The number is read
                                        // again from the field when the user confirms.
                                        new GetCodeTask(activity.handler, activity.phoneInput.getText().toString()).execute();
                                        dialog.dismiss();
                                    }
                                }).show();
                            }

                        } else if (activity.flag.equals("1")) {
                            // For the forgot-password flow ("1") the logic is inverted: -101 means
                            // the number is registered, so a code is sent, while any other value
                            // offers registration instead.
                            if ((Integer) ((BasicShowMsgResponse) msg.obj).getExtra() == -101) {
                                final MaterialDialog dialog = new MaterialDialog(activity);
                                dialog.setTitle("确认手机号码")
                                        .setMessage("我们将发送证码短息到这个号码：" + activity.phoneInput.getText().toString())
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new GetCodeTask(activity.handler, activity.phoneInput.getText().toString()).execute();
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                final MaterialDialog dialog = new MaterialDialog(activity);
                                dialog.setTitle("手机号码未注册")
                                        .setMessage("该手机号码未注册，是否去注册 ")
                                        .setPositiveButton("注册", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityCollector.getInstance().finishAll("com.yx.straightline.ui.login.LoginActivityNew");
                                            }
                                        })
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.show();
                            }
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        //得到正确的验证码
                        String correctCode = (String) ((BasicShowMsgResponse) msg.obj).getExtra();
                        Intent intent = new Intent();
                        // The received code, the flag and the number currently in the field are
                        // passed on, so the next screen continues the same flow.
                        intent.setClass(activity, CheckPhoneNumberActivity.class);
                        intent.putExtra("flag", activity.flag);
                        intent.putExtra("correctCode", correctCode);
                        intent.putExtra("phone", activity.phoneInput.getText().toString());
                        if (activity.flag.equals("2")) {
                            intent.putExtra("userId", activity.userId);
                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
