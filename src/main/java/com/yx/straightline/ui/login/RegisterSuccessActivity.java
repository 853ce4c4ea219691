/*
 * Final registration step: shows the new account id and logs in with the id, password and avatar
 * number passed in by the previous screen. The login button shows a progress dialog and starts a
 * login task that reports back through MyHandler. The handler clears that dialog and branches on
 * the message code. On success it sends the chosen default avatar, caches its key under the user
 * id, saves the credentials to preferences, opens MainActivity and closes the earlier login and
 * registration screens. The title back area and the back key both return to LoginActivity with the
 * id and password attached.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CLoginTaskZero;
import com.cyvatix.CUpdateAvatar;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.listener.ILoadDialogListener;

import java.lang.ref.WeakReference;

/**
 * 类描述:最后一步注册操作
 *
 */
public class RegisterSuccessActivity extends BaseActivity implements ILoadDialogListener {

    private Button lastlogin;// 登陆按钮
    private String userId;// 登陆账号
    private String password;// 登陆密码
    private TextView showId;// 显示账号
    private LinearLayout fanhui;
    /**
     * Avatar number picked during registration; sent with the avatar update and used to build the
     * cached default-avatar key after login succeeds.
     */
    private String headNum;// 头像Num
    private String Tag = "RegisterSuccessActivity";
    /**
     * Receives the login task's results and holds this activity only weakly, so a late reply
     * cannot keep a destroyed screen alive.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_login);
        // Created before the listeners are set, so the login task is always given a handler.
        handler = new MyHandler(RegisterSuccessActivity.this);

        // 得到数据
        userId = getIntent().getStringExtra("userId");
        // Any of these extras may be missing; a null id or password makes the login click do
        // nothing.
        password = getIntent().getStringExtra("password");
        headNum = getIntent().getStringExtra("headNum");


        // 完成某些组件的初始化
        lastlogin = (Button) findViewById(R.id.lastlogin);
        showId = (TextView) findViewById(R.id.showId);
        showId.setText(userId);

        fanhui = (LinearLayout) findViewById(R.id.ll_title_back);

        // 定义按钮响应事件
        lastlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 实现登陆的操作
                if (userId == null || password == null) {
                    // Without both credentials the click is ignored and no progress dialog is
                    // shown.
                    return;
                }

                //显示请求dialog
                MyDialog.getInstance().preRequestDialog(RegisterSuccessActivity.this, "正在登录中...", false);

                // 执行登陆
                String devicetoken = PreferenceUtils.getString(RegisterSuccessActivity.this, "REGISTERID");
                // The stored REGISTERID preference is sent as the device token; the handler below
                // reacts to what codes -2, -1, 1 and -102.
                CLoginTaskZero cLoginTaskZero = new CLoginTaskZero(RegisterSuccessActivity.this, userId, password, devicetoken, handler, 1, -1);
                cLoginTaskZero.excute();
            }
        });

        // 定义按钮响应事件
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this path does not finish the current screen, so it stays
                // on the stack under LoginActivity.
                Intent intent = new Intent();
                intent.setClass(RegisterSuccessActivity.this, LoginActivity.class);
                intent.putExtra("userName", userId);
                intent.putExtra("passWord", password);
                startActivity(intent);
            }
        });
    }

    // 屏蔽后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding back does not start LoginActivity repeatedly;
        // id and password go along as the userName and passWord extras.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.setClass(RegisterSuccessActivity.this, LoginActivity.class);
            intent.putExtra("userName", userId);
            intent.putExtra("passWord", password);
            startActivity(intent);
            // Finishing removes this screen, so leaving LoginActivity does not lead back here.
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除等待窗口
        MyDialog.getInstance().clearpreRequestDialog();
        // The dialogs belong to the MyDialog singleton rather than to this activity, so they are
        // cleared explicitly here.
        MyDialog.getInstance().clearResultRequestDialog();

        lastlogin = null;
        showId = null;
        fanhui = null;
    }

    /**
     * 内部类，避免mHandler可能引起的内存泄漏
     */
    static class MyHandler extends Handler {

        WeakReference<RegisterSuccessActivity> registerSuccessActivityWeakReference;

