/*
 * Collects a new user's nickname, password, sex and birth year, registers them through
 * RegisterUserTask, and on success stores the account locally before moving to the success screen.
 * onCreate starts a one-shot location lookup that can replace the default city, restores state,
 * then initViews wires the inputs, registers BirthYearReceiver for "CheckBirthYear" broadcasts and
 * creates the handler. The submit click checks network, required fields, password length, match
 * and PasswordValidator, then shows a progress dialog and runs the task. RegisterInfoHandler
 * clears that dialog and, on success, saves preferences, a UserProfile and a LoginRecord with an
 * avatar number chosen from age and sex.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.yx.straightline.ui.login.handle.RegisterUserTask;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.LoginRecord;
import com.yx.straightline.entity.UserProfile;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PasswordValidator;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.location.LocationHelper;
import com.yx.straightline.utils.location.LocationListener;
import com.yx.straightline.widget.AlertDialog;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisiterSetInfoActivity extends BaseActivity implements View.OnClickListener{

    private EditText nicknameInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView sexView;
    private TextView birthView;

    private String userId;
    private String nickname;
    private String password;
    /**
     * "0" is male and "1" is female, as set by the sex dialog and tested by the handler when
     * choosing an avatar.
     */
    private String sex = "0";//个人资料中的性别
    /**
     * Stays empty until BirthYearReceiver fills it, and an empty value blocks submission.
     */
    private String birthYear = "";//个人资料中的出生年份
    /**
     * Assigned only at submit time, always as "175".
     */
    private String height;
    /**
     * Kept as the default unless a successful location fix or the saved state replaces it.
     */
    private String address = "宁波市";
    private UserProfile userProfile;
    private String pNumber;
    private RegisterInfoHandler handler;//个人资料设置成功的handler
    private BirthYearReceiver receiver;//获取出生年份
    private LocationHelper locationHelper;//获取位置信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regisiter_set_info);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘不弹出
        //获取当前位置
        initLocation();
        // address is restored only on recreation, and a location callback that arrives later can
        // still overwrite it.
        if(savedInstanceState == null){
            pNumber = getIntent().getStringExtra("pNumber");
        } else {
            pNumber = savedInstanceState.getString("pNumber");
            address = savedInstanceState.getString("address");
        }
        initViews();
    }


    private void initLocation() {
        locationHelper = LocationHelper.getInstance(this);
        locationHelper.init(this);
        locationHelper.setLocationListener(new LocationListener() {
            @Override
            public void onLocationReceived(AMapLocation aMapLocation) {

                // Only a successful fix replaces address; on any error code the previous value
                // stays. Either way location stops after this first callback, so at most one
                // reading is used.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    address = aMapLocation.getCity();
                }

                locationHelper.stopLocation();
            }
        });
        locationHelper.startLocation();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pNumber",pNumber);
        outState.putString("address",address);
    }
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // On the first press of the back key, with no auto-repeat, the login screen's class name
        // is passed to ActivityCollector.finishAll.
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            ActivityCollector.getInstance().finishAll("com.yx.straightline.ui.login.LoginActivityNew");
        }
        return false;
    }

    private void initViews(){

        nicknameInput = (EditText) findViewById(R.id.et_my_nickname);
        // Input passes the emoji filter first and is then capped at 12 characters.
        nicknameInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(12)});
        passwordInput = (EditText) findViewById(R.id.et_my_password);
        confirmInput = (EditText) findViewById(R.id.et_check_password);
        LinearLayout chooseSex = (LinearLayout) findViewById(R.id.ll_choose_sex);
        sexView = (TextView) findViewById(R.id.tv_show_sexul);
        RelativeLayout chooseBirth = (RelativeLayout) findViewById(R.id.ll_set_birth);
        chooseBirth.setOnClickListener(this);
        chooseSex.setOnClickListener(this);
        birthView = (TextView) findViewById(R.id.tv_show_birth);
        Button submitButton = (Button) findViewById(R.id.btn_register_success);
        submitButton.setOnClickListener(this);
        LinearLayout goBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        goBackLayout.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("基本资料");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        receiver = new BirthYearReceiver();
        IntentFilter eventFilter = new IntentFilter();
        eventFilter.addAction("CheckBirthYear");
        registerReceiver(receiver, eventFilter);
        handler = new RegisterInfoHandler(this);
        pNumber = getIntent().getStringExtra("pNumber");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering needs the receiver from initViews, which always runs in onCreate before
        // any destroy.
        unregisterReceiver(receiver);
        //释放位置定位的资源
        if(locationHelper != null){
            locationHelper.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ll_choose_sex: {
                // The positive button ("男") stores "0" and the negative one ("女") stores "1".
                final  AlertDialog dialog = new AlertDialog(this,"","\n"+"性别选择","男","女",true);
                dialog.show(new AlertDialog.IBaseDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(View view) {
                        sex = "0";
                        sexView.setText("男");
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(View view) {
                        sex = "1";
                        sexView.setText("女");
                        dialog.dismiss();
                    }
                });
                } break;
            case R.id.ll_set_birth:
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘不弹出
                new BirthPickerPopup(RegisiterSetInfoActivity.this).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_register_success:
                if (NetWorkIsAvailable.isInternetConnected(this)) {
                    // birthYear is tested as a string because it stays empty until a
                    // "CheckBirthYear" broadcast arrives.
                    if ("".equals(nicknameInput.getText().toString()) || "".equals(nicknameInput.getText().toString())
                            || "".equals(confirmInput.getText().toString())
                            || "".equals(birthYear)) {
                        ToastHelper.showToast(this, "请填写基本资料");
                    } else if (passwordInput.getText().length() < 6) {
                        final MaterialDialog dialog = new MaterialDialog(this);

                        dialog.setTitle("输入错误")
                                .setMessage("请输入6-20位英文与数字组合密码")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {

                        // A mismatch shows both a toast and a dialog.
                        ToastHelper.showToast(this, "两次密码输入不一致");

                        final MaterialDialog dialog = new MaterialDialog(this);
                        dialog.setTitle("输入错误")
                                .setMessage("两次输入密码不一致，请重新输入")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        nickname = nicknameInput.getText().toString();
                        password = passwordInput.getText().toString();
                        // Height is not entered on this screen; the fixed value is sent with the
                        // registration and copied into the profile.
                        height = "175";

                        boolean result = PasswordValidator.isValid(password);
                        if (result) {
                            // The progress dialog opens before the task starts, and the handler
                            // clears it when any message arrives.
                            MyDialog.getInstance().preRequestDialog(this, "正在注册中...", false);

                            // The arguments are passed in this order: handler, phone, password,
                            // nickname, sex, height, city, birth year.
                            RegisterUserTask mRegisterTask = new RegisterUserTask(
                                    handler,
                                    pNumber,
                                    password,
                                    nickname,
                                    sex,
                                    height,
                                    address,
                                    birthYear);
                            mRegisterTask.execute();
                        } else {
                            final MaterialDialog dialog = new MaterialDialog(this);
                            dialog.setTitle("输入错误")
                                    .setMessage("请输入6-20位英文与数字组合密码")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    ToastHelper.showNoNetwork(this);
                }
                break;
            case R.id.ll_title_back:
                // The title-bar back button takes the same path as the hardware back key.
                ActivityCollector.getInstance().finishAll("com.yx.straightline.ui.login.LoginActivityNew");
                break;
        }
    }

    /**
     * An inner class, so it writes this activity's birthYear and birthView directly.
     */
    class BirthYearReceiver extends BroadcastReceiver {//获取生日
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("CheckBirthYear")){
                // Only the first four characters of the "birth" extra are kept, so an extra
                // beginning "1990" yields birthYear "1990" and the label "1990年".
                birthYear = intent.getStringExtra("birth").substring(0, 4);
                EvvoVio.circleLog("年份", "birthYear=" + birthYear);
                birthView.setText(birthYear + "年");
            }
        }
    }

    //过滤特殊字符
    InputFilter emojiFilter = new InputFilter() {
        // The first two alternatives match surrogate pairs in two supplementary-plane ranges, and
        // the third matches the U+2600–U+27FF symbol block.
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted chunk if any character matches, so pasting
            // "hi☀" adds nothing; returning null keeps the input unchanged.
            Matcher matcher = pattern.matcher(source);
            if(matcher.find()) return "";
            return null;
        }
    };

    private int randomIndex(int count) {
        // Returns a value from 0 to count - 1, so randomIndex(3) gives 0, 1 or 2.
        return new Random().nextInt(count );
    }

    /**
     * Static, with a weak reference, so a pending result does not keep a closed activity alive.
     */
    static class RegisterInfoHandler extends Handler{

        WeakReference<RegisiterSetInfoActivity> activityRef;

        public RegisterInfoHandler(RegisiterSetInfoActivity activity){
            activityRef = new WeakReference<RegisiterSetInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RegisiterSetInfoActivity activity = activityRef.get();
            // The progress dialog is cleared before the null check, so it goes away for every
            // message even when the activity is gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if(activity != null){
                switch (msg.what){
                    case 1:
                        if(msg.obj != null) {
                            EvvoVio.circleLog("Regisiter", "注册成功" + msg.obj);
                            // The result object is read as a BasicShowMsgResponse, and its extra
                            // is taken as the new user id.
                            activity.userId = (String) ((BasicShowMsgResponse) msg.obj).getExtra();

                            // The id and password are written to preferences under "USERID" and
                            // "USERPASSWORD".
                            PreferenceUtils.putString(activity, "USERID", activity.userId);
                            PreferenceUtils.putString(activity, "USERPASSWORD", activity.password);

                            activity.userProfile = new UserProfile();
                            // Must run after userId is assigned, because fillUserProfile copies
                            // the current field values.
                            activity.fillUserProfile(activity.userProfile);
                            EvvoVio.circleLog("regisiterSetInfoActivity", activity.userProfile.toString());
                            DBManager.saveUserProfile( activity.userProfile);

                            // Age is the profile's current year minus its birth year: a user born
                            // 60 years before the current year has age 60 and takes the over-50
                            // branch.
                            int age = Integer.parseInt(activity.userProfile.getCurrentYear()) -
                                    Integer.parseInt(activity.userProfile.getBirthYear());

                            int headNum = 0;
                            // Over 50, males draw from avatars 0, 2 and 5 and females from 1, 3
                            // and 4; at 50 or under, males draw from 0, 2, 6 and 8 and females
                            // from 1, 3, 7 and 9. Any sex value other than "0" takes the female
                            // list.
                            if(age > 50) {
                                if(activity.userProfile.getSex().equals("0")) {//表示是男性
                                    int pick = activity.randomIndex(3);
                                    if(pick == 0) {
                                        headNum = 0;
                                    } else if(pick == 1) {
                                        headNum = 2;
                                    } else if(pick == 2) {
                                        headNum = 5;
                                    } else {
                                        headNum = 3;
                                    }
                                } else { //女性
                                    int pick = activity.randomIndex(3);
                                    if(pick == 0) {
                                        headNum = 1;
                                    } else if(pick == 1) {
                                        headNum = 3;
                                    } else if(pick == 2) {
                                        headNum = 4;
                                    } else {
                                        headNum = 2;
                                    }
                                }

                            } else {
                                if(activity.userProfile.getSex().equals("0")) {//表示是男性
                                    int pick = activity.randomIndex(4);
                                    if(pick == 0) {
                                        headNum = 0;
                                    } else if(pick == 1) {
                                        headNum = 2;
                                    } else if(pick == 2) {
                                        headNum = 6;
                                    } else if(pick == 3) {
                                        headNum = 8;
                                    } else {
                                        headNum = 4;
                                    }
                                } else { //女性
                                    int pick = activity.randomIndex(4);
                                    if(pick == 0) {
                                        headNum = 1;
                                    } else if(pick == 1) {
                                        headNum = 3;
                                    } else if(pick == 2) {
                                        headNum = 7;
                                    } else if(pick == 3) {
                                        headNum = 9;
                                    } else {
                                        headNum = 5;
                                    }
                                }
                            }
                            // The record stores the new id, login flag "2", the chosen avatar
                            // number as a string and the current time in milliseconds.
                            LoginRecord loginRecord = new LoginRecord();
                            loginRecord.setUserId(activity.userId);
                            loginRecord.setLoginFlag("2");
                            loginRecord.setHeadNum(headNum + "");
                            loginRecord.setTimestamp(System.currentTimeMillis() + "");
                            DBManager.saveLoginRecord(loginRecord);
                            Intent intent = new Intent();
                            // The same id, password, avatar number and phone are passed as extras;
                            // this screen is not finished here.
                            intent.setClass(activity, RegisterSuccessActivity.class);
                            intent.putExtra("userId", activity.userId);
                            intent.putExtra("password", activity.password);
                            intent.putExtra("headNum", headNum + "");
                            intent.putExtra("pNumber", activity.pNumber);
                            activity.startActivity(intent);

                        }
                        break;
                    case -1:
                        // Only -1 gets a toast; any other code just clears the progress dialog.
                        ToastHelper.showToast(activity, "注册失败，请重试");
                        break;
                }
            }
        }
    }

    //填充用户实例
    public void fillUserProfile(UserProfile userProfile){
        // currentYear is the device clock's four-digit year, and the remaining fields are copied
        // from this activity's current values, including userId, which must already be set.
        String currentTime = new SimpleDateFormat("yyyy").format(new Date());
        userProfile.setAddress(address);
        userProfile.setBirthYear(birthYear);
        userProfile.setCurrentYear(currentTime);
        userProfile.setHeight(height);
        userProfile.setNickname(nickname);
        userProfile.setPassword(password);
        userProfile.setSex(sex);
        userProfile.setUserId(userId);
    }

}
