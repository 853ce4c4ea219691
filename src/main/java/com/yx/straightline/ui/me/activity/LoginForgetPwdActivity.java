/*
 * Lets a user who forgot the password request an SMS verification code for a phone number, and
 * fills that code in automatically when the SMS arrives. Tapping the code button validates the
 * number and checks it with the server through UserLoginEngine.checkUserName. Only if the server
 * says the account exists does it call getCode, which requests the SMS and starts a 60-second
 * countdown driven by the handler field. An SMS broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, copies the code from matching messages into the input box, and the
 * done button compares the typed code with GlobalParams.code.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.pelnorel.engine.UserLoginEngine;
import com.daltebex.NetWorkIsAvailable;
import com.pelnorel.util.BeanFactory;
import com.lanveza.MyDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.R;
import com.yx.straightline.ui.login.LoginActivity;
import com.yx.straightline.ui.main.BaseActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

@SuppressLint({"HandlerLeak", "DefaultLocale", "Registered"})
public class LoginForgetPwdActivity extends BaseActivity {

    private LinearLayout title_back;
    //获取验证码
    private Button codeBtn;
    //定义一个两个输入的Text
    private EditText inputCode;
    private EditText inputTelNum;
    //定义完成
    private TextView done;
    // Seconds left in the resend countdown; set to 60 just before getCode is called and lowered by
    // one on each handler tick.
    private int recLen;
    private String input_tel;//账号(手机号)
    // Registered at the end of onCreate and unregistered in onDestroy, so it receives SMS
    // broadcasts only while this activity exists.
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter2;
    private String strContent;
    // Last code cut from a matching SMS, also written into inputCode.
    private String outString;
    private Handler mhandler;
    //重发倒计时
    final Handler handler = new Handler() {
        // The Handler is created with the activity on the main thread, so this runs on the UI
        // thread and may touch codeBtn. Each what == 1 message lowers recLen and reposts itself
        // one second later while recLen stays above zero; starting from 60, the first tick shows
        // 59 and the sixtieth reaches 0, which restores clicking, full opacity and the original
        // label.
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (codeBtn != null) {
                        recLen--;
                        codeBtn.setText("重发" + recLen + "秒");
                        if (recLen > 0) {
                            Message message = handler.obtainMessage(1);
                            sendMessageDelayed(message, 1000);// 1秒后再发送消息
                        } else {
                            codeBtn.setClickable(true);
                            codeBtn.setAlpha(1);
                            codeBtn.setText("获取验证码");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);

        //找到控件
        title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        codeBtn = (Button) findViewById(R.id.getCodeBtn);
        inputCode = (EditText) findViewById(R.id.inputCode);
        inputTelNum = (EditText) findViewById(R.id.inputTelNum);
        done = (TextView) findViewById(R.id.done);

        //返回按钮
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回登录页
                Intent intent = new Intent();
                intent.setClass(LoginForgetPwdActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //获取验证码按钮
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取验证码
                input_tel = inputTelNum.getText().toString().trim();//电话控件

                // The number is trimmed before this check, so surrounding spaces do not fail it.
                // Format is checked before connectivity, so an invalid number clears the field and
                // shows a dialog without any network call.
                if (CommonUtil.isMobileNO(input_tel)) {
                    if (NetWorkIsAvailable.isInternetConnected(LoginForgetPwdActivity.this)) {
                        getDataFromServer(input_tel);
                    } else {
                        ToastHelper.showNoNetwork(LoginForgetPwdActivity.this);
                    }
                } else {
                    MyDialog.getInstance().resultRequestDialog(LoginForgetPwdActivity.this, "提示", "请输入正确的手机号");
                    inputTelNum.setText("");
                }
            }
        });

        //完成按钮
        done.setOnClickListener(new View.OnClickListener() {
            // Checks run top-down and stop at the first failure: empty phone, then empty code,
            // then a code different from GlobalParams.code, which also clears the code box.
            @Override
            public void onClick(View v) {
                //点击完成
                if (inputTelNum.getText().toString()
                        .trim().length() == 0) {
                    ToastHelper.show(LoginForgetPwdActivity.this, "手机号不能为空");
                    //检查验证码框是否为空,若为空就提示验证码不能为空
                } else if (inputCode.getText().toString().trim()
                        .length() == 0) {
                    ToastHelper.show(LoginForgetPwdActivity.this, "验证码不能为空");
                    // 检验验证码是否有误
                } else if (inputCode != null && !inputCode.getText()
                        .toString().trim().equals(GlobalParams.code)) {
                    ToastHelper.show(LoginForgetPwdActivity.this, "验证码输入有误请重新输入");
                    // 清空验证码输入框
                    inputCode.setText("");
                }

            }
        });

        //手机短信自动填充
        filter2 = new IntentFilter();
        // Only the SMS-received action is matched, here and again inside onReceive.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        //定义一个handler用于接收完短信内容后刷新验证码
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                codeBtn.setText(strContent);
            }
        };
        smsReceiver = new BroadcastReceiver() {
            private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
            private static final String queryString = "【示例医疗】您的验证码为:";

            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked before reading extras, since only this broadcast carries
                // the pdus array.
                if (intent.getAction().equals(SMS_RECEIVED)) {

                    SmsManager.getDefault();
                    //获得短信
                    Bundle bundle = intent.getExtras();
                    SmsMessage[] messages;
                    String msg;
                    if (bundle != null) {
                        // The pdus extra holds one raw byte array per message part; each becomes
                        // an SmsMessage before its body is read.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        messages = new SmsMessage[pdus.length];
                        for (int i = 0; i < pdus.length; i++) {
                            byte[] pdu = (byte[]) pdus[i];

                            messages[i] = SmsMessage.createFromPdu(pdu);
                        }
                        //获得短信内容：
                        for (SmsMessage message : messages) {

                            // Each part is checked on its own, so the code is taken only from a
                            // part whose body begins with queryString. The four characters right
                            // after the prefix are copied; for a body of queryString followed by
                            // 4821 and more text, outString becomes 4821.
                            msg = message.getMessageBody();

                            message.getOriginatingAddress();


                            //身份认证
                            if (msg.toLowerCase().startsWith(queryString)) {
                                //截取短信中的4位验证码
                                outString = msg.substring(queryString.length(), queryString.length() + 4);
                                inputCode.setText(outString);
                            }
                        }
                    }
                }
            }
        };
        // A receiver registered this way runs onReceive on the main thread, so setting inputCode's
        // text there is allowed.
        registerReceiver(smsReceiver, filter2);
    }

    //连接服务器，验证手机号是否已注册
    private void getDataFromServer(final String userName) {

        // Runs checkUserName off the UI thread and branches on the reply in onPostExecute. A null
        // result, set only on IOException, shows the no-network dialog. The exists reply sets
        // recLen to 60, calls getCode and disables the button at half opacity until getCode or the
        // countdown re-enables it. The not-registered reply shows a dialog. Any other reply,
        // including the empty string left when ClientProtocolException is caught first, only
        // closes the progress dialog.
        new MyHttpTask<String, String>() {
            @Override
            protected void onPreExecute() {
                MyDialog.getInstance().preRequestDialog(LoginForgetPwdActivity.this, "", false);//显示进度条
            }

            //手机号验证
            @Override
            protected String doInBackground(String... params) {
                BeanFactory.getInstance();
                UserLoginEngine engine = BeanFactory.getImpl(UserLoginEngine.class);
                String returnString = "";
                try {
                    returnString = engine.checkUserName(userName);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    returnString = null;
                }
                return returnString;
            }

            //请求结果
            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                MyDialog.getInstance().clearpreRequestDialog();//关闭进度条
                if (result == null) {
                    MyDialog.getInstance().resultRequestDialog(LoginForgetPwdActivity.this, "提示", "没有网络");
                } else if ("用户名存在".equals(result)) {
                    recLen = 60;
                    getCode(userName);
                    //改变控件透明度0.5,禁用点击
                    codeBtn.setAlpha((float) 0.5);
                    codeBtn.setClickable(false);
                } else if ("用户名不存在".equals(result)) {
                    MyDialog.getInstance().resultRequestDialog(LoginForgetPwdActivity.this, "提示", "该手机号未注册");
                }
                super.onPostExecute(result);
            }
        }.executeProxy();
    }

    //获取验证码请求
    private void getCode(final String userName) {
        // Requests the SMS code in the background. Only the success reply starts the countdown,
        // whose first tick comes one second later. A null result (IOException) or any other reply,
        // including the empty string after ClientProtocolException, re-enables the button and
        // shows a dialog, because getDataFromServer disabled it right after starting this task.
        new MyHttpTask<String, String>() {
            @Override
            protected void onPreExecute() {
            }

            //获取验证码
            @Override
            protected String doInBackground(String... params) {
                BeanFactory.getInstance();
                UserLoginEngine engine = BeanFactory.getImpl(UserLoginEngine.class);
                String returnString = "";
                try {
                    returnString = engine.getCode(userName);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    returnString = null;
                }
                return returnString;
            }

            //请求结果
            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String result) {
                if ("成功".equals(result)) {

                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);// 1秒后再发送消息
                } else if (result == null) {
                    codeBtn.setClickable(true);
                    codeBtn.setAlpha(1);
                    MyDialog.getInstance().resultRequestDialog(LoginForgetPwdActivity.this, "提示", "没有网络");
                } else {
                    codeBtn.setClickable(true);
                    codeBtn.setAlpha(1);
                    MyDialog.getInstance().resultRequestDialog(LoginForgetPwdActivity.this, "提示", "用户名或密码错误 ");
                }
                super.onPostExecute(result);
            }
        }.executeProxy();
    }

    //重写onKeyDown方法，当用户按下按键时被调用。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press (repeat count 0) returns to LoginActivity, so
        // holding the key does not start it again. Returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //当用户第一次按下返回键时回到登录页
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return false;
    }

    //注销短信广播接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so SMS broadcasts stop reaching this activity
        // once it is destroyed.
        unregisterReceiver(smsReceiver);
    }

    //抽象类，继承自AsyncTask
    protected abstract class MyHttpTask<Params, Result> extends
            AsyncTask<Params, Void, Result> {
        //公共final方法，代理执行任务
        public final AsyncTask<Params, Void, Result> executeProxy(
                Params... params) {
            // Delegates to AsyncTask.execute: onPreExecute runs on the calling thread,
            // doInBackground runs in the background, and onPostExecute comes back on the main
            // thread.
            return super.execute(params);
        }
    }
}
