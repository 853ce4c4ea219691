package com.yx.straightline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.rennotro.CircleBaseUrl;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One stub server for the whole test run (the app keeps its base URL in static fields), and looper helpers. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("circle.base.url", server.baseUrl());
        }
        CircleBaseUrl.BASE_URL = server.baseUrl();
        return server;
    }

    /**
     * Registers the user on the stub server if needed and logs in from the login screen, as a user does; returns the
     * MainActivity that shows.
     */
    public static MainActivity login(String phone, String password, String nickname) {
        if (server().store.byPhone(phone) == null) {
            server().registerUser(phone, password, nickname);
        }
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        Activity[] next = new Activity[1];
        if (!waitFor(() -> (next[0] = startNext()) != null) || !(next[0] instanceof MainActivity)) {
            throw new IllegalStateException("login failed for " + phone);
        }
        settle();
        return (MainActivity) next[0];
    }

    /** Runs the main looper until the stub server has had no new request for 300 ms (what the login started is loaded), 10 s at most. */
    private static void settle() {
        long[] last = {-1, 0};
        waitFor(() -> {
            int n = server().calls().size();
            if (n != last[0]) {
                last[0] = n;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] >= 300;
        });
    }

    /** Runs the main looper until the condition holds (the stub server answers on other threads), 10 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next screen the app started, as the system would start it, or null. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
