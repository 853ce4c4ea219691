/*
 * Lets a user whose phone number arrives in the launching intent enter and confirm a new password,
 * then passes it to a background task and reacts to the task's reply. initViews wires two text
 * watchers that keep the submit button grey and disabled until both fields hold text, plus a click
 * handler that checks connectivity, minimum length, equality and PasswordValidator before it
 * starts UpdatePSWTask. The task reports back through ResetPasswordHandler, which holds the
 * activity only weakly: message 1 opens the success screen and -1 shows an error dialog.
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

import com.yx.straightline.ui.login.handle.UpdatePSWTask;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PasswordValidator;
import com.evvovio.EvvoVio;

import java.lang.ref.WeakReference;

public class PasswordResetActivity extends BaseActivity{

    private String phoneNumber;// 获取手机号
    /**
     * One dialog instance serves all the validation prompts in the click handler, and each prompt
     * sets a new title, message and button on it before showing it.
     */
    private MaterialDialog dialog;
    /**
     * Set only after every check passes, and it is the value handed to the update task.
     */
    private String newPassword;
    private EditText passwordInput;//密码的编辑框
    private EditText confirmInput;//确认密码的编辑框
    private Button nextButton;//完成按钮
    /**
     * Created at the start of initViews, before any click can start a task, so the task always
     * receives a non-null handler.
     */
    private ResetPasswordHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);
        initViews();
    }

    private void initViews(){

        handler = new ResetPasswordHandler(this);
        dialog = new MaterialDialog(this);

        // The "pNumber" extra is shown unchanged and later sent with the new password; if the
        // extra is absent this is null.
        phoneNumber = getIntent().getStringExtra("pNumber");
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView pNumberView = (TextView) findViewById(R.id.tv_show_pNumber);
        pNumberView.setText(phoneNumber);
        LinearLayout goBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        passwordInput = (EditText) findViewById(R.id.et_input_password);
        nextButton = (Button) findViewById(R.id.next_step_button);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when both fields are non-empty. Typing can only
                // happen after initViews returns, by which time confirmInput has been assigned.
                if ("".equals(passwordInput.getText().toString()) || "".equals(confirmInput.getText().toString())) {
                    // The grey text and background mark the disabled state; the orange branch
                    // below marks the enabled one.
                    nextButton.setTextColor(Color.parseColor("#bebebe"));
                    nextButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                    nextButton.setBackgroundColor(Color.parseColor("#ff7d05"));
                    nextButton.setEnabled(true);
                }
            }
        });
        confirmInput = (EditText) findViewById(R.id.et_check_password);
        confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule is repeated here so that editing either field re-evaluates the
                // button.
                if ("".equals(passwordInput.getText().toString()) || "".equals(confirmInput.getText().toString())) {
                    nextButton.setTextColor(Color.parseColor("#bebebe"));
                    nextButton.setBackgroundColor(Color.parseColor("#dddddd"));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                    nextButton.setBackgroundColor(Color.parseColor("#ff7d05"));
                    nextButton.setEnabled(true);
                }
            }
        });
        // The starting state is disabled because both fields begin empty and the watchers fire
        // only when text changes.
        nextButton.setTextColor(Color.parseColor("#bebebe"));
        nextButton.setBackgroundColor(Color.parseColor("#dddddd"));
        nextButton.setEnabled(false);


        titleView.setText("重置密码");
        goBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before any validation; when offline only the no-network
                // toast appears.
                if(NetWorkIsAvailable.isInternetConnected(PasswordResetActivity.this))
                {
                    // Only a minimum length is checked here: a 5-character entry such as "abc12"
                    // gets the prompt, while 6 or more characters pass on to the next check.
                    if(passwordInput.getText().toString().length() < 6){
                        dialog.setTitle("提示")
                                .setMessage("请输入6-20位英文、数字组合密码")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }else if(!passwordInput.getText().toString().equals(confirmInput.getText().toString())){
                        dialog.setTitle("输入错误")
                                .setMessage("两次填写的密码不一致\n请重新输入！")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else{
                        newPassword = passwordInput.getText().toString();
                        // The final rule is left to PasswordValidator, and the task starts only
                        // when it returns true.
                        boolean result = PasswordValidator.isValid(newPassword);
                        if(result){
                            EvvoVio.circleLog("密码重置","密码重置成功");
                            // The task receives the handler, the phone number and the new
                            // password, and its outcome comes back as a message to the handler.
                            UpdatePSWTask mPasswordChangeTask = new UpdatePSWTask(handler, phoneNumber, newPassword);
                            mPasswordChangeTask.execute();
                        } else {
                            dialog.setTitle("提示")
                                    .setMessage("请输入6-20位英文、数字组合密码")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }

                    }
                }
                else  ToastHelper.showNoNetwork(PasswordResetActivity.this);
            }
        });

    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is reached only
     * through the weak reference, which may be cleared once the screen is gone.
     */
    static class ResetPasswordHandler extends Handler{
        WeakReference<PasswordResetActivity> activityRef;

        public ResetPasswordHandler(PasswordResetActivity activity){

            this.activityRef = new WeakReference<PasswordResetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PasswordResetActivity activity = activityRef.get();
            final MaterialDialog dialog = new MaterialDialog(activity);


            // Nothing happens if the activity has been collected. Failure codes (negative what)
            // are also dropped while the activity is finishing, so no dialog opens on a closing
            // screen, but a success code still starts the next screen.
            if(activity != null && !(msg.what < 0 && activity.isFinishing())){

                switch(msg.what){
                    // Success opens UpdatePSWSuccessActivity with entryFlag "0"; this screen is
                    // not finished here.
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("entryFlag","0");
                        intent.setClass(activity, UpdatePSWSuccessActivity.class);
                        activity.startActivity(intent);
                        break;
                    // The failure dialog is a fresh instance built from the activity held by the
                    // reference, separate from the activity's own dialog field.
                    case -1:
                        dialog.setTitle("提示")
                                .setMessage("修改密码错误，请重新设置")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        break;
                    // Any code other than 1 and -1 is ignored.
                    default:
                        break;
                }
            }
        }
    }
}
