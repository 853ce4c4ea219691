package com.yx.straightline.ui.medical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
    public void tappingTwoBodyPartsInTurnHighlightsEachAndListsItsDiseases() {
        Activity center = HealthTabTest.fromHealthTab(login("13907000003", "pw1234", "Parts"), R.id.rl_healthy_center);
        ((GridView) center.findViewById(R.id.health_center_gridview)).performItemClick(null, 0, 0); // 智能导诊
        Activity guide = startNext();
        guide.findViewById(R.id.rl_show_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView parts = (ListView) guide.findViewById(R.id.lv_position);
        ListView diseases = (ListView) guide.findViewById(R.id.lv_disease);
        TextView neck = (TextView) parts.getChildAt(1).findViewById(R.id.tv_guide_position);
        assertEquals("颈部", neck.getText().toString());
        tap(neck);
        assertEquals("颈部疼痛", ((TextView) diseases.getChildAt(0).findViewById(R.id.tv_guide_disease)).getText().toString());
        assertEquals(Color.WHITE, background(parts.getChildAt(1)));
        TextView chest = (TextView) parts.getChildAt(2).findViewById(R.id.tv_guide_position);
        assertEquals("胸部", chest.getText().toString());
        tap(chest);
        assertEquals("胸痛", ((TextView) diseases.getChildAt(0).findViewById(R.id.tv_guide_disease)).getText().toString());
        assertEquals(Color.WHITE, background(parts.getChildAt(2)));
        assertEquals(Color.parseColor("#F2F7FA"), background(parts.getChildAt(1)));
    }

    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.rl_guide_position).getBackground()).getColor();
    }

    /** 手指点在这个视图的中间 */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownQuestionNumberShowsComingSoon() {
        Intent intent = new Intent().putExtra("num", "9999").putExtra("disease", "x");
        Activity question = Robolectric.buildActivity(IntelligentGuide.class, intent).setup().get();
        assertEquals("敬请期待!", ((TextView) question.findViewById(R.id.edite_text)).getText().toString());
        assertEquals(View.VISIBLE, question.findViewById(R.id.btn_back).getVisibility());
    }
}
