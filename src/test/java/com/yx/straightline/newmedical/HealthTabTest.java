package com.yx.straightline.newmedical;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.mall.MallCircleWebViewActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.medical.BlueToothConnectActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.cycleviewpager.CycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 健康页（主界面第 3 个标签）、云健康首页（首次先看引导）、健康中心的横幅。 */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {

    /** 主界面的健康标签页里点一项，返回它打开的界面 */
    public static Activity fromHealthTab(MainActivity main, int itemId) {
        main.findViewById(R.id.rl_medical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(itemId).performClick();
        return startNext();
    }

    /** 首页的「云健康」格子 */
    public static Activity openCloudHealth(MainActivity main) {
        SourcePanel tiles = (SourcePanel) main.findViewById(R.id.main_fragment_grid);
        tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.rl_out).performClick();
        return startNext();
    }

    /** 网络状态是粘性广播：注册时即收到（首次加载横幅） */
    private static void online() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean bannersShown(CycleViewPager pager, int views) {
        return pager.getViewPager().getAdapter() != null && pager.getViewPager().getAdapter().getCount() == views;
    }

    private static void tapBanner(CycleViewPager pager, int index) {
        ((View) pager.getViewPager().getAdapter().instantiateItem(pager.getViewPager(), index)).performClick();
    }

    @Test
    public void theHealthTabListsMyDevicesAndItsBannerLeadsToTheMall() {
        online();
        MainActivity main = login("13907100001", "pw1234", "Tab");
        main.findViewById(R.id.rl_medical).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyLinearListView devices = (MyLinearListView) main.findViewById(R.id.lv_medical_devices);
        assertEquals(2, devices.getChildCount()); // 默认已添加：耳温枪、血糖仪
        devices.getChildAt(0).performClick();
        Intent ear = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlueToothConnectActivity.class.getName(), ear.getComponent().getClassName());
        assertEquals(2, ear.getIntExtra("CATALOG", 0));

        CycleViewPager pager = (CycleViewPager) main.getFragmentManager().findFragmentById(R.id.advs_show_medical);
        assertTrue(waitFor(() -> bannersShown(pager, 5)));
        tapBanner(pager, 3); // 商城 (LoginMall)
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.rl_mall).isSelected());
    }

    @Test
    public void theFirstVisitShowsTheGuideThenTheCloudHealthHome() {
        MainActivity main = login("13907100002", "pw1234", "Cloud");
        Activity guide = openCloudHealth(main);
        assertEquals(HealthyGuideActivity.class, guide.getClass());
        TextView next = (TextView) guide.findViewById(R.id.tv_click_button);
        next.performClick();
        assertEquals("好，了解咯", next.getText().toString());
        next.performClick();
        assertTrue(guide.isFinishing());
        assertEquals("1", PreferenceUtils.getString(guide, "isFirstInCloudHealthy"));
        Activity home = startNext();
        assertEquals(CloudHealthyActivity.class, home.getClass());

        MyLinearListView devices = (MyLinearListView) home.findViewById(R.id.lv_medical_devices);
        devices.getChildAt(1).performClick(); // 血糖仪：先问饭前还是饭后
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        Intent sugar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, sugar.getIntExtra("CATALOG", 0));
        assertEquals(1, sugar.getIntExtra("isAfterMeal", -1));
        home.findViewById(R.id.rl_healthy_center).performClick();
        assertEquals(HealthCenterActivity.class, startNext().getClass());
        assertEquals(CloudHealthyActivity.class, openCloudHealth(main).getClass()); // 再次进入：直接到首页
    }

    @Test
    public void aHealthCenterBannerOpensItsPage() {
        online();
        login("13907100003", "pw1234", "Center");
        HealthCenterActivity center = Robolectric.buildActivity(HealthCenterActivity.class).setup().get();
        CycleViewPager pager = (CycleViewPager) center.getFragmentManager().findFragmentById(R.id.advs_show);
        assertTrue(waitFor(() -> bannersShown(pager, 5)));
        tapBanner(pager, 2); // 活动
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallCircleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("活动", page.getStringExtra("titleFlag"));
        assertTrue(page.getStringExtra("url").contains("jz_act_id=1"));
    }
}
