package com.dorsaria;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.cyvatix.CircleTask;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.widget.whiltelistmanager.WhiteListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 敲金蛋入口页：服务器给的链接在网页里打开，白名单内的页面可跳转，分享按钮进入分享面板。 */
@RunWith(RobolectricTestRunner.class)
public class EggPageTest {

    @Test
    public void theEggEntryOpensItsPageFollowsWhiteListedLinksAndShares() throws Exception {
        MainActivity main = login("13910000401", "pw1234", "Egg");
        String egg = HomeActions.state(server()).links.get("2");
        new CircleTask(main, new Handler(), 1, -1).execute();
        assertTrue(waitFor(() -> egg.equals(ConnectManager.getInstance().getEntryUrl())
                && WhiteListManager.getInstance().isInWhiteList(egg)));

        ConnectManager.getInstance().open(main, ConnectManager.getInstance().getEntryUrl());
        Intent next = shadowOf(main).getNextStartedActivity();
        main.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity page = Robolectric.buildActivity(DorsaRia.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(egg, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("contact");
        bridge.getClass().getMethod("receiverMsg", String.class).invoke(bridge, egg + "#go");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(egg + "#go", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.btn_get_button).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(egg, share.getStringExtra("url"));
    }
}
