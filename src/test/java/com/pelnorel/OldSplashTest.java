package com.pelnorel;

import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yx.straightline.AppTestSupport;
import com.yx.straightline.ui.login.LoginActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older app's splash: after its fade it opens the old login screen, or logs in silently when auto-login is on. */
@RunWith(RobolectricTestRunner.class)
public class OldSplashTest {

    private Activity afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        return next[0];
    }

    @Test
    public void withoutAutoLoginTheOldLoginScreenOpens() {
        AppTestSupport.server();
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isAutomaticallyLogin", "");
        assertTrue(afterSplash() instanceof LoginActivity);
    }

    @Test
    public void withAutoLoginTheUserLandsOnTheMainScreen() {
        AppTestSupport.login("13912000001", "secret12", "Old");
        while (startNext() != null) {
        }
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "isAutomaticallyLogin", "2");
        assertTrue(afterSplash() instanceof MainActivity);
    }
}
