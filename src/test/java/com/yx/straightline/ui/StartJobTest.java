package com.yx.straightline.ui;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dalnetia.service.ServiceOne;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.login.WelcomeActivity;
import com.yx.straightline.ui.main.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, the guide on the first run, the login screen, and a login into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private final StubServer server = server();

    @Test
    public void firstRunShowsTheGuideAndItsLastPageOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity welcome = startNext();
        assertTrue(welcome instanceof WelcomeActivity);

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.guide_container);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertTrue(startNext() instanceof LoginActivityNew);
    }

    @Test
    public void theStartStartsTheKeepAliveService() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> ServiceOne.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void aRegisteredUserLogsInAndMainActivityShows() {
        server.registerUser("13800000001", "secret1", "Tom");
        LoginActivityNew login = login("13800000001", "secret1");
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aUserOfAnInstallOlderThanVersion7WithChatTablesLogsIn() {
        String id = server.registerUser("13800000004", "secret4", "Lee");
        // the user's database as an install of version 6 left it, already holding the chat message tables
        File file = RuntimeEnvironment.getApplication().getDatabasePath("straightline_" + id + ".db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table oneChatMsg_indexTable(_id integer primary key autoincrement)");
        old.execSQL("create table groupChatMsg_indexTable(_id integer primary key autoincrement)");
        old.setVersion(6);
        old.close();

        login("13800000004", "secret4");
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
    }

    @Test
    public void aWrongPasswordIsToldAndStaysOnTheLoginScreen() {
        server.registerUser("13800000002", "secret2", "Ann");
        LoginActivityNew login = login("13800000002", "wrong-pw");
        assertTrue(waitFor(() -> ShadowToast.showedToast("密码错误")));
        assertNull(startNext());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyUserNameIsRefusedBeforeAnyRequest() {
        long before = logins();
        login("", "secret3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, logins());
        assertNull(startNext());
    }

    private long logins() {
        return server.calls().stream().filter("login"::equals).count();
    }

    private LoginActivityNew login(String name, String password) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }
}
