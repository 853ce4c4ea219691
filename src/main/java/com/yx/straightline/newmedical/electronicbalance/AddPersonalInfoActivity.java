/*
 * Collects the user's sex, age and height and passes them on to ConnectDeviceActivity. The mode
 * string calog comes from the launching intent or the saved state, and defaults to "0". When calog
 * is "1", the fields are prefilled from UserPrefs, or from the user's database row if any stored
 * value is null. Otherwise male is preselected and the measure tag is shown. Age and height
 * pickers report back through the handler, which stores the new value and refreshes its label. The
 * next button validates the input, forwards the values, saves them under permanent or "Temp"
 * preference keys depending on calog, and finishes.
 */
package com.yx.straightline.newmedical.electronicbalance;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人信息保存
 *
 */
public class AddPersonalInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private String TAG = "AddPersonalInfoActivity";
    /**
     * "1" prefills from stored profile data and hides the measure tag. Any value other than "0"
     * makes the next button save to the SEX/HEIGHT/AGE keys instead of the Temp keys.
     */
    private String calog = "0";//跳转标识
    /**
     * Sex is "0" for male and "1" for female. For age and height, "-1" marks an unknown value and
     * is shown as not filled.
     */
    private String sex = "";//性别
    private String age = "";//年龄
    private String height = "";//身高
    private TextView ageView;
    private TextView heightView;
    private ImageView measureTagView;
    private ImageView manView;
    private ImageView womanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_layout);
        // On first creation calog is read from the intent; on recreation it is read from the saved
        // bundle. Both can yield null, which the next check replaces with "0".
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            calog = intent.getStringExtra("calog");
        } else {
            TAG = "AddPersonalInfoActivity";
            calog = savedInstanceState.getString("calog");
        }
        if (null == calog) {
            calog = "0";
        }
        // initViews must run first, because loadPersonalInfo and the show methods use the views it
        // assigns.
        initViews();
        loadPersonalInfo();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the mode across recreation, so a restored screen does not fall back to "0".
        outState.putString("calog", calog);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ((LinearLayout) findViewById(R.id.ll_title_back)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_age)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_height)).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("完善个人信息");
        ageView = (TextView) findViewById(R.id.tv_age);
        heightView = (TextView) findViewById(R.id.tv_height);
        ((TextView) findViewById(R.id.tv_personal_next)).setOnClickListener(this);
        measureTagView = (ImageView) findViewById(R.id.iv_measure_tag);
        manView = (ImageView) findViewById(R.id.iv_select_man);
        manView.setOnClickListener(this);
        womanView = (ImageView) findViewById(R.id.iv_select_woman);
        womanView.setOnClickListener(this);
    }

    /**
     * 加载个人的信息
     */
    private void loadPersonalInfo() {
        if ("1".equals(calog)) {
            measureTagView.setVisibility(View.GONE);
            String mSex = UserPrefs.getInstance().getString(this, "SEX");
            String mHeight = UserPrefs.getInstance().getString(this, "HEIGHT");
            String mAge = UserPrefs.getInstance().getString(this, "AGE");
            // The preference values are used only if all three are non-null; a single missing one
            // triggers the database lookup for all three.
            if (null != mSex && null != mHeight && null != mAge) {
                sex = mSex;
                age = mAge;
                height = mHeight;
            } else {
                EvvoVio.circleLog(TAG, "登录时保存的信息存在空值");
                Cursor cursor = null;
                try {
                    // Looks up the row for the user id stored under "USERID"; the cursor is closed
                    // in the finally block whatever happens.
                    cursor = DBManager.queryUserInfo(PreferenceUtils.getString(this,
                            "USERID"));
                    //如果存在
                    if (cursor.moveToFirst()) {
                        sex = cursor.getString(cursor.getColumnIndex("sex"));
                        // Age is the current year minus the stored birth year, so a birth year of
                        // Y-30 with a current year of Y gives "30".
                        int yearNow = Integer.valueOf(new SimpleDateFormat("yyyy")
                                .format(new Date()));
                        int yearBirth = Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex("birthYear")));
                        age = yearNow - yearBirth + "";
                        height = cursor.getString(cursor.getColumnIndex("height"));
                    } else {
                        EvvoVio.circleLog(TAG, "查询信息不存在");
                        // With no matching row, sex falls back to male and age and height become
                        // the "-1" unknown marker.
                        sex = "0";
                        age = "-1";
                        height = "-1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(TAG, "查询错误");
                    sex = "0";
                    age = "-1";
                    height = "-1";
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            }
            // Any value other than "0", including null read from the cursor, selects female.
            if ("0".equals(sex)) {
                setSex(0);
            } else {
                setSex(1);
            }
        } else {
            measureTagView.setVisibility(View.VISIBLE);
            //默认选中男性
            setSex(0);
        }
        showHeight();
        showAge();
    }

    /**
     * 设置性别
     *
     * @param sex 0代表男，1代表女
     */
    private void setSex(int sex) {
        // Keeps the sex field and both icons in step, so the highlighted icon always matches the
        // value that is submitted.
        if (sex == 0) {
            this.sex = "0";
            if (null != manView) {
                manView.setImageResource(R.drawable.ic_man_select);
            }
            if (null != womanView) {
                womanView.setImageResource(R.drawable.ic_woman_default);
            }
        } else {
            this.sex = "1";
            if (null != manView) {
                manView.setImageResource(R.drawable.ic_man_default);
            }
            if (null != womanView) {
                womanView.setImageResource(R.drawable.ic_woman_select);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;

            case R.id.iv_select_man:
                // setSex is only called when the selection actually changes; the null check guards
                // the equals call.
                if (null == sex) {
                    setSex(0);
                } else {
                    if (!sex.equals("0")) {
                        setSex(0);
                    }
                }
                break;

            case R.id.iv_select_woman:
                if (null == sex) {
                    setSex(1);
                } else {
                    if (!sex.equals("1")) {
                        setSex(1);
                    }
                }
                break;

            case R.id.rl_age:
                String ageText;
                // The picker opens at 30 when age is unset or unknown; otherwise it opens at the
                // current age.
                if (null == age || "".equals(age) || "-1".equals(age)) {
                    ageText = "30";
                } else {
                    ageText = age;
                }
                // The picker's result comes back through the handler, which handles message 5 as
                // age and 6 as height.
                AgePickerPopup agePickerPopup = new AgePickerPopup(this, handler, ageText);
                agePickerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.rl_height:
                String heightText;
                // The height picker opens at 175 when height is unset or unknown.
                if (null == height || "".equals(height) || "-1".equals(height)) {
                    heightText = "175";
                } else {
                    heightText = height;
                }
                HeightPickerPopup heightPickerPopup = new HeightPickerPopup(
                        this, handler, heightText);
                heightPickerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.tv_personal_next:
                // On success, the three values and calog are sent to the connect screen, saved,
                // and then this screen finishes.
                if (validateInput()) {
                    Intent intent = new Intent(this, ConnectDeviceActivity.class);
                    intent.putExtra("age", age);
                    intent.putExtra("sex", sex);
                    intent.putExtra("height", height);
                    intent.putExtra("calog", calog);
                    startActivity(intent);//调转到连接页面
                    // Data kept in profile mode is reused on the next login; the "0" mode writes
                    // only the Temp keys and leaves the profile keys untouched.
                    if (!"0".equals(calog)) {
                        /** 保存登录时数据，避免下次登录时空值 */
                        PreferenceUtils.putString(this, "SEX", sex);
                        PreferenceUtils.putString(this, "HEIGHT", height);
                        PreferenceUtils.putString(this, "AGE", age);
                    } else {
                        PreferenceUtils.putString(this, "TempSEX", sex);
                        PreferenceUtils.putString(this, "TempHEIGHT", height);
                        PreferenceUtils.putString(this, "TempAGE", age);
                    }
                    finish();
                } else {
                    EvvoVio.circleLog("", "信息有误");
                }
            default:
                break;
        }
    }

    /**
     * 验证用户输入信息
     *
     * @return true代表验证通过，false代表验证不通过
     */
    private boolean validateInput() {
        // Only null or empty values fail, so the "-1" unknown marker passes. Each failure logs
        // which field is missing and stops at the first one.
        if (null == sex || "".equals(sex)) {
            EvvoVio.circleErrorLog("", "请选择性别");
            return false;
        }
        if (null == age || "".equals(age)) {
            EvvoVio.circleErrorLog("", "请选择年龄");
            return false;
        }
        if (null == height || "".equals(height)) {
            EvvoVio.circleErrorLog("", "请选择身高");
            return false;
        }
        return true;
    }

    /**
     * 显示用户选择的age信息
     */
    private void showAge() {
        // An unset or "-1" age is shown as not filled rather than as a number.
        if (null == age || "".equals(age) || "-1".equals(age)) {
            ageView.setText("未填写");
        } else {
            ageView.setText(age);
        }
    }

    /**
     * 显示用户选择的身高信息
     */
    private void showHeight() {
        // Height follows the same display rule as age.
        if (null == height || "".equals(height) || "-1".equals(height)) {
            heightView.setText("未填写");
        } else {
            heightView.setText(height);
        }
    }

    /**
     * 页面控件相应messager
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message with a null obj keeps the previous value but still refreshes the label.
            switch (msg.what) {
                case 5: {
                    if (null != msg.obj) {
                        age = msg.obj.toString();
                    }
                    showAge();
                }
                break;

                case 6: {
                    if (null != msg.obj) {
                        height = msg.obj.toString();
                    }
                    showHeight();
                }
                break;

                default:
                    break;
            }
        }

        ;
    };
}
