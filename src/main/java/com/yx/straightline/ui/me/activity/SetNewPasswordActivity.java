/*
 * Changes the user's password. The done button runs changePassword, which checks the three fields
 * in a fixed order against the length rules, the stored USERPASSWORD and PasswordValidator. Only
 * when every check passes and the network is up does it show a MyDialog progress dialog and start
 * an UpdatePSWTask. PasswordHandler gets the outcome and clears that dialog. On success it saves
 * the new password locally and closes the screen; on failure it shows a tip dialog.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.login.handle.UpdatePSWTask;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PasswordValidator;
import com.yx.straightline.utils.PreferenceUtil;
import com.yx.straightline.utils.UserPrefs;

/**
 * 修改密码
 */
public class SetNewPasswordActivity extends BaseActivity {

    private LinearLayout titleBack;//退出
    private TextView titleText;
    private TextView doneButton;
    private EditText oldPasswordEdit;//旧密码
    private EditText newPasswordEdit;//新密码
    private EditText confirmPasswordEdit;//确认新密码
    /**
     * Given to UpdatePSWTask; a non-static inner class, so it reads the edit fields and finishes
     * this activity directly.
     */
    private Handler handler;
    private MaterialDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_new_password);
        handler = new PasswordHandler();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the progress dialog if the screen closes before the task replies.
        MyDialog.getInstance().clearpreRequestDialog();
    }


    private void initViews(){
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        doneButton = (TextView) findViewById(R.id.get_help);
        oldPasswordEdit = (EditText) findViewById(R.id.update_old_pwd);
        newPasswordEdit = (EditText) findViewById(R.id.update_new_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.check_new_pwd);
        dialog = new MaterialDialog(this);
    }

    private void initData(){
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNewPasswordActivity.this.finish();
            }
        });
        titleText.setText("修改密码");
        initDoneButton();
    }

    private void initDoneButton(){
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText("完成");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * Reuses the one MaterialDialog built in initViews for every message.
     */
    private void showTipDialog(final MaterialDialog dialog, String message) {
        dialog.setTitle("提示")
                .setMessage(message)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void changePassword(){
        //判断旧密码，新密码，确认密码是否按照条件输入
        if(getInputLength(oldPasswordEdit)==0||getInputLength(newPasswordEdit)==0||getInputLength(confirmPasswordEdit)==0){
            showTipDialog(dialog,"密码不能为空");
        }else if(getInputLength(oldPasswordEdit)<6||getInputLength(newPasswordEdit)<6||getInputLength(confirmPasswordEdit)<6){
            showTipDialog(dialog,"密码位数不能少于6位");
        }else if(!getInputText(oldPasswordEdit).equals(UserPrefs.getInstance().getString(SetNewPasswordActivity.this,"USERPASSWORD"))){
            showTipDialog(dialog,"旧密码输入有误");
            oldPasswordEdit.setText("");
        }else if(!getInputText(confirmPasswordEdit).equals(getInputText(newPasswordEdit))){
            showTipDialog(dialog,"新密码和确认密码不相同");
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
        }else if(getInputText(oldPasswordEdit).equals(getInputText(newPasswordEdit))){
            showTipDialog(dialog,"新密码和旧密码相同，请重新输入");
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
        } else {
            if(PasswordValidator.isValid(getInputText(confirmPasswordEdit))){
                if(NetWorkIsAvailable.isInternetConnected(SetNewPasswordActivity.this)){
                    MyDialog.getInstance().preRequestDialog(SetNewPasswordActivity.this, "正在修改密码...", false);
                    // The confirm text is sent; by the earlier check it equals the new password.
                    UpdatePSWTask task = new UpdatePSWTask(handler,UserPrefs.getInstance().getString(SetNewPasswordActivity.this,"USERID"),getInputText(confirmPasswordEdit));
                    task.execute();
                }else{
                    ToastHelper.showCheckNetwork(this);
                }
            }else{
                showTipDialog(dialog,"密码不能为纯数字或者纯英文");
            }
        }
    }

    /**
     * edit输入个数
     *
     * @param edit 输入框
     * @return int
     */
    private int getInputLength(EditText edit) {
        // Counts every character, including spaces that getInputText would trim.
        return edit.getText().length();
    }

    /**
     * 文本框输入内容
     *
     * @param edit 输入框
     * @return String
     */
    private String getInputText(EditText edit) {
        return edit.getText().toString().trim();
    }

    private class PasswordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://成功
                    MyDialog.getInstance().clearpreRequestDialog();
                    if (newPasswordEdit != null) {
                        // Stores the trimmed new password under USERPASSWORD before the screen
                        // finishes.
                        PreferenceUtil.putString(SetNewPasswordActivity.this,"USERPASSWORD",getInputText(newPasswordEdit));
                        PreferenceUtil.putString(SetNewPasswordActivity.this,"USERPASSWORD",getInputText(newPasswordEdit));
                    }
                    SetNewPasswordActivity.this.finish();
                    break;
                case -1://失败
                    MyDialog.getInstance().clearpreRequestDialog();
                    // Skips the dialog when the activity is already closing.
                    if (!isFinishing()) {
                        showTipDialog(dialog,"修改密码错误");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
