/*
 * Lets a user log in with an account name and password, and opens the registration and
 * forgot-password flows through InputPhoneActivity with flags "0" and "1". Login runs
 * CLoginTaskZero in the background with a push registration id. Its result comes back to
 * LoginHandler as what 1 for success, -1 for an error code and -2 for another failure. On success
 * it stores the password and login name in preferences and moves to MainActivity. The isActive
 * field, saved across recreation and cleared in onDestroy, stops the handler from acting once the
 * screen is gone. A "CLEAR_USERID" broadcast empties the password field.
 */
package com.yx.straightline.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evvovio.EvvoVio;
import com.cyvatix.CLoginTaskZero;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.StateWidget;

import java.lang.ref.WeakReference;

/***************************
 * 登录界面
 ***************************/
public class LoginActivityNew extends BaseActivity implements View.OnClickListener, StateWidget.OnStateListener {
    private MyEditText loginName;
    private MyEditText passwordEdit;
    private ClearUserIdReceiver clearReceiver;
    private LoginHandler handler;
    /**
     * LoginHandler checks this before acting on any message. It turns false only in onDestroy.
     */
    private boolean isActive = true;
    private String logTag = "LoginActivityNew";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_activity_new);

        if (savedInstanceState != null) {
            logTag = "LoginActivityNew";
            // The saved value is restored so a recreated screen keeps the same handler gating as
            // before.
            isActive = savedInstanceState.getBoolean("flag");
        }

        // 初始化handler
        handler = new LoginHandler(this);
        // 初始化用户账号EditText组件
        loginName = (MyEditText) findViewById(R.id.et_login_name);
        // Only the stored "USERID" is prefilled. A login name stored as "LOGINTEL" after a
        // successful login is never shown here.
        if (!"".equals(PreferenceUtils.getString(this, "USERID"))) {
            loginName.setText(PreferenceUtils.getString(this, "USERID"));
            moveCursorToEnd(loginName);
        }
        // 初始化密码EditText组件
        passwordEdit = (MyEditText) findViewById(R.id.et_login_password);

        //register button
        TextView btnRegister = (TextView) findViewById(R.id.btnregister);
        // clickListening event
        btnRegister.setOnClickListener(this);

        // login button
        Button btnLogin = (Button) findViewById(R.id.btnlogin);
        btnLogin.setOnClickListener(this);

        //忘记密码
        TextView tv_forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        // clickListening event
        tv_forget_pwd.setOnClickListener(this);
        //广播
        clearReceiver = new ClearUserIdReceiver();
        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired to the same lifecycle.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLEAR_USERID");
        registerReceiver(clearReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("flag", isActive);
    }

    @Override
    public void onStateChanged(boolean isOnline) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preference markers are stored as strings: "isMainActivity" is reset to "0" each time
        // this screen becomes visible.
        PreferenceUtils.putString(this, "isMainActivity", "0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending progress dialog is cleared in onPause as well as here.
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearpreRequestDialog();
        // The handler returns early from now on, so a late login reply does not start MainActivity
        // or write preferences.
        isActive = false;
        PreferenceUtils.putString(this, "isLoginActivity", "1");
        //取消广播
        unregisterReceiver(clearReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * Sends the user to the home screen rather than finishing, so this activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // A first back key press finishes the activity and consumes the event. Repeated key events
        // go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击之间的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnregister:
                //注册点击事件
                Intent intent = new Intent(this, InputPhoneActivity.class);
                // The flag values chosen here steer InputPhoneActivity: "0" registers, "1" resets
                // the password.
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
            case R.id.btnlogin:
                // 获得用户输入的登陆名
                String loginNameValue = loginName.getText().toString();
                // 获得用户输入的密码
                String password = passwordEdit.getText().toString();
                // Checks run in order: empty name, empty password, then a password shorter than 6.
                // "12345" gets the generic wrong-name-or-password toast without any network call.
                if (loginNameValue.length() == 0) {
                    loginName.setFocusable(true);
                    loginName.setFocusableInTouchMode(true);
                    loginName.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) loginName
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    // Focus is requested first so the toggled soft keyboard types into the login
                    // name field.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else if (password.length() == 0) {
                    ToastHelper.show(this, "请填写密码");
                } else if (password.length() == 0) {
                    ToastHelper.show(this, "请输入密码");
                } else if (password.length() < 6 && password.length() != 0) {
                    ToastHelper.show(this, "用户名或密码输入错误");
                } else {
                    if (NetWorkIsAvailable.isInternetConnected(this)) {
                        // The progress dialog opened here is cleared by LoginHandler on the first
                        // reply of any kind, or by onPause.
                        MyDialog.getInstance().preRequestDialog(this, "正在登录中...", true);
                        //获取推送的RegistrationID
                        EvvoVio.circleLog(logTag, "注册ID的值：" + PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID"));
                        String pushID = JPushInterface.getRegistrationID(MainApplication.getInstance());
                        // The live push id wins. Both a null and an empty id fall back to the
                        // "REGISTERID" stored in preferences.
                        if (pushID == null) {
                            pushID = PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID");
                        } else if (pushID.length() == 0) {
                            pushID = PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID");
                        }
                        // The task reports back through handler, which must still be alive for the
                        // result to be shown.
                        new CLoginTaskZero(getApplication(), loginNameValue, password, pushID,
                                handler, 1, -1).excute();
                    } else {
                        ToastHelper.show(LoginActivityNew.this, "当前网络无法连接，请检查网路设置");
                    }
                }
                break;
            case R.id.forget_pwd:
                //忘记密码按钮
                Intent restpwdIntent = new Intent(this, InputPhoneActivity.class);
                restpwdIntent.putExtra("flag", "1");
                startActivity(restpwdIntent);
                break;
        }

    }

    /**
     * 光标移动到末尾
     */
    private void moveCursorToEnd(EditText etv) {
        // The cursor goes to the length of the trimmed text, so "abc  " puts it after "c" at
        // position 3 rather than at 5. All-blank text leaves the selection unchanged.
        if (etv != null) {
            String s = etv.getText().toString().trim();
            if (s.length() > 0) {
                etv.setSelection(s.length());
            }
        }
    }

    /**
     * It is static with a weak reference so pending login replies do not hold the activity. It
     * runs on the UI thread where onCreate built it.
     */
    static class LoginHandler extends Handler {
        // 弱引用
        WeakReference<LoginActivityNew> activityRef;

        // activity防泄露
        LoginHandler(LoginActivityNew activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivityNew activity = activityRef.get();
            // A collected or destroyed screen ignores the reply entirely, including the dialog
            // cleanup on the next line.
            if (activity == null || !activity.isActive) {
                return;
            }
            // Runs for every message code, including codes not handled by the switch.
            MyDialog.getInstance().clearpreRequestDialog();
            switch (msg.what) {
                case 1:
                    if (activity.isActive) {
                        //登录成功，进入主界面
                        PreferenceUtils.putString(activityRef.get(), "isAutomaticallyLogin", "2");
                        Intent mMainIntent = new Intent(activity, MainActivity.class);
                        // MainActivity is started before the credentials are saved, and the screen
                        // finishes only after both writes.
                        activity.startActivity(mMainIntent);
                        // 登陆成功的保存登录密码
                        PreferenceUtils.putString(activity, "USERPASSWORD",
                                activity.passwordEdit.getText().toString());
                        // 登录成功保存用户名
                        String loginNameString = activity.loginName.getText()
                                .toString();
                        // Names of 11 or more characters are stored as "LOGINTEL", shorter ones as
                        // "USERID". "12345678901" goes to LOGINTEL while "12345" goes to USERID.
                        if (loginNameString.length() >= 11) {
                            PreferenceUtils.putString(activity,
                                    "LOGINTEL", loginNameString);
                        } else {
                            PreferenceUtils.putString(activity, "USERID", loginNameString);
                        }
                        activity.finish();
                    }
                    break;
                case -2:
                    if (activity.isActive) {
                        // The user sees something only when the "isLogin" flag is set. With an
                        // empty "REGISTERID" the failure is just logged.
                        if (UserPrefs.getInstance().getBoolean(activity, "isLogin")) {
                            if (NetWorkIsAvailable.isInternetConnected(activity)) {
                                if (PreferenceUtils.getString(activity, "REGISTERID").equals("")) {
                                    EvvoVio.circleLog(activity.logTag, "注册ID为空");
                                } else {
                                    MyDialog.getInstance().resultRequestDialog(activity, "登陆失败" + "，" + "请稍后再登录", "确定");
                                }
                            } else {
                                ToastHelper.show(activity, "当前网络无法连接，请检查网路设置");
                            }
                        }
                        // Every failure path marks automatic login as "1", whatever the branches
                        // above did.
                        PreferenceUtils.putString(activity, "isAutomaticallyLogin", "1");
                    }
                    break;
                case -1:
                    if (activity.isActive) {
                        if (msg.obj != null) {
                            // msg.obj must be a String error code. Known codes map to specific
                            // toasts, for example "2021" gives the wrong-password text, and any
                            // other code shows the generic "登录失败".
                            String errorCode = (String) msg.obj;
                            EvvoVio.circleLog(activity.logTag, "返回的错误码" + "：" + errorCode);
                            String showMsg = "登录失败";
                            if ("2021".equals(errorCode)) showMsg = "密码错误";
                            else if ("0".equals(errorCode)) showMsg = "用户不存在";
                            else if ("-3".equals(errorCode)) showMsg = "连接超时";
                            else if ("-4".equals(errorCode)) showMsg = "请先连接网络";
                            ToastHelper.show(activity, showMsg);
                        } else {
                            ToastHelper.show(activity, "登录失败");
                        }
                        PreferenceUtils.putString(activity, "isAutomaticallyLogin", "1");
                    }
                    break;
            }
        }
    }

    /**
     * 接收清除密码的广播
     */
    class ClearUserIdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CLEAR_USERID")) {
                EvvoVio.circleLog("LoginActivityNew", "收到了广播");
                passwordEdit.setText("");
            }
        }
    }


}
