package com.yx.straightline.ui.mall;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.utils.floatwindow.FxService;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** 商城标签：商城首页带 sessionId 打开，断网时显示网络错误条；show_mall 广播切到商城。 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    @Test
    public void theMallTabOpensTheShopForThisSessionAndShowsTheNetError() {
        MainActivity main = login("13910000101", "pw1234", "Shopper");
        main.findViewById(R.id.rl_mall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mall = main.findViewById(R.id.net_status_bar).getRootView();
        WebView web = (WebView) mall.findViewById(R.id.webview);
        String session = PreferenceUtils.getString(main, "sessionId");
        assertEquals(server().baseUrl() + "files/wapshop.html?sessionId=" + session, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.net_status_bar).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.net_status_bar).getVisibility());
    }

    @Test
    public void theFloatingShopWindowKeepsTheShopPageForThisSession() {
        MainActivity main = login("13910000103", "pw1234", "Floater");
        Robolectric.buildService(FxService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(main.getApplication().getSystemService(Context.WINDOW_SERVICE));
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) wm.getViews().get(wm.getViews().size() - 1).findViewById(R.id.webview);
        String session = PreferenceUtils.getString(main, "sessionId");
        assertEquals("https://www.shop.example/wapshop?sessionId=" + session, shadowOf(web.getView()).getLastLoadedUrl());
    }

    @Test
    public void showMallSwitchesToTheMallTab() {
        MainActivity main = login("13910000102", "pw1234", "Banner");
        main.sendBroadcast(new Intent("show_mall"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.rl_mall).isSelected());
        assertTrue(main.findViewById(R.id.webview).isShown());
    }
}
