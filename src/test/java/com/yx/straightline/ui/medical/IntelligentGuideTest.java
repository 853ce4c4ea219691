package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;

import com.yx.straightline.R;
import com.yx.straightline.ui.medical.intelligenceguide.IntelligenceGuideActivity;
import com.yx.straightline.newmedical.HealthTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 智能导诊：选部位和症状，按 disease.txt 的是/否问题走到就诊建议。 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentGuideTest {

    @Test
    public void pickASymptomAndAnswerToTheAdvice() {
        Activity center = HealthTabTest.fromHealthTab(login("13907000001", "pw1234", "Guide"), R.id.rl_healthy_center);
        ((GridView) center.findViewById(R.id.health_center_gridview)).performItemClick(null, 0, 0); // 智能导诊
        Activity guide = startNext();
        assertEquals(IntelligenceGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.rl_show_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView diseases = (ListView) guide.findViewById(R.id.lv_disease);
        assertEquals("头痛", ((TextView) diseases.getChildAt(0).findViewById(R.id.tv_guide_disease)).getText().toString());
        diseases.getChildAt(0).findViewById(R.id.rl_guide_disease).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity question = startNext();
        assertTrue(question instanceof IntelligentGuide);
        TextView text = (TextView) question.findViewById(R.id.edite_text);
        assertEquals("是否伴有发热？", text.getText().toString());
        question.findViewById(R.id.no_button).performClick();
        assertEquals("是否伴有恶心、呕吐？", text.getText().toString());
        question.findViewById(R.id.yes_button).performClick();
        assertTrue(text.getText().toString().startsWith("就诊建议：\n可能为偏头痛"));
        assertEquals(View.GONE, question.findViewById(R.id.ll_yes).getVisibility());
        assertEquals("诊断结果", ((TextView) question.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anUnknownQuestionNumberShowsComingSoon() {
        Intent intent = new Intent().putExtra("num", "9999").putExtra("disease", "x");
        Activity question = Robolectric.buildActivity(IntelligentGuide.class, intent).setup().get();
        assertEquals("敬请期待!", ((TextView) question.findViewById(R.id.edite_text)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.btn_back).getVisibility());
    }
}
