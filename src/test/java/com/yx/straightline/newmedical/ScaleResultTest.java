package com.yx.straightline.newmedical;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.newmedical.electronicbalance.ScaleResultActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 体脂秤结果页：解析秤的数据帧，按 BMI 分级。 */
@RunWith(RobolectricTestRunner.class)
public class ScaleResultTest {
    // D2 帧：体重 0x02D0=72.0kg，脂肪 20.0%，水分 55.0%，骨量 3.0kg，肌肉 50.0kg，卡路里 1600.0
    private static final String FRAME = "D2 00 00 02 D0 00 C8 02 26 00 1E 01 F4 3E 80";

    private Activity result(String bmi) {
        PreferenceUtils.putString(MainApplication.getInstance(), "AGE", "30");
        PreferenceUtils.putString(MainApplication.getInstance(), "HEIGHT", "175");
        PreferenceUtils.putString(MainApplication.getInstance(), "SEX", "0");
        Intent intent = new Intent().putExtra("data", FRAME).putExtra("bmi", bmi).putExtra("calog", "1");
        return Robolectric.buildActivity(ScaleResultActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theFrameIsReadAndTheBmiGraded() {
        Activity normal = result("23.5");
        assertEquals("72.0", text(normal, R.id.tv_weight));
        assertEquals("55.0", text(normal, R.id.tv_water));
        assertEquals("正常", text(normal, R.id.tv_weight_result));
        assertEquals("偏瘦", text(result("18.0"), R.id.tv_weight_result));
        assertEquals("偏胖", text(result("27.0"), R.id.tv_weight_result));
        assertEquals("过胖", text(result("31.0"), R.id.tv_weight_result));
    }

    @Test
    public void theWeightChangeStaysAfterTheScreenTurns() {
        result("23.5"); // 资料：30 岁、175cm、男
        PreferenceUtils.putInt(MainApplication.getInstance(), "WeightData", 700); // 上一次 70.0kg
        Intent intent = new Intent().putExtra("data", FRAME).putExtra("bmi", "23.5").putExtra("calog", "1");
        ActivityController<ScaleResultActivity> screen = Robolectric.buildActivity(ScaleResultActivity.class, intent).setup();
        assertEquals("相比上一次测量数据你的体重增加了2.0KG", text(screen.get(), R.id.complent));
        screen.recreate();
        assertEquals("相比上一次测量数据你的体重增加了2.0KG", text(screen.get(), R.id.complent));
    }
}
