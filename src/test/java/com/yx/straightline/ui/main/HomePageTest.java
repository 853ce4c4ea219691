package com.yx.straightline.ui.main;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorsaria.DorsaRia;
import com.dranelia.DraneLiaOfHtml;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.stubserver.Json;
import com.yx.straightline.dailyguess.DailyGuessListActivity;
import com.yx.straightline.newmedical.BannerDataManager;
import com.yx.straightline.newmedical.HealthyGuideActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity;
import com.yx.straightline.ui.msg.CircleTeam;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.MyShareWebViewActivity;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity;
import com.yx.straightline.ui.msg.messagefragment.ContactInfo;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.cycleviewpager.CycleViewPager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

/** 首页：轮播图、服务格子、定位与天气、昼夜背景、断网时的缓存；圆形团队的通知；把网页分享给好友。 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private static CycleViewPager banners(MainActivity main) {
        return (CycleViewPager) main.getFragmentManager().findFragmentById(R.id.advs_show);
    }

    private static int bannerCount(MainActivity main) {
        CycleViewPager pager = banners(main);
        return pager.getViewPager().getAdapter() == null ? 0 : pager.getViewPager().getAdapter().getCount();
    }

    @Test
    public void theHomePageShowsBannersServicesAndWeatherAndItsTilesOpenTheirScreens() {
        // the system's sticky network broadcast reaches the home page's receiver as it registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity main = login("13910100001", "pw1234", "Home");
        assertTrue(main.findViewById(R.id.rl_main).isSelected());
        // three banners wrapped for the endless loop: C, A, B, C, A
        assertTrue(waitFor(() -> bannerCount(main) == 5));
        SourcePanel third = (SourcePanel) main.findViewById(R.id.main_fragment_third_grid);
        assertTrue(waitFor(() -> third.getAdapter().getCount() == 4));
        assertEquals("商城", ((TextView) third.getAdapter().getView(0, null, third).findViewById(R.id.main_grid_tv)).getText());

        PreferenceUtils.putString(main, "city", "宁波市");
        main.sendBroadcast(new Intent("updateLocation"));
        TextView sky = (TextView) main.findViewById(R.id.tv_show_weather);
        assertTrue(waitFor(() -> sky.getText().length() > 0));
        assertEquals("宁波市", ((TextView) main.findViewById(R.id.tv_show_location)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_show_weather_temp)).getText().toString().endsWith("°"));

        // the first banner (梦想城) opens the dream city page
        ((View) banners(main).getViewPager().getAdapter().instantiateItem(banners(main).getViewPager(), 1)).performClick();
        assertEquals(DraneLiaOfHtml.class, startNext().getClass());

        // a service tile opens its page in the mall web view (the network broadcast is sticky on a phone)
        third.getAdapter().getView(0, null, third).findViewById(R.id.rl_out).performClick();
        Activity page = startNext();
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActions.state(server()).services.get(0).get("Link"),
                shadowOf(((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView()).getLastLoadedUrl());

        // the fixed tiles: 百宝箱, 云健康 (guide the first time), 我的客服, 每日一猜, 圆梦0.1, 敲金蛋
        Class<?>[] screens = {ShowMySafeBoxActivity.class, HealthyGuideActivity.class, ShareWebViewActivity.class,
                DailyGuessListActivity.class, ShareWebViewActivity.class, DorsaRia.class};
        SourcePanel fixed = (SourcePanel) main.findViewById(R.id.main_fragment_grid);
        for (int i = 0; i < screens.length; i++) {
            fixed.getAdapter().getView(i, null, fixed).findViewById(R.id.rl_out).performClick();
            assertEquals(screens[i], startNext().getClass());
        }
    }

    @Test
    public void offlineTheHomePageShowsTheCachedBanners() throws Exception {
        MainActivity main = login("13910100002", "pw1234", "Offline");
        assertTrue(waitFor(() -> bannerCount(main) == 5));
        BannerDataManager.getInstance().setBanners(new JSONArray());
        int calls = server().calls().size();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> BannerDataManager.getInstance().getBannerItems().size() == 3));
        assertFalse(server().calls().subList(calls, server().calls().size()).contains("bannerList"));
    }

    @Test
    public void aCircleTeamNoticeIsStoredAcknowledgedAndShownInTheCircleTeamChat() {
        MainActivity main = login("13910100004", "pw1234", "Notice");
        String me = server().store.byPhone("13910100004").id;
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class.getName());
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        HomeActions.postCircleNotice(server(), me, "公告", "欢迎使用圆形");
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> HomeActions.state(server()).circleNotices.isEmpty()));
        Activity team = Robolectric.buildActivity(CircleTeam.class, new Intent().putExtra("userId", "0")).setup().get();
        ListView list = (ListView) team.findViewById(R.id.circleteam_listView);
        assertEquals("欢迎使用圆形", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message)).getText().toString());
        team.findViewById(R.id.circle_website).performClick();
        assertEquals(server().baseUrl() + "files/home.html", shadowOf((WebView) team.findViewById(R.id.companyweb)).getLastLoadedUrl());
    }

    @Test
    public void aPageSharedToAFriendArrivesAsALinkMessageInTheirChat() {
        MainActivity main = login("13910100005", "pw1234", "Sharer");
        String friend = server().registerUser("13910100006", "pw1234", "Friend");
        Activity share = Robolectric.buildActivity(MyShareWebViewActivity.class, new Intent().putExtra("shareUrl", "http://h/p")
                .putExtra("shareTitle", "活动").putExtra("shareContant", "来看看")).setup().get();
        SourcePanel grid = (SourcePanel) share.findViewById(R.id.grid_view);
        grid.performItemClick(null, 0, 0);   // 圆形 → pick a contact
        ContactInfo contact = new ContactInfo();
        contact.setUserId(friend);
        HeadImageManager.getInstance().getTransmitContactListener().onContactSelected(contact);
        assertTrue(waitFor(share::isFinishing));
        ChatActions.ChatMsg sent = ChatActions.messages.get(ChatActions.messages.size() - 1);
        assertEquals(friend, sent.to);
        assertEquals("[链接]活动\nhttp://h/p", new String(Base64.getDecoder().decode(Json.str(sent.push.get("Msg"))), StandardCharsets.UTF_8));
    }

    @Test
    public void theHeaderIsNightBefore7AndFrom18() {
        MainActivity main = login("13910100003", "pw1234", "Night");
        int hour = new Date().getHours();
        ImageView head = (ImageView) main.findViewById(R.id.iv_head_page);
        if (hour > 6 && hour < 18) {
            assertNull(head.getBackground());
        } else {
            assertEquals(R.drawable.main_background_night, shadowOf(head.getBackground()).getCreatedFromResId());
        }
    }
}