        public MyHandler(RegisterSuccessActivity registerSuccessActivity) {
            registerSuccessActivityWeakReference = new WeakReference<RegisterSuccessActivity>(registerSuccessActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is cleared before the null check, so it closes even when the
            // activity is already gone.
            RegisterSuccessActivity registerSuccessActivity = registerSuccessActivityWeakReference.get();
            //dismiss dialog
            MyDialog.getInstance().clearpreRequestDialog();
            if (registerSuccessActivity == null) {
                return;
            }
            switch (msg.what) {
                // When the app is marked logged in, no network or an empty REGISTERID ends in a
                // failure dialog; the auto-login flag is set to "1" in every -2 case.
                case -2:
                    if (MainApplication.getInstance().isLogin) {
                        if (NetWorkIsAvailable.isInternetConnected(registerSuccessActivity)) {
                            // An empty REGISTERID counts as a failure even when a network
                            // connection exists.
                            if (!PreferenceUtils.getString(registerSuccessActivity, "REGISTERID").equals("")) {
                                EvvoVio.circleLog(registerSuccessActivity.Tag, "RegisterSuccessActivity " + PreferenceUtils.getString(registerSuccessActivity, "REGISTERID"));
                            } else {
                                EvvoVio.circleLog(registerSuccessActivity.Tag, "RegisterSuccessActivity JPushInterface.init()");
                                MyDialog.getInstance().resultRequestDialog(registerSuccessActivity, "提示", "登陆失败");
                            }
                        } else {
                            MyDialog.getInstance().resultRequestDialog(registerSuccessActivity, "登陆失败", "请先检查网络");
                        }
                    }
                    PreferenceUtils.setString(registerSuccessActivity, "isAutomaticallyLogin", "1");//是否自动登陆过
                    break;
                // obj carries a result code string: "-3" shows a timeout dialog and "-4" a
                // connect-to-network dialog. Any other code, for example "500", leaves
                // isShowDialog false, so no dialog appears.
                case -1:
                    if (msg.obj != null) {
                        String resultCode = (String) msg.obj;
                        String resultContent = "登录失败";
                        boolean isShowDialog = false;
                        if ("-3".equals(resultCode)) {
                            resultContent = "连接超时";
                            isShowDialog = true;
                        } else if ("-4".equals(resultCode)) {
                            resultContent = "请连接网络";
                            isShowDialog = true;
                        }
                        if (isShowDialog) {
                            MyDialog.getInstance().resultRequestDialog(registerSuccessActivity, "", resultContent);
                        }
                    } else {
                        // A null result code is treated as no network.
                        MyDialog.getInstance().resultRequestDialog(registerSuccessActivity, "", "请连接网络");
                    }
                    break;
                // Login succeeded.
                case 1:
                    // Sends the chosen avatar number for the new user; its first two arguments are
                    // null.
                    CUpdateAvatar cUpdateAvatar = new CUpdateAvatar(null, null, registerSuccessActivity.userId, "2", registerSuccessActivity.headNum);
                    cUpdateAvatar.excute();

                    //1.设置头像类型
                    LruCache<String, String> hashMap = ImageUtils.getInstance().GetKeyHashMap();
                    // Stores the default-avatar key under the user id; for example, headNum "3"
                    // gives "moRen3".
                    hashMap.put(registerSuccessActivity.userId, "moRen" + registerSuccessActivity.headNum);//存储默认头像

                    EvvoVio.circleLog(registerSuccessActivity.Tag, "登录成功");
                    // The password is saved under both the "password" and "USERPASSWORD" keys.
                    PreferenceUtils.setString(registerSuccessActivity, "user_name", registerSuccessActivity.userId);
                    PreferenceUtils.setString(registerSuccessActivity, "password", registerSuccessActivity.password);
                    PreferenceUtils.setString(registerSuccessActivity, "USERPASSWORD", registerSuccessActivity.password);

                    Intent intent = new Intent(registerSuccessActivity, MainActivity.class);
                    registerSuccessActivity.startActivity(intent);
                    // Closes the whole login and registration chain by class name, so backing out
                    // of MainActivity does not return to those screens.
                    ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginActivity");
                    ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.RegisterActivity");
                    ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.RegisterNextActivity");
                    ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.RegisterSetInfoActivity");
                    registerSuccessActivity.finish();
                    break;
                // This code is only logged; the UI does not change.
                case -102:
                    EvvoVio.circleLog(registerSuccessActivity.Tag, "注册后登录成功");
                    break;
            }
        }
    }

    /**
     * The listener callback is left empty, so this screen takes no action when a dialog is
     * dismissed.
     */
    @Override
    public void dismiss(boolean isCancel) {

    }
}
