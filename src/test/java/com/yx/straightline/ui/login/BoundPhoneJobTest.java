package com.yx.straightline.ui.login;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.login.PasswordJobTest.openAccountItem;
import static com.yx.straightline.ui.login.RegisterJobTest.dialogShows;
import static com.yx.straightline.ui.login.RegisterJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: change the bound phone, from 帐号与安全 → SetUpdatePhoneActivity, and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BoundPhoneJobTest {
    private final StubServer server = server();

    @Test
    public void theBoundPhoneChangesOnTheServerAndInTheApp() {
        AppTestSupport.login("13903000031", "secret31", "ThirtyOne");
        String userId = server.store.byPhone("13903000031").id;
        Activity screen = requestCode("13903000032");
        type(screen, R.id.check_new_num, server.lastCode("13903000032"));
        type(screen, R.id.update_old_pwd, "secret31");
        screen.findViewById(R.id.get_help).performClick();
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("13903000032", server.store.byId(userId).phone);
        assertEquals("13903000032", PreferenceUtils.getString(screen, "LOGINTEL"));
        assertEquals(null, server.store.byPhone("13903000031"));
    }

    @Test
    public void aTakenPhoneAWrongCodeOrAWrongPasswordChangeNothing() {
        AppTestSupport.login("13903000033", "secret33", "ThirtyThree");
        server.registerUser("13903000034", "secret34", "ThirtyFour");
        Activity taken = openAccountItem(1);
        type(taken, R.id.update_new_num, "13903000034");
        taken.findViewById(R.id.get_num).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("此账号已经被绑定")));

        Activity screen = requestCode("13903000035");
        type(screen, R.id.check_new_num, "x");
        type(screen, R.id.update_old_pwd, "secret33");
        screen.findViewById(R.id.get_help).performClick();
        assertTrue(dialogShows("验证码输入有误"));
        type(screen, R.id.check_new_num, server.lastCode("13903000035"));
        type(screen, R.id.update_old_pwd, "wrong33");
        screen.findViewById(R.id.get_help).performClick();
        assertTrue(dialogShows("密码错误"));
        assertFalse(screen.isFinishing());
        assertEquals("13903000033", server.store.byPhone("13903000033").phone);
    }

    /** Opens SetUpdatePhoneActivity from 帐号与安全 and asks a code for the new phone. */
    private Activity requestCode(String phone) {
        Activity screen = openAccountItem(1);
        type(screen, R.id.update_new_num, phone);
        screen.findViewById(R.id.get_num).performClick();
        assertTrue(waitFor(() -> server.lastCode(phone) != null
                && ((android.widget.TextView) screen.findViewById(R.id.get_num)).getText().toString().startsWith("重发")));
        return screen;
    }
}
