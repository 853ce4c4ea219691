package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static com.yx.straightline.ui.me.MeTabJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.rennotro.MustChangedParams;
import com.yx.straightline.R;
import com.yx.straightline.handle.UpdateVersionTask;
import com.yx.straightline.lockpattern.LockPatternActivity;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.ForceUpdateActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.UpdateVersionActivity;
import com.yx.straightline.ui.me.activity.AboutAppActivity;
import com.yx.straightline.ui.me.activity.SetConfigActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update check at the start and on the about page, the about page's help; the lock pattern screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateJobTest {
    private final StubServer server = server();

    @After
    public void publishTheAppsOwnVersionAgain() {
        server.setPublishedVersion(MustChangedParams.versonCode, "0", "");
    }

    /** Runs the version check as MainActivity does and returns the screen it opened, or null. */
    private Activity check(String published, String remark) {
        int calls = server.calls().size();
        server.setPublishedVersion(published, remark, "修复问题");
        new UpdateVersionTask().execute();
        assertTrue(waitFor(() -> server.calls().subList(calls, server.calls().size()).contains("findAndroidAppVersionNum")));
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        return next[0];
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndOnTheAboutPageWhoseHelpShowsItsPage() throws Exception {
        server.setPublishedVersion("3.1.0", "0", "新增功能");
        MainActivity main = openMeTab("13908000031", "Kay");
        Activity update = startNext();
        assertTrue(update instanceof UpdateVersionActivity);
        assertEquals("新增功能", ((TextView) update.findViewById(R.id.tv_body)).getText().toString());

        tapRow(main, 5);
        SetConfigActivity config = (SetConfigActivity) startNext();
        tapRow(config, 4);
        AboutAppActivity about = (AboutAppActivity) startNext();
        assertEquals("版本：" + MustChangedParams.versonCode, ((TextView) about.findViewById(R.id.tv_show_version)).getText().toString());
        about.findViewById(R.id.about_update).performClick();
        assertTrue(startNext() instanceof UpdateVersionActivity);

        // help: the version notes page (the network broadcast is sticky on a phone)
        about.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        about.findViewById(R.id.about_help).performClick();
        Activity help = startNext();
        String url = shadowOf(((com.tencent.smtt.sdk.WebView) help.findViewById(R.id.webview)).getView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "pages/h5/versionNotes/index.html?isApple=2", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void theHelpPageStaysShownWhenTheNetworkDropsAndReturnsWithinASecond() {
        MainActivity main = openMeTab("13908000033", "Max");
        tapRow(main, 5);
        tapRow(startNext(), 4);
        Activity about = startNext();
        about.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        about.findViewById(R.id.about_help).performClick();
        Activity help = startNext();
        ConnectivityManager network = (ConnectivityManager) help.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        help.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(network).setActiveNetworkInfo(online);
        help.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, help.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.no_network).getVisibility());
    }

    @Test
    public void olderAndEqualVersionsOfferNothingAndANewerForcedOneForces() {
        openMeTab("13908000032", "Lou");
        startNext();
        assertNull(check("3.0.1", "1"));
        assertNull(check(MustChangedParams.versonCode, "1"));
        assertTrue(check("3.0.10", "1") instanceof ForceUpdateActivity);
    }

    @Test
    public void aFiveDotPatternIsShownAndAShortOneIsWrong() {
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        View view = lock.findViewById(R.id.lock);
        view.layout(0, 0, 300, 300);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        draw(view, new float[][]{{75, 75}, {150, 75}, {225, 75}, {225, 150}, {225, 225}});
        assertEquals("12369", ((TextView) lock.findViewById(R.id.text)).getText().toString());
        draw(view, new float[][]{{75, 75}, {150, 75}});
        assertEquals("绘制错误", ((TextView) lock.findViewById(R.id.text)).getText().toString());
    }

    private static void draw(View view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (float[] p : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }
}
