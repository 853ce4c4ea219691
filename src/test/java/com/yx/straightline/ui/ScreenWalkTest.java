package com.yx.straightline.ui;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.yx.straightline.R;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first screens on a phone of 360 by 740 dp, walked by touch from the start: the guide, the login screen and the
 * two screens it opens, then each tab. On each screen every shown control (a view with a click listener, or a text
 * field) has a size, lies on the screen once scrolled into view, and takes a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    @Test
    public void theFirstScreensAreUsableOnA360By740dpPhone() {
        server().registerUser("13800000740", "secret740", "Walker");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity guide = startNext();
        ((ViewPager) guide.findViewById(R.id.guide_container)).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = guide.getWindow().getDecorView();
        touch(page, page.getWidth() / 2f, page.getHeight() / 2f);
        Activity login = startNext();
        assertTrue(login instanceof LoginActivityNew);
        checkControls(login);

        for (int opens : new int[] {R.id.btnregister, R.id.forget_pwd}) {
            touch(login.findViewById(opens));
            Activity next = startNext();
            checkControls(next);
            next.finish();
        }

        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000740");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret740");
        touch(login.findViewById(R.id.btnlogin));
        Activity[] main = new Activity[1];
        assertTrue(waitFor(() -> (main[0] = startNext()) != null));
        assertTrue(main[0] instanceof MainActivity);
        for (int tab : new int[] {R.id.rl_main, R.id.fl_msg, R.id.rl_medical, R.id.rl_mall, R.id.rl_me}) {
            touch(main[0].findViewById(tab));
            checkControls(main[0]);
        }
    }

    private static void checkControls(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        check(screen, screen.findViewById(android.R.id.content));
    }

    private static void check(Activity screen, View view) {
        if (!view.isShown() || view instanceof AdapterView || view instanceof ViewPager) {
            return;
        }
        if (view.hasOnClickListeners() || view instanceof EditText) {
            String name = screen.getClass().getSimpleName() + "'s " + (view.getId() == View.NO_ID
                    ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId()));
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            View root = view.getRootView();
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
            if (view.isEnabled()) {
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                boolean pressed = pressed(view);
                root.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, x, y));
                assertTrue(name + " is not reached by a touch", pressed);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Whether the view, or a control inside it, shows pressed. */
    private static boolean pressed(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressed(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void touch(View root, float x, float y) {
        root.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        root.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
