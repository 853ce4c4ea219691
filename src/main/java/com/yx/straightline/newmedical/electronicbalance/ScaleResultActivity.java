/*
 * Shows the result of one reading from a body-fat scale, decoding a space-separated hex string of
 * measurements into weight, fat, water, bone, muscle and calorie values. onCreate runs parseData,
 * then bindViews, then showResults; that order matters, because showResults reads the parsed
 * fields and the view references that the earlier steps fill in. parseData also swaps the stored
 * previous weight for the new one, so the change shown against the last reading comes from shared
 * preferences. The fat level picks a random tip from a JSON asset, and the sound button can read
 * the result and tip aloud. The help button opens a help screen.
 */
package com.yx.straightline.newmedical.electronicbalance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.media.AlarmPlayer;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.ShowHelpActivity;
import com.yx.straightline.utils.AssetUtils;
import com.yx.straightline.utils.FileNameUtils;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaleResultActivity extends BaseActivity implements View.OnClickListener {
    private String rawData = "";
    private String weight = "";
    private String fat = "";
    private String water = "";
    private String bone = "";
    private String muscle = "";
    private String kcal = "";
    private String age;
    private String height;
    private String bmi = "";
    /**
     * Stays empty unless pickTip found a tip in the asset; onClick only plays sound when it is
     * non-empty.
     */
    private String tipId = "";
    private String measureText = "";
    /**
     * The value "0" selects the Temp-prefixed profile keys in parseData; any other value,
     * including null, selects the main profile keys.
     */
    private String calcMode = "";
    /**
     * Both weights are raw scale units in tenths of a kilogram, such as 700 for 70.0; they are
     * divided by 10 only when the difference is displayed.
     */
    private int newWeight = 0;
    /**
     * Holds the weight stored before this reading replaced it; 0 makes showWeightChange report no
     * change.
     */
    private int oldWeight = 0;
    private TextView weightView;
    private TextView idealWeightView;
    private TextView weightResultView;
    private TextView waterView;
    private TextView waterResultView;
    private TextView fatView;
    private TextView fatResultView;
    private TextView sexView;
    private TextView ageView;
    private TextView heightView;
    private TextView kcalView;
    private TextView muscleView;
    private TextView boneView;
    private TextView resultView;
    private TextView measureResultView;
    private TextView compareView;
    private String genderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_result_layout);

        // A fresh launch reads the reading from the Intent; a recreated activity reads it back
        // from the keys written in onSaveInstanceState. The BMI is saved under "bmiStr" rather
        // than the extra's name "bmi".
        if (savedInstanceState == null) {
            rawData = this.getIntent().getStringExtra("data");
            bmi = this.getIntent().getStringExtra("bmi");
            calcMode = this.getIntent().getStringExtra("calog");
        } else {
            rawData = savedInstanceState.getString("data");
            bmi = savedInstanceState.getString("bmiStr");
            calcMode = savedInstanceState.getString("calog");
        }

        // On a restore, parseData has just written this same reading to preferences, so the
        // oldWeight it loads equals newWeight. The saved value must overwrite it afterwards, or
        // the comparison would wrongly show no change after a rotation.
        parseData(rawData);
        if (savedInstanceState != null) {
            oldWeight = savedInstanceState.getInt("oldWeight", oldWeight);
        }
        bindViews();
        showResults();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the raw string is saved, not the decoded fields, so every recreation decodes it
        // again.
        outState.putString("data", rawData);
        outState.putString("bmiStr", bmi);
        outState.putString("calog", calcMode);
        outState.putInt("oldWeight", oldWeight);
    }

    /**
     * Requires at least 15 space-separated hex tokens, because indices 3 through 14 are read and
     * tokens 0 to 2 are ignored. A shorter input or a non-hex token throws before any field is
     * set.
     */
    private void parseData(String input) {
        EvvoVio.circleLog("DEG", "数据样式：" + input);
        String[] parts = input.split(" ");
        EvvoVio.circleLog("DEG", "数据的长度：" + parts.length);
        // Each value is a big-endian pair of hex bytes, in tenths
        float weightVal = (Integer.parseInt(parts[3], 16) * 256 + Integer.parseInt(parts[4], 16)) / 10.0f;
        float fatVal = (Integer.parseInt(parts[5], 16) * 256 + Integer.parseInt(parts[6], 16)) / 10.0f;
        float waterVal = (Integer.parseInt(parts[7], 16) * 256 + Integer.parseInt(parts[8], 16)) / 10.0f;
        float boneVal = (Integer.parseInt(parts[9], 16) * 256 + Integer.parseInt(parts[10], 16)) / 10.0f;
        float muscleVal = (Integer.parseInt(parts[11], 16) * 256 + Integer.parseInt(parts[12], 16)) / 10.0f;
        float kcalVal = (Integer.parseInt(parts[13], 16) * 256 + Integer.parseInt(parts[14], 16)) / 10.0f;
        EvvoVio.circleLog("DEG", "体重：" + weightVal);
        EvvoVio.circleLog("DEG", "脂肪：" + fatVal);
        EvvoVio.circleLog("DEG", "水分：" + waterVal);
        EvvoVio.circleLog("DEG", "骨头：" + boneVal);
        EvvoVio.circleLog("DEG", "肌肉：" + muscleVal);
        EvvoVio.circleLog("DEG", "卡路里：" + kcalVal);
        EvvoVio.circleLog("DEG", "BMI：" + bmi);
        // Reads the previous weight first and then stores the new one, so the next reading
        // compares against this one.
        oldWeight = PreferenceUtils.getInt(this, "WeightData");
        // Same arithmetic as weightVal without the division, kept as an integer so the stored
        // value and the comparison avoid float rounding.
        newWeight = Integer.parseInt(parts[3], 16) * 256 + Integer.parseInt(parts[4], 16);
        PreferenceUtils.putInt(this, "WeightData", newWeight);
        EvvoVio.circleLog("DEG", "新体重：" + newWeight);
        EvvoVio.circleLog("DEG", "老的体重：" + oldWeight);
        weight = weightVal + "";
        fat = fatVal + "";
        water = waterVal + "";
        bone = boneVal + "";
        muscle = muscleVal + "";
        kcal = kcalVal + "";

        // "0".equals is used so that a null calcMode falls into the main-profile branch instead of
        // throwing.
        if (!"0".equals(calcMode)) {
            age= PreferenceUtils.getString(this, "AGE");
            height = PreferenceUtils.getString(this, "HEIGHT");
            genderCode = PreferenceUtils.getString(this, "SEX");
        } else {
            age= PreferenceUtils.getString(this, "TempAGE");
            height = PreferenceUtils.getString(this, "TempHEIGHT");
            genderCode = PreferenceUtils.getString(this, "TempSEX");
        }
    }

    /**
     * Must run before showResults, which writes into these views and attaches the click listener
     * to the help view found here.
     */
    private void bindViews() {
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.ll_title_back);
        backBtn.setOnClickListener(this);

        TextView titleLabel = (TextView) findViewById(R.id.tv_title);
        titleLabel.setText("智能体脂称");

        weightView = (TextView) findViewById(R.id.tv_weight);
        idealWeightView = (TextView) findViewById(R.id.tv_hweight);
        weightResultView = (TextView) findViewById(R.id.tv_weight_result);
        waterView = (TextView) findViewById(R.id.tv_water);
        waterResultView = (TextView) findViewById(R.id.tv_water_result);
        fatView = (TextView) findViewById(R.id.tv_fat);
        fatResultView = (TextView) findViewById(R.id.tv_fat_result);
        sexView = (TextView) findViewById(R.id.tv_sex);
        ageView = (TextView) findViewById(R.id.tv_age);
        heightView = (TextView) findViewById(R.id.tv_height);
        kcalView = (TextView) findViewById(R.id.tv_kcal);
        muscleView = (TextView) findViewById(R.id.tv_strong);
        boneView = (TextView) findViewById(R.id.tv_stone);

        RelativeLayout soundBtn = (RelativeLayout) findViewById(R.id.rl_sound_player);
        soundBtn.setOnClickListener(this);

        resultView = (TextView) findViewById(R.id.tv_result);
        measureResultView = (TextView) findViewById(R.id.tv_measure_result);
        compareView = (TextView) findViewById(R.id.complent);
        helpView = (TextView) findViewById(R.id.get_help);
    }

    private void showResults() {
        weightView.setText(weight);
        idealWeightView.setText(bmi);
        waterView.setText(water);
        fatView.setText(fat);
        kcalView.setText(kcal);
        muscleView.setText(muscle);
        boneView.setText(bone);
        String genderLabel;
        // Gender code "0" gets the first label; any other value, including null, gets the second,
        // matching how levelCode splits its tables.
        if ("0".equals(genderCode)) {
            genderLabel = "男";
            sexView.setText(genderLabel);
        } else {
            genderLabel = "女";
            sexView.setText(genderLabel);
        }
        ageView.setText(age);
        heightView.setText(height);
        // Each rating call parses age as an integer, so a missing or non-numeric stored age throws
        // here. Index "1" rates the BMI string passed in the Intent, "2" rates fat and "3" rates
        // water.
        weightResultView.setText(levelLabel(genderCode, age, bmi, "1"));
        fatResultView.setText(levelLabel(genderCode, age, fat, "2"));
        waterResultView.setText(levelLabel(genderCode, age, water, "3"));

        // The summary line and the tip both use the fat rating, not BMI or water.
        resultView.setText("测试结果：" + levelLabel(genderCode, age, fat, "2"));
        // pickTip also sets tipId, which later decides whether the sound button does anything.
        measureText = pickTip(levelCode(genderCode, age, fat, "2"));
        measureResultView.setText(measureText);
        showWeightChange();
        helpView.setText("帮助");
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(this);
    }

    /**
     * Works on the tenth-unit integers. For example, old 720 and new 700 take the second branch
     * with diff 2.0.
     */
    private void showWeightChange() {
        if (oldWeight == 0) {
            String str = "相比上一次测量数据" + "你的体重没有变化";
            compareView.setText(str);
        } else if (newWeight < oldWeight) {
            float diff = (oldWeight - newWeight) / 10.0f;
            String str = "相比上一次测量数据你的体重减轻了" + diff + "KG";
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            // The colour span starts at 16, the length of the fixed text before the number, and
            // covers only the number's characters. For a diff of 2.0 the text "2.0" has length 3,
            // so indices 16 to 19 are coloured.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0397ff")), 16, (diff + "").length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            compareView.setText(builder);
        } else if (newWeight == oldWeight) {
            String str = "相比上一次测量数据" + "你的体重没有变化";
            compareView.setText(str);
        } else {
            // Both colour branches use a 16-character prefix, so the span offsets stay valid as
            // long as the two texts keep that length.
            float diff = (newWeight - oldWeight) / 10.0f;
            String str = "相比上一次测量数据你的体重增加了" + diff + "KG";
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0397ff")), 16, (diff + "").length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            compareView.setText(builder);
        }
    }

    /**
     * Turns levelCode's 0 to 4 scale into display text, from lowest to highest. The default text
     * is the same as for code "2", so an unexpected code reads as normal.
     */
    private String levelLabel(String gender, String ageStr, String valStr, String idx) {
        String label = "正常";
        String code = levelCode(gender, ageStr, valStr, idx);
        if ("0".equals(code)) {
            label = "瘦";
        } else if ("1".equals(code)) {
            label = "偏瘦";
        } else if ("2".equals(code)) {
            label = "正常";
        } else if ("3".equals(code)) {
            label = "偏胖";
        } else if ("4".equals(code)) {
            label = "过胖";
        }
        return label;
    }

    /**
     * Returns a code from "0" to "4" as a string, starting from "2". Any idx other than "1", "2"
     * or "3" returns "2" unchanged. Age is parsed for every idx, even BMI, which ignores it. Each
     * table is a chain of strict less-than tests, so a value equal to a threshold falls into the
     * next band up.
     */
    private String levelCode(String gender, String ageStr, String valStr, String idx) {
        String code = "2";
        int age = Integer.parseInt(ageStr);
        if ("1".equals(idx)) {
            // For example, BMI 24.9 is below 25 and gives "2", while exactly 25.0 gives "3".
            float bmiVal = Float.parseFloat(valStr);
            if (bmiVal < 18.5f) {
                code = "1";
            } else if (bmiVal < 25) {
                code = "2";
            } else if (bmiVal < 30) {
                code = "3";
            } else {
                code = "4";
            }
        } else if ("2".equals(idx)) {
            float fatVal = Float.parseFloat(valStr);
            // For fat, a higher percentage gives a higher code. The two gender groups have
            // separate tables for age 30 and under, but both use the same thresholds above 30.
            // Example: gender "0", age 25, fat 20.0 is under 22.1 and gives "2".
            if ("0".equals(gender)) {
                if (age <= 30) {
                    if (fatVal < 12.1f) {
                        code = "0";
                    } else if (fatVal < 17.1f) {
                        code = "1";
                    } else if (fatVal < 22.1f) {
                        code = "2";
                    } else if (fatVal < 27.1f) {
                        code = "3";
                    } else {
                        code = "4";
                    }
                } else {
                    if (fatVal < 20.1f) {
                        code = "0";
                    } else if (fatVal < 25.1f) {
                        code = "1";
                    } else if (fatVal < 30.1f) {
                        code = "2";
                    } else if (fatVal < 35.1f) {
                        code = "3";
                    } else {
                        code = "4";
                    }
                }
            } else {
                if (age <= 30) {
                    if (fatVal < 18.1f) {
                        code = "0";
                    } else if (fatVal < 23.1f) {
                        code = "1";
                    } else if (fatVal < 28.1f) {
                        code = "2";
                    } else if (fatVal < 33.1f) {
                        code = "3";
                    } else {
                        code = "4";
                    }
                } else {
                    if (fatVal < 20.1f) {
                        code = "0";
                    } else if (fatVal < 25.1f) {
                        code = "1";
                    } else if (fatVal < 30.1f) {
                        code = "2";
                    } else if (fatVal < 35.1f) {
                        code = "3";
                    } else {
                        code = "4";
                    }
                }
            }
        } else if ("3".equals(idx)) {
            float waterVal = Float.parseFloat(valStr);
            // For water the scale is reversed: a lower percentage gives a higher code, so low body
            // water rates like high fat. Example: gender "0", age 40, water 50.0 is between 48.8
            // and 52.3 and gives "3".
            if ("0".equals(gender)) {
                if (age <= 30) {
                    if (waterVal < 50.2f) {
                        code = "4";
                    } else if (waterVal < 53.6f) {
                        code = "3";
                    } else if (waterVal < 57.1f) {
                        code = "2";
                    } else if (waterVal < 60.5f) {
                        code = "1";
                    } else {
                        code = "0";
                    }
                } else {
                    if (waterVal < 48.8f) {
                        code = "4";
                    } else if (waterVal < 52.3f) {
                        code = "3";
                    } else if (waterVal < 55.7f) {
                        code = "2";
                    } else if (waterVal < 59.1f) {
                        code = "1";
                    } else {
                        code = "0";
                    }
                }
            } else {
                if (age <= 30) {
                    if (waterVal < 41.1f) {
                        code = "4";
                    } else if (waterVal < 49.5f) {
                        code = "3";
                    } else if (waterVal < 53.0f) {
                        code = "2";
                    } else if (waterVal < 56.4f) {
                        code = "1";
                    } else {
                        code = "0";
                    }
                } else {
                    if (waterVal < 44.7f) {
                        code = "4";
                    } else if (waterVal < 48.1f) {
                        code = "3";
                    } else if (waterVal < 51.6f) {
                        code = "2";
                    } else if (waterVal < 55.0f) {
                        code = "1";
                    } else {
                        code = "0";
                    }
                }
            }
        }
        return code;
    }

    /**
     * Maps code 0 or 1 to the "Lighter" array, 2 to "Normal" and 3 or 4 to "Fat" in the asset's
     * JSON object. Any other code, or a missing key or malformed JSON, returns the built-in
     * default tip and leaves tipId empty.
     */
    private String pickTip(String level) {
        String tip = "瑜伽能让你在不知不觉中保持身形。";
        try {
            String jsonStr = AssetUtils.readText(this, "tipElect.txt");
            String category = "";
            JSONObject tipObj = new JSONObject(jsonStr);
            if ("0".equals(level) || "1".equals(level)) {
                category = "Lighter";
            } else if ("2".equals(level)) {
                category = "Normal";
            } else if ("3".equals(level) || "4".equals(level)) {
                category = "Fat";
            }

            if (category.length() > 0) {
                JSONArray tipArr = tipObj.getJSONArray(category);
                // nextInt(total) returns a value from 0 to length-1. An empty array therefore
                // leaves the default tip in place and tipId empty.
                int total = tipArr.length();
                if (total > 0) {
                    Random random = new Random();
                    int index = random.nextInt(total);
                    tip = tipArr.getString(index);
                    // The ID joins the category, array index and code, for example "Fat_2_3".
                    // onClick turns it into an audio file name through FileNameUtils.
                    tipId = category + "_" + index + "_" + level;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tip;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.rl_sound_player:
                // When no asset tip was chosen there is no ID to name an audio file, so the button
                // does nothing.
                if (tipId.length() > 0) {
                    // The spoken text rebuilds the same fat rating shown in resultView, followed
                    // by the tip that was displayed.
                    String outText = "测试结果：" + levelLabel(genderCode, age, fat, "2") + "," + measureText;
                    AlarmPlayer.getInstance().play(this, FileNameUtils.getFileName(tipId), outText, null, null, null, null);
                }
                break;
            case R.id.get_help:
                EvvoVio.circleLog("DEG", "跳转到帮助界面");
                Intent intent = new Intent();
                // The extra "catalog" = "3" is passed to ShowHelpActivity, which decides what it
                // means.
                intent.putExtra("catalog", "3");
                intent.setClass(this, ShowHelpActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Declared here but assigned in bindViews like the other views; showResults depends on it
     * being set.
     */
    private TextView helpView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback started by the sound button, so audio does not keep playing after the
        // screen is closed.
        AlarmPlayer.getInstance().stop();
    }
}
