/*
 * Collects one medical reading (ear temperature, blood pressure, blood sugar, or weight with body
 * fat), stores it locally and, for most types, also starts an upload. The string extra "calog"
 * picks the type ("0" to "3", with null treated as "0"), and setupInputFields reveals only that
 * section. Pressing OK runs validateInput, which copies checked text into the string fields; a
 * MedicalDataSubmitter callback then builds the record, saves it, sets dataSaved and finishes, and
 * onDestroy broadcasts an update when dataSaved is true. MessageHandler, passed to both popups and
 * the weight upload task, updates the chosen time and blood sugar type and logs weight upload
 * results.
 */
package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.WeightUploadTask;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.InsertGlucoseTask;
import com.yx.straightline.handle.InsertPressureTask;
import com.yx.straightline.handle.InsertTempTask;
import com.yx.straightline.entity.BloodPressureRecord;
import com.yx.straightline.entity.BloodSugarRecord;
import com.yx.straightline.entity.TemperatureRecord;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.newmedical.electronicbalance.ElectDBManager;
import com.yx.straightline.newmedical.electronicbalance.ElectInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.SelectedDateManager;

/**
 * 我的医疗的数据添加页面，可添加耳温、血压、血糖、体重记录
 */
public class AddMedicalDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that MessageHandler switches on; the weight success and failure codes are
     * passed into WeightUploadTask's constructor together with the handler.
     */
    private static final int HANDLER_DATE_PICKER_SELECTED = 1;
    private static final int HANDLER_BLOOD_TYPE_SELECTED = 2;
    private static final int HANDLER_WEIGHT_SUCCESS = 6;
    private static final int HANDLER_WEIGHT_FAILED = -6;

    private Handler handler;
    /**
     * "0" ear temperature, "1" blood pressure, "2" blood sugar, "3" weight and fat; it decides
     * which section is shown, which checks validateInput runs and which save branch onClick takes.
     */
    private String dataType; // 医疗数据的类型
    /**
     * Kept at minute precision (16 characters, per MessageHandler's normalisation); each save
     * appends ":00" or a timestamp tail before using it as the record date.
     */
    private String recordTime;  // 记录时间
    /**
     * "0" is shown as "饭前" and any other accepted value as "饭后两小时"; MessageHandler resets unknown
     * values to "0".
     */
    private String bloodSugarType; // 血糖的测量类型
    /**
     * validateInput writes this and the value fields below only after a value passes its range
     * check, so the submit callbacks can parse them without checking again.
     */
    private String earTemperature;  // 耳温
    private String bloodSugar; // 血糖
    private String heartRate; // 心率
    private String highPressure; // 高压
    private String lowPressure; // 低压
    private String weight; // 体重
    private String bodyFat; // 体脂
    private TextView timeText; // 记录时间
    private TextView bloodTypeText; // 血糖测量类型
    private EditText heartRateEdit;  // 心率
    private EditText highPressureEdit;  // 高压
    private EditText lowPressureEdit;  // 低压
    private EditText bloodSugarEdit;  // 血糖
    private EditText earTempEdit;  // 耳温
    private EditText weightEdit;  // 体重
    private EditText fatEdit;  // 体脂
    private MaterialDialog dialog; // 弹出窗口
    /**
     * Tag passed to every EvvoVio.circleLog call in this class.
     */
    private String logTag = "AddMedicalDataActivity";
    /**
     * Replaced in onCreate by PreferenceUtils "USERID" after any restore, so the value read from
     * saved state does not outlive onCreate.
     */
    private String userId = "";
    /**
     * Set to true by every save callback just before finish(); onDestroy reads it to decide
     * whether to broadcast, and it is saved in the instance state under "flag".
     */
    private boolean dataSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the page opens; it appears only once an edit is
        // touched and gains focus through TouchFocusListener.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.add_medical_layout);
        // A fresh launch takes only the data type from the intent; a restore reads every value
        // back under the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            dataType = getIntent().getStringExtra("calog");
        } else {
            // 恢复各数据
            logTag = "AddMedicalDataActivity";
            dataType = savedInstanceState.getString("calog");
            recordTime = savedInstanceState.getString("date");
            bloodSugarType = savedInstanceState.getString("bloodType");
            earTemperature = savedInstanceState.getString("earTemp");
            bloodSugar = savedInstanceState.getString("booldData");
            heartRate = savedInstanceState.getString("heartData");
            highPressure = savedInstanceState.getString("highPressure");
            lowPressure = savedInstanceState.getString("lowPressure");
            weight = savedInstanceState.getString("weightData");
            bodyFat = savedInstanceState.getString("fatData");
            userId = savedInstanceState.getString("userId");
            dataSaved = savedInstanceState.getBoolean("flag");
        }
        // Created on the main thread with the no-argument constructor, so its messages are handled
        // on the UI thread, where MessageHandler may touch views.
        handler = new MessageHandler();
        // A missing type falls back to ear temperature, so later code always sees a non-null
        // dataType.
        if (null == dataType) {
            dataType = "0";
        }
        // initViews reads recordTime, so it must run after the restore above for a restored time
        // to be shown.
        initViews();
        userId = PreferenceUtils.getString(this, "USERID");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Each key here must match the one read in onCreate exactly, including the spelling
        // "booldData".
        super.onSaveInstanceState(outState);
        outState.putString("calog", dataType);
        outState.putString("date", recordTime);
        outState.putString("bloodType", bloodSugarType);
        outState.putString("earTemp", earTemperature);
        outState.putString("booldData", bloodSugar);
        outState.putString("heartData", heartRate);
        outState.putString("highPressure", highPressure);
        outState.putString("lowPressure", lowPressure);
        outState.putString("weightData", weight);
        outState.putString("fatData", bodyFat);
        outState.putString("userId", userId);
        outState.putString("userId", userId);
        outState.putBoolean("flag", dataSaved);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out only when a record was stored, so closing the page without saving
        // does not tell listeners to reload.
        if (dataSaved) {
            Intent intent = new Intent(BroadcastActions.ACTION_MEDICAL_DATA_UPDATE);
            sendBroadcast(intent);
        }
    }

    /**
     * Binds the fixed views (root, back, time row, OK, title, time text) and then the
     * type-specific inputs; every touchable view also gets a TouchFocusListener so focus can be
     * moved away from the edits.
     */
    private void initViews() {
        // Touches on the root layout reach TouchFocusListener's ll_add_data case, which makes
        // every existing edit non-focusable and so drops the keyboard.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_add_data);
        linearLayout.setOnTouchListener(new TouchFocusListener());
        linearLayout = (LinearLayout)findViewById(R.id.ll_title_back);
        linearLayout.setOnClickListener(this);
        linearLayout.setOnTouchListener(new TouchFocusListener());
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_time);
        relativeLayout.setOnClickListener(this);
        relativeLayout.setOnTouchListener(new TouchFocusListener());
        TextView textView = (TextView)findViewById(R.id.tv_ok);
        textView.setOnClickListener(this);
        textView.setOnTouchListener(new TouchFocusListener());
        textView = (TextView)findViewById(R.id.tv_title);
        textView.setText("添加数据");
        timeText = (TextView)findViewById(R.id.tv_add_time);
        // The initial time is the restored recordTime if there is one, else SelectedDateManager's
        // current time at minute precision, the same form that the date handler writes.
        timeText.setText(null != recordTime ? recordTime : DateUtils.formatToMinute(SelectedDateManager.getInstance().getCurrentTime(this)));
        // One dialog instance is reused by every validation error shown through showErrorDialog.
        dialog = new MaterialDialog(this);

        setupInputFields();
    }

    /**
     * Makes only the chosen section visible and wires its edits; edits of other sections stay
     * null, which is why validateInput and TouchFocusListener check for null before use.
     */
    private void setupInputFields() {
        if (null != dataType) {
            if (dataType.equals("0")) {
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_ear_temp);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_ear);
                earTempEdit = (EditText)findViewById(R.id.ed_add_ear);
                earTempEdit.setOnFocusChangeListener(new FocusChangeListener());
                earTempEdit.setOnTouchListener(new TouchFocusListener());
                earTempEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    // Only the last character is checked: a lone "." is cleared, and a trailing
                    // "." is removed when the text before it already holds one. Trace "36.5.": the
                    // prefix "36.5" contains ".", so the text becomes "36.5". For "3..", the text
                    // becomes "3."; setText fires this method again, the prefix "3" holds no dot,
                    // and "3." is kept.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                earTempEdit.setText("");
                            } else {
                                // 不可以输入两个"."
                                if (s.subSequence(0, s.length() - 1).toString().
                                        contains(".")) {
                                    CharSequence temp = s.subSequence(0, s.length() - 1);
                                    earTempEdit.setText(temp);
                                    earTempEdit.setSelection(temp.length());
                                }
                            }
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (dataType.equals("1")) {
                // The three pressure inputs drop any trailing "." so their text stays suitable for
                // the Integer.parseInt calls in the save callback.
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_blood_pressure);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_heart);
                relativeLayout = (RelativeLayout)findViewById(R.id.rl_high_pressure);
                relativeLayout = (RelativeLayout)findViewById(R.id.rl_low_pressure);
                heartRateEdit = (EditText)findViewById(R.id.ed_add_heart);
                heartRateEdit.setOnFocusChangeListener(new FocusChangeListener());
                heartRateEdit.setOnTouchListener(new TouchFocusListener());
                heartRateEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    // Any trailing "." is removed whatever precedes it; for example "72." becomes
                    // "72", and setText then fires this method again on text that no longer ends
                    // in ".".
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                heartRateEdit.setText("");
                            } else {
                                // 不可以输入"."
                                CharSequence temp = s.subSequence(0, s.length() - 1);
                                heartRateEdit.setText(temp);
                                heartRateEdit.setSelection(temp.length());
                            }
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                highPressureEdit = (EditText)findViewById(R.id.ed_high_pressure);
                highPressureEdit.setOnFocusChangeListener(new FocusChangeListener());
                highPressureEdit.setOnTouchListener(new TouchFocusListener());
                highPressureEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Same rule as the heart rate field: a trailing "." is always removed.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                highPressureEdit.setText("");
                            } else {
                                // 不可以输入"."
                                CharSequence temp = s.subSequence(0, s.length() - 1);
                                highPressureEdit.setText(temp);
                                highPressureEdit.setSelection(temp.length());
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                lowPressureEdit = (EditText)findViewById(R.id.ed_low_pressure);
                lowPressureEdit.setOnFocusChangeListener(new FocusChangeListener());
                lowPressureEdit.setOnTouchListener(new TouchFocusListener());
                lowPressureEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Same rule as the heart rate field: a trailing "." is always removed.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                lowPressureEdit.setText("");
                            } else {
                                // 不可以输入"."
                                CharSequence temp = s.subSequence(0, s.length() - 1);
                                lowPressureEdit.setText(temp);
                                lowPressureEdit.setSelection(temp.length());
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else if (dataType.equals("2")) {
                // Only this section makes the measurement-type row clickable; its click opens
                // BloodTypePopup in onClick.
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_blood_sugar);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_blood_type);
                relativeLayout.setOnClickListener(this);
                relativeLayout.setOnTouchListener(new TouchFocusListener());
                relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_blood);
                bloodTypeText = (TextView)findViewById(R.id.tv_add_blood_type);
                bloodTypeText.setText("饭前");
                // Preset to "0" to match the "饭前" label; because this runs after a restore, any
                // restored type is reset to "0" here.
                bloodSugarType = "0";
                bloodSugarEdit = (EditText)findViewById(R.id.ed_add_blood);
                bloodSugarEdit.setOnFocusChangeListener(new FocusChangeListener());
                bloodSugarEdit.setOnTouchListener(new TouchFocusListener());
                bloodSugarEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    // Allows at most one decimal point, as for ear temperature: "5.6." becomes
                    // "5.6", while "5." is kept.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                bloodSugarEdit.setText("");
                            } else {
                                // 不可以输入两个"."
                                if (s.subSequence(0, s.length() - 1).toString().
                                        contains(".")) {
                                    CharSequence temp = s.subSequence(0, s.length() - 1);
                                    bloodSugarEdit.setText(temp);
                                    bloodSugarEdit.setSelection(temp.length());
                                }
                            }
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (dataType.equals("3")) {
                // Weight and fat both allow one decimal point; the fat watcher is attached before
                // the weight watcher, but each acts only on its own field.
                LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_weight);
                linearLayout.setVisibility(View.VISIBLE);
                RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_weight);
                relativeLayout = (RelativeLayout)findViewById(R.id.rl_fat);
                weightEdit = (EditText)findViewById(R.id.ed_weight);
                fatEdit = (EditText)findViewById(R.id.ed_fat);
                fatEdit.setOnFocusChangeListener(new FocusChangeListener());
                fatEdit.setOnTouchListener(new TouchFocusListener());
                fatEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // A lone "." clears the field, and a second trailing "." is removed, so
                    // "20.5." becomes "20.5".
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                fatEdit.setText("");
                            } else {
                                // 不可以输入两个"."
                                if (s.subSequence(0, s.length() - 1).toString().
                                        contains(".")) {
                                    CharSequence temp = s.subSequence(0, s.length() - 1);
                                    fatEdit.setText(temp);
                                    fatEdit.setSelection(temp.length());
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                weightEdit.setOnFocusChangeListener(new FocusChangeListener());
                weightEdit.setOnTouchListener(new TouchFocusListener());
                weightEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Same one-decimal-point rule as the fat field, so "65.2." becomes "65.2".
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 第一个不可以输入的字符为"."
                        if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                            if (s.length() == 1) {
                                weightEdit.setText("");
                            } else {
                                // 不可以输入两个"."
                                if (s.subSequence(0, s.length() - 1).toString().
                                        contains(".")) {
                                    CharSequence temp = s.subSequence(0, s.length() - 1);
                                    weightEdit.setText(temp);
                                    weightEdit.setSelection(temp.length());
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        } else {
            // With no data type, the ear temperature section is set up exactly as in the "0"
            // branch.
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_ear_temp);
            linearLayout.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_add_ear);
            earTempEdit = (EditText)findViewById(R.id.ed_add_ear);
            earTempEdit.setOnFocusChangeListener(new FocusChangeListener());
            earTempEdit.setOnTouchListener(new TouchFocusListener());
            earTempEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 第一个不可以输入的字符为"."
                    if (s.length() > 0 && (s.charAt(s.length() - 1) == '.')) {
                        if (s.length() == 1) {
                            earTempEdit.setText("");
                        } else {
                            // 不可以输入两个"."
                            if (s.subSequence(0, s.length() - 1).toString().
                                    contains(".")) {
                                CharSequence temp = s.subSequence(0, s.length() - 1);
                                earTempEdit.setText(temp);
                                earTempEdit.setSelection(temp.length());
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes without saving, OK validates and saves, and the two rows open popups that
        // report back through handler.
        switch(v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_ok:
                // validateInput fills the string fields read by the callbacks below; when it
                // returns false it has already shown an error dialog and nothing is saved.
                if (validateInput()) {
                    if ("0".equals(dataType)) {
                        // The save runs only when the submitter calls onSubmit on the callback;
                        // the submitter is given the already validated value.
                        MedicalDataSubmitter temperatureSubmitter = new MedicalDataSubmitter(this, earTemperature);
                        temperatureSubmitter.submit(new MedicalDataSubmitter.SubmitCallback() {
                            @Override
                            public void onSubmit() {
                                TemperatureRecord temperatureRecord = new TemperatureRecord();
                                float temperature = Float.parseFloat(earTemperature);
                                String select = recordTime;
                                // The stored minute time gets a zero seconds field before
                                // DateUtils.parseDateTime turns it into the record's timestamp.
                                select += ":00";
                                long d = DateUtils.parseDateTime(select);
                                temperatureRecord.setUserId(userId);
                                temperatureRecord.setTemperature(temperature);
                                temperatureRecord.setAddress(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"));
                                temperatureRecord.setTime(d);
                                // Online, the record is marked "1" and an upload task is started
                                // with the user id, value and address; offline it is marked "0".
                                // The upload reads USERID from UserPrefs, while the record uses
                                // userId from PreferenceUtils.
                                if(NetWorkIsAvailable.isInternetConnected(AddMedicalDataActivity.this)){
                                    temperatureRecord.setUploadState("1");
                                    InsertTempTask temperatureUploadTask = new InsertTempTask();
                                    temperatureUploadTask.execute(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "USERID"), earTemperature,
                                            UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"));
                                }else{
                                    temperatureRecord.setUploadState("0");
                                }
                                temperatureRecord.setDate(select);
                                temperatureRecord.setReadState("1");
                                // The local row is inserted whether or not an upload was started;
                                // setting dataSaved before finish() makes onDestroy send the
                                // update broadcast.
                                DBManager.insertTemperature(temperatureRecord);
                                dataSaved = true;
                                finish();
                            }
                        });
                    } else if ("1".equals(dataType)) {
                        // Heart rate, high and low pressure are passed in that order; the callback
                        // reads the same fields back.
                        MedicalDataSubmitter bloodPressureSubmitter = new MedicalDataSubmitter(this, heartRate, highPressure, lowPressure);
                        bloodPressureSubmitter.submit(new MedicalDataSubmitter.SubmitCallback() {
                            @Override
                            public void onSubmit() {
                                // Integer.parseInt needs whole numbers; the pressure watchers
                                // strip a trailing "." and validateInput has already range-checked
                                // these strings.
                                int heartRate1 = Integer.parseInt(heartRate);
                                int highPressure1 = Integer.parseInt(highPressure);
                                int lowPressure1 = Integer.parseInt(lowPressure);
                                String time = recordTime;
                                time += ":00";
                                long d = DateUtils.parseDateTime(time);
                                BloodPressureRecord bloodPressureRecord = new BloodPressureRecord();
                                bloodPressureRecord.setUserId(userId);
                                bloodPressureRecord.setHighPressure(highPressure1);
                                bloodPressureRecord.setLowPressure(lowPressure1);
                                bloodPressureRecord.setHeartRate(heartRate1);
                                bloodPressureRecord.setAddress(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"));
                                bloodPressureRecord.setTime(d);
                                bloodPressureRecord.setReadState("1");
                                bloodPressureRecord.setDate(time);
                                if (NetWorkIsAvailable.isInternetConnected(AddMedicalDataActivity.this)) {
                                    bloodPressureRecord.setUploadState("1");
                                    InsertPressureTask bloodPressureUploadTask = new InsertPressureTask();
                                    // The task's arguments are positional: user id, high pressure,
                                    // low pressure, address, then heart rate, which differs from
                                    // the order used to build the record.
                                    bloodPressureUploadTask.execute(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "USERID"), String.valueOf(highPressure1), String.valueOf(lowPressure1),
                                            UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"), String.valueOf(heartRate1));
                                } else {
                                    bloodPressureRecord.setUploadState("0");
                                }
                                DBManager.insertBloodPressure(bloodPressureRecord);
                                dataSaved = true;
                                finish();
                            }
                        });
                    } else if ("2".equals(dataType)) {
                        // Both the measurement type ("0" or "1") and the validated sugar value are
                        // handed to the submitter.
                        MedicalDataSubmitter bloodSugarSubmitter = new MedicalDataSubmitter(this, bloodSugarType, bloodSugar);
                        bloodSugarSubmitter.submit(new MedicalDataSubmitter.SubmitCallback() {
                            @Override
                            public void onSubmit() {
                                float sugar = Float.parseFloat(bloodSugar);
                                String select = recordTime;
                                select += ":00";
                                long d = DateUtils.parseDateTime(select);
                                // The type string is "0" or "1" (set by setupInputFields or
                                // MessageHandler), so parsing yields 0 or 1.
                                int type = Integer.parseInt(bloodSugarType);
                                BloodSugarRecord bloodSugarRecord = new BloodSugarRecord();
                                bloodSugarRecord.setUserId(userId);
                                bloodSugarRecord.setBloodSugar(sugar);
                                bloodSugarRecord.setAddress(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"));
                                bloodSugarRecord.setTime(d);
                                bloodSugarRecord.setMeasureType(type);
                                bloodSugarRecord.setDate(select);
                                bloodSugarRecord.setReadState("1");
                                if(NetWorkIsAvailable.isInternetConnected(AddMedicalDataActivity.this)){
                                    bloodSugarRecord.setUploadState("1");
                                    InsertGlucoseTask temperatureUploadTask = new InsertGlucoseTask();
                                    // Arguments are user id, sugar value, measurement type and
                                    // address, in that order.
                                    temperatureUploadTask.execute(UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "USERID"), bloodSugar,bloodSugarType,
                                            UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS"));
                                }else{
                                    bloodSugarRecord.setUploadState("0");
                                }
                                DBManager.insertBloodSugar(bloodSugarRecord);
                                dataSaved = true;
                                finish();
                            }
                        });
                    } else if (dataType.equals("3")) {
                        // Weight and fat go in with their display labels; the meaning of the final
                        // 3 depends on MedicalDataSubmitter.
                        MedicalDataSubmitter weightSubmitter = new MedicalDataSubmitter(this, weight, "体重", bodyFat, "脂肪", 3);
                        weightSubmitter.submit(new MedicalDataSubmitter.SubmitCallback() {
                            @Override
                            public void onSubmit() {
                                ElectInfo info = new ElectInfo();//用于每次体重操作进行保存
                                // This local userId shadows the field and is read fresh from
                                // PreferenceUtils.
                                String userId = PreferenceUtils.getString(AddMedicalDataActivity.this, "USERID");
                                String subffix = DateUtils.formatTimestamp(System.currentTimeMillis());
                                // Appends the current timestamp from index 16 onward to the
                                // 16-character chosen time. If formatTimestamp returns 19
                                // characters, its last three are appended, so the date keeps the
                                // chosen minute and takes the current seconds.
                                String date = recordTime + subffix.substring(16);
                                EvvoVio.circleLog("DEG", "时间：" + date);
                                info.setUserId(userId);
                                // Only weight and fat are entered on this page, so BMI, muscle,
                                // water, bone and metabolism are stored as "0".
                                info.setType("0");
                                info.setDate(date);
                                info.setWeight(weight);
                                info.setBmi("0");
                                info.setFat(bodyFat);
                                info.setMuscle("0");
                                info.setWater("0");
                                info.setBone("0");
                                info.setMetabolism("0");
                                info.setReadState("1");
                                // A record whose date string already exists is neither inserted
                                // nor uploaded, yet dataSaved is still set and the page still
                                // closes. Unlike the other types, no network check is made before
                                // the upload.
                                if (ElectDBManager.isAbsentByTime(date)) {
                                    ElectDBManager.insertElectInfo(info);
                                    String address = UserPrefs.getInstance().getString(AddMedicalDataActivity.this, "ADRESS");
                                    // Besides weight and fat, every other body metric is sent as
                                    // "0"; results come back to handler under
                                    // HANDLER_WEIGHT_SUCCESS or HANDLER_WEIGHT_FAILED.
                                    WeightUploadTask weightUploadTask = new WeightUploadTask(AddMedicalDataActivity.this, handler, HANDLER_WEIGHT_SUCCESS, HANDLER_WEIGHT_FAILED, weight, "0", "0", "0", "0", bodyFat, "0", address);
                                    weightUploadTask.execute();
                                }
                                dataSaved = true;
                                finish();
                            }
                        });
                    }
                }
                break;
            case R.id.rl_add_time:
                // The popup gets handler for its reply; MessageHandler's date case normalises
                // whatever string arrives in msg.obj.
                DatePickerPopup datePickerPopup = new DatePickerPopup(this, handler, 4);
                datePickerPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_add_blood_type:
                // The popup gets handler; MessageHandler's blood-type case accepts only "0" or "1"
                // from msg.obj.
                BloodTypePopup bloodTypePopup = new BloodTypePopup(this, handler);
                bloodTypePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the dialog is null; otherwise the setters are chained on the shared dialog
     * and the only button just dismisses it.
     */
    private void showErrorDialog(MaterialDialog dialog, String content) {
        if (dialog != null) {
            dialog.setMessage(content).setTitle("提示").setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Checks the time first, then the inputs for the current type in a fixed order, and stops at
     * the first problem by logging it, showing one dialog and returning false. Ranges are
     * inclusive: ear 35–43, heart rate 30–150, high pressure 60–250, low pressure 60–180, sugar
     * 1.5–33, weight 0–150, fat 0–100. Fields are assigned only when every check for the type
     * passes.
     */
    private boolean validateInput() {
        boolean f;
        // The time is taken from the label rather than the field, so the text shown is exactly
        // what gets saved.
        recordTime = timeText.getText().toString().trim();
        if (recordTime.length() > 0) {
            // The comparison is strict: a time equal to SelectedDateManager's current time is
            // accepted, while one a minute later is rejected.
            if (DateUtils.parseToMinute(recordTime) > SelectedDateManager.getInstance().getCurrentTime(this)) {
                EvvoVio.circleLog(logTag, "选择的时间大于当前时间，错误");
                showErrorDialog(dialog, "您输入的时间无效，请检查");
                f = false;
            } else {
                if (null != dataType) {
                    if (dataType.equals("0")) {
                        if (null != earTempEdit) {
                            String strET = earTempEdit.getText().toString().trim();
                            if (strET.length() > 0) {
                                float ET = Float.parseFloat(strET);
                                // The check is written as a negated range, so a NaN parse result
                                // also fails, because every comparison with NaN is false.
                                if (!(ET >= 35 && ET <= 43)) {
                                    EvvoVio.circleLog(logTag, "耳温数据输入有误");
                                    showErrorDialog(dialog, "您输入的耳温值无效，请检查");
                                    f = false;
                                } else {
                                    earTemperature = strET;
                                    f = true;
                                }
                            } else {
                                EvvoVio.circleLog(logTag, "未填写耳温数据");
                                showErrorDialog(dialog, "请填写耳温值");
                                f = false;
                            }
                        } else {
                            EvvoVio.circleLog(logTag, "耳温的控件为空");
                            showErrorDialog(dialog, "数据异常，请重试");
                            f = false;
                        }
                    } else if (dataType.equals("1")) {
                        // All three fields must be filled before any range check runs; emptiness
                        // is reported in the order heart rate, high pressure, low pressure.
                        if (null != heartRateEdit && null != highPressureEdit && null != lowPressureEdit) {
                            String strHR = heartRateEdit.getText().toString().trim();
                            String strHP = highPressureEdit.getText().toString().trim();
                            String strLP = lowPressureEdit.getText().toString().trim();
                            if (strHR.length() > 0) {
                                if (strHP.length() > 0) {
                                    if (strLP.length() > 0) {
                                        // Range checks run in the same order and stop at the first
                                        // failure; the two pressures are checked on their own
                                        // ranges only.
                                        float HR = Float.parseFloat(strHR);
                                        if (!(HR >= 30 && HR <= 150)) {
                                            EvvoVio.circleLog(logTag, "心率数据输入有误");
                                            showErrorDialog(dialog, "您输入的心率值无效，请检查");
                                            f = false;
                                        } else {
                                            float HP = Float.parseFloat(strHP);
                                            if (!(HP >= 60 && HP <= 250)) {
                                                EvvoVio.circleLog(logTag, "高压数据输入有误");
                                                showErrorDialog(dialog, "您输入的高压值无效，请检查");
                                                f = false;
                                            } else {
                                                float LP = Float.parseFloat(strLP);
                                                if (!(LP >= 60 && LP <= 180)) {
                                                    EvvoVio.circleLog(logTag, "低压数据输入有误");
                                                    showErrorDialog(dialog, "您输入的低压值无效，请检查");
                                                    f = false;
                                                } else {
                                                    // All three values are stored together only after
                                                    // every check has passed, so a failed attempt leaves
                                                    // the previous values unchanged.
                                                    heartRate = strHR;
                                                    highPressure = strHP;
                                                    lowPressure = strLP;
                                                    f = true;
                                                }
                                            }
                                        }
                                    } else {
                                        EvvoVio.circleLog(logTag, "未填写低压数据");
                                        showErrorDialog(dialog, "请填写低压值");
                                        f = false;
                                    }
                                } else {
                                    EvvoVio.circleLog(logTag, "未填写高压数据");
                                    showErrorDialog(dialog, "请填写高压值");
                                    f = false;
                                }
                            } else {
                                EvvoVio.circleLog(logTag, "未填写心率数据");
                                showErrorDialog(dialog, "请填写心率值");
                                f = false;
                            }
                        } else {
                            EvvoVio.circleLog(logTag, "血压的控件为空");
                            showErrorDialog(dialog, "数据异常，请重试");
                            f = false;
                        }
                    } else if (dataType.equals("2")) {
                        // setupInputFields presets the type to "0", so this branch normally
                        // passes; it guards against a missing selection.
                        if (null != bloodSugarType) {
                            if (null != bloodSugarEdit) {
                                String strBS = bloodSugarEdit.getText().toString().trim();
                                if (strBS.length() > 0) {
                                    float BS = Float.parseFloat(strBS);
                                    if (!(BS >= 1.5 && BS <= 33)) {
                                        EvvoVio.circleLog(logTag, "血糖数据输入有误");
                                        showErrorDialog(dialog, "您输入的血糖值无效，请检查");
                                        f = false;
                                    } else {
                                        bloodSugar = strBS;
                                        f = true;
                                    }
                                } else {
                                    EvvoVio.circleLog(logTag, "未填写血糖数据");
                                    showErrorDialog(dialog, "请填写血糖值");
                                    f = false;
                                }
                            } else {
                                EvvoVio.circleLog(logTag, "血糖的控件为空");
                                showErrorDialog(dialog, "数据异常，请重试");
                                f = false;
                            }
                        } else {
                            // 血糖的类型为空
                            EvvoVio.circleLog(logTag, "未选择血糖测量类型");
                            showErrorDialog(dialog, "请填写血糖测量时间");
                            f = false;
                        }
                    } else if (dataType.equals("3")) {
                        if (null != weightEdit && null != fatEdit) {
                            String strWeight = weightEdit.getText().toString().trim();
                            String strFat = fatEdit.getText().toString().trim();
                            if (strWeight.length() > 0) {
                                if (strFat.length() > 0) {
                                    // Both values are parsed before either range is checked; a
                                    // weight of exactly 0 is accepted because the lower bound is
                                    // inclusive.
                                    float weigh = Float.parseFloat(strWeight);
                                    float fat = Float.parseFloat(strFat);
                                    if (!(weigh >= 0 && weigh <= 150)) {
                                        EvvoVio.circleLog(logTag, "体重数据输入有误");
                                        showErrorDialog(dialog, "您输入的体重值无效，请检查");
                                        f = false;
                                    } else if (!(fat >= 0 && fat <= 100)) {
                                        EvvoVio.circleLog(logTag, "脂肪数据输入有误");
                                        showErrorDialog(dialog, "您输入的体脂无效，请检查");
                                        f = false;
                                    } else {
                                        weight = strWeight;
                                        bodyFat = strFat;
                                        f = true;
                                    }
                                } else {
                                    EvvoVio.circleLog(logTag, "未填写脂肪数据");
                                    showErrorDialog(dialog, "请填写脂肪值");
                                    f = false;
                                }
                            } else {
                                EvvoVio.circleLog(logTag, "未填写体重数据");
                                showErrorDialog(dialog, "请填写体重值");
                                f = false;
                            }
                        } else {
                            EvvoVio.circleLog(logTag, "体重的控件为空");
                            showErrorDialog(dialog, "数据异常，请重试");
                            f = false;
                        }
                    } else {
                        // 传入的医疗数据类型错误
                        EvvoVio.circleLog(logTag, "传入的医疗数据类型错误");
                        showErrorDialog(dialog, "数据异常，请重试");
                        f = false;
                    }
                } else {
                    // 传入的医疗数据类型错误
                    EvvoVio.circleLog(logTag, "传入的医疗数据类型错误");
                    showErrorDialog(dialog, "数据异常，请重试");
                    f = false;
                }
            }
        } else {
            // 未选择时间
            EvvoVio.circleLog(logTag, "未选择时间");
            showErrorDialog(dialog, "请填写时间");
            f = false;
        }
        return f;
    }

    /**
     * Hides the soft keyboard when an edit loses focus; TouchFocusListener causes this by making
     * edits non-focusable when the user touches elsewhere.
     */
    class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.ed_add_ear:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(earTempEdit.getWindowToken(), 0);
                    }
                    break;
                case R.id.ed_add_blood:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(bloodSugarEdit.getWindowToken(), 0);
                    }
                    break;
                // With no break, a heart-rate focus loss falls through and also runs the high- and
                // low-pressure cases, each hiding the keyboard again; a high-pressure loss falls
                // through into the low-pressure case.
                case R.id.ed_add_heart:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(heartRateEdit.getWindowToken(), 0);
                    }
                case R.id.ed_high_pressure:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(highPressureEdit.getWindowToken(), 0);
                    }
                case R.id.ed_low_pressure:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lowPressureEdit.getWindowToken(), 0);
                    }
                    break;
                case R.id.ed_weight:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(weightEdit.getWindowToken(), 0);
                    }
                    break;
                case R.id.ed_fat:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(fatEdit.getWindowToken(), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Touching an edit makes it focusable again and requests focus. Touching the root, back, OK or
     * time row makes every existing edit non-focusable, which clears its focus and lets
     * FocusChangeListener hide the keyboard.
     */
    class TouchFocusListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ed_add_ear:
                    // setFocusable(false) also turns off focusable-in-touch-mode, so both flags
                    // are set back before requestFocus can work.
                    earTempEdit.setFocusable(true);
                    earTempEdit.setFocusableInTouchMode(true);
                    earTempEdit.requestFocus();
                    break;
                case R.id.ed_add_blood:
                    bloodSugarEdit.setFocusable(true);
                    bloodSugarEdit.setFocusableInTouchMode(true);
                    bloodSugarEdit.requestFocus();
                    break;
                case R.id.rl_add_blood_type:
                    // Opening the type picker removes focus from the sugar field first, so its
                    // keyboard is dismissed while the popup is shown.
                    bloodSugarEdit.setFocusable(false);
                    break;
                case R.id.ed_add_heart:
                    heartRateEdit.setFocusable(true);
                    heartRateEdit.setFocusableInTouchMode(true);
                    heartRateEdit.requestFocus();
                    // Only the touched pressure field stays focusable, so focus and the keyboard
                    // move cleanly between the three fields.
                    highPressureEdit.setFocusable(false);
                    lowPressureEdit.setFocusable(false);
                    break;
                case R.id.ed_high_pressure:
                    highPressureEdit.setFocusable(true);
                    highPressureEdit.setFocusableInTouchMode(true);
                    highPressureEdit.requestFocus();
                    heartRateEdit.setFocusable(false);
                    lowPressureEdit.setFocusable(false);
                    break;
                case R.id.ed_low_pressure:
                    lowPressureEdit.setFocusable(true);
                    lowPressureEdit.setFocusableInTouchMode(true);
                    lowPressureEdit.requestFocus();
                    heartRateEdit.setFocusable(false);
                    highPressureEdit.setFocusable(false);
                    break;
                case R.id.ed_weight:
                    weightEdit.setFocusable(true);
                    weightEdit.setFocusableInTouchMode(true);
                    weightEdit.requestFocus();
                    break;
                case R.id.ed_fat:
                    fatEdit.setFocusable(true);
                    fatEdit.setFocusableInTouchMode(true);
                    fatEdit.requestFocus();
                    break;
                // Edits from hidden sections are null, so each one is checked before use; the same
                // block repeats for the back, OK and time-row touches.
                case R.id.ll_add_data:
                    if (null != lowPressureEdit) {
                        lowPressureEdit.setFocusable(false);
                    }
                    if (null != bloodSugarEdit) {
                        bloodSugarEdit.setFocusable(false);
                    }
                    if (null != heartRateEdit) {
                        heartRateEdit.setFocusable(false);
                    }
                    if (null != highPressureEdit) {
                        highPressureEdit.setFocusable(false);
                    }
                    if (null != earTempEdit) {
                        earTempEdit.setFocusable(false);
                    }
                    if (null != weightEdit) {
                        weightEdit.setFocusable(false);
                    }
                    if (null != fatEdit) {
                        fatEdit.setFocusable(false);
                    }
                    break;
                case R.id.ll_title_back:
                    if (null != lowPressureEdit) {
                        lowPressureEdit.setFocusable(false);
                    }
                    if (null != bloodSugarEdit) {
                        bloodSugarEdit.setFocusable(false);
                    }
                    if (null != heartRateEdit) {
                        heartRateEdit.setFocusable(false);
                    }
                    if (null != highPressureEdit) {
                        highPressureEdit.setFocusable(false);
                    }
                    if (null != earTempEdit) {
                        earTempEdit.setFocusable(false);
                    }
                    if (null != weightEdit) {
                        weightEdit.setFocusable(false);
                    }
                    if (null != fatEdit) {
                        fatEdit.setFocusable(false);
                    }
                    break;
                case R.id.tv_ok:
                    if (null != lowPressureEdit) {
                        lowPressureEdit.setFocusable(false);
                    }
                    if (null != bloodSugarEdit) {
                        bloodSugarEdit.setFocusable(false);
                    }
                    if (null != heartRateEdit) {
                        heartRateEdit.setFocusable(false);
                    }
                    if (null != highPressureEdit) {
                        highPressureEdit.setFocusable(false);
                    }
                    if (null != earTempEdit) {
                        earTempEdit.setFocusable(false);
                    }
                    if (null != weightEdit) {
                        weightEdit.setFocusable(false);
                    }
                    if (null != fatEdit) {
                        fatEdit.setFocusable(false);
                    }
                    break;
                case R.id.rl_add_time:
                    if (null != lowPressureEdit) {
                        lowPressureEdit.setFocusable(false);
                    }
                    if (null != bloodSugarEdit) {
                        bloodSugarEdit.setFocusable(false);
                    }
                    if (null != heartRateEdit) {
                        heartRateEdit.setFocusable(false);
                    }
                    if (null != highPressureEdit) {
                        highPressureEdit.setFocusable(false);
                    }
                    if (null != earTempEdit) {
                        earTempEdit.setFocusable(false);
                    }
                    if (null != weightEdit) {
                        weightEdit.setFocusable(false);
                    }
                    if (null != fatEdit) {
                        fatEdit.setFocusable(false);
                    }
                    break;
            }
            // Returning false leaves the touch unconsumed, so click listeners and the edit's own
            // cursor handling still run.
            return false;
        }
    }

    /**
     * Receives both popup results and weight upload results, always on the UI thread.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Upload results are only logged; the page has usually finished by then, since the
                // save callback calls finish() right after starting the task.
                case HANDLER_WEIGHT_SUCCESS:
                    EvvoVio.circleLog(logTag, "体重数据发送成功");
                    break;
                case HANDLER_WEIGHT_FAILED:
                    EvvoVio.circleLog(logTag, "体重数据发送失败");
                    if (null != msg.obj) {
                        EvvoVio.circleLog(logTag, "错误码："+msg.obj);
                    }
                    break;
                // Normalises the reply to 16 characters: a 16-character string is used as is, a
                // 19-character one loses its last three characters, and any other length or a null
                // falls back to the current time with its last three characters cut off.
                case HANDLER_DATE_PICKER_SELECTED:
                    if (null != msg.obj) {
                        recordTime = msg.obj.toString();
                        if (recordTime.length() != 16) {
                            if (recordTime.length() == 19) {
                                recordTime = recordTime.substring(0, 16);
                            } else {
                                EvvoVio.circleLog(logTag, "返回的时间有误");
                                recordTime = DateUtils.formatDateTime(SelectedDateManager.getInstance().getCurrentTime(AddMedicalDataActivity.this));
                                recordTime = recordTime.substring(0, recordTime.length() - 3);
                            }
                        }
                    } else {
                        // 返回的时间为空的
                        EvvoVio.circleLog(logTag, "返回的时间为空的");
                        recordTime = DateUtils.formatDateTime(SelectedDateManager.getInstance().getCurrentTime(AddMedicalDataActivity.this));
                        recordTime = recordTime.substring(0, recordTime.length() - 3);
                    }
                    // The label is the source validateInput reads, so updating it is what makes
                    // the new time take effect on save.
                    if (null != timeText) {
                        timeText.setText(recordTime);
                    }
                    break;
                case HANDLER_BLOOD_TYPE_SELECTED:
                    // Anything other than "0" or "1", or a null reply, falls back to "0" so that
                    // Integer.parseInt in the save callback always sees a known value.
                    if (null != msg.obj) {
                        bloodSugarType = msg.obj.toString().trim();
                        if (!bloodSugarType.equals("0") && !bloodSugarType.equals("1")) {
                            EvvoVio.circleLog(logTag, "返回的血糖测量类型有误");
                            bloodSugarType = "0";
                        }
                    } else {
                        EvvoVio.circleLog(logTag, "返回的血糖测量类型为空");
                        bloodSugarType = "0";
                    }
                    // The label is null unless the blood sugar section was set up, so only that
                    // page shows the chosen type.
                    if (null != bloodTypeText) {
                        if (bloodSugarType.equals("0")) {
                            bloodTypeText.setText("饭前");
                        } else {
                            bloodTypeText.setText("饭后两小时");
                        }
                    }
                    break;
            }
        }
    }
}
