package com.yx.straightline;

import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;

import android.app.Activity;

import com.yx.straightline.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the stub server, then the app launched from its launcher activity the way the
 * system does it, twice (the first start and a later one), printing each screen that shows.
 * Run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        System.out.println("stub server: " + AppTestSupport.server().baseUrl());
        for (String start : new String[] {"first start", "next start"}) {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println(start + ": " + screen.getClass().getSimpleName());
            Activity[] next = new Activity[1];
            while (waitFor(() -> (next[0] = startNext()) != null)) {
                screen = next[0];
                System.out.println(start + ": " + screen.getClass().getSimpleName());
            }
            System.out.println(start + " shows " + screen.getClass().getName());
        }
    }
}
