package com.dranelia;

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
import android.widget.TextView;

import com.cyvatix.CircleTask;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 梦想城网页：入口链接来自服务器，页面通过 JS 桥 contact 打开门票页或切到商城。 */
@RunWith(RobolectricTestRunner.class)
public class DraneLiaPageTest {

    @Test
    public void theDreamCityPageOpensItsTicketAndTheMallThroughTheJsBridge() throws Exception {
        MainActivity main = login("13910000201", "pw1234", "Dreamer");
        String entry = HomeActions.state(server()).links.get("1");
        new CircleTask(main, new Handler(), 1, -1).execute();
        assertTrue(waitFor(() -> entry.equals(DraneLiaManager.getInstance().getEntryUrl())));

        DraneLiaManager.getInstance().enter(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        // the system keeps the network state as a sticky broadcast, delivered when the page registers
        main.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Activity page = Robolectric.buildActivity(DraneLiaOfHtml.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(entry, shadowOf(web).getLastLoadedUrl());
        assertEquals("梦想城", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        Object bridge = shadowOf(web).getJavascriptInterface("contact");
        bridge.getClass().getMethod("receiverMsg", String.class).invoke(bridge, entry + "#ticket");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry + "#ticket", shadowOf(web).getLastLoadedUrl());
        assertEquals("我的门票", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        bridge.getClass().getMethod("receiverMsg", String.class).invoke(bridge, "javascript:alert(1)");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry + "#ticket", shadowOf(web).getLastLoadedUrl());

        bridge.getClass().getMethod("loginMall").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(main.findViewById(R.id.rl_mall).isSelected());
    }
}
