package com.yx.straightline.ui.login;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.login.RegisterJobTest.codeArrives;
import static com.yx.straightline.ui.login.RegisterJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.StubServer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1, old flow: LoginActivity (started by the force-exit dialog) "register", and the phone unbinding it offers. */
@RunWith(RobolectricTestRunner.class)
public class OldRegisterFlowTest {
    private final StubServer server = server();

    @Test
    public void theOldScreensRegisterAPhone() {
        Activity register = askCode("13903000041");
        codeArrives("13903000041");
        type(register, R.id.et_phone_check, server.lastCode("13903000041"));
        register.findViewById(R.id.nextBtn).performClick();
        Activity next = startNext();
        type(next, R.id.et_phonenum, "Old");
        type(next, R.id.et_psw, "oldpw41");
        type(next, R.id.et_psw_check, "oldpw41");
        next.findViewById(R.id.btn_complete).performClick();
        Activity info = startNext();
        assertTrue(info instanceof RegisterSetInfoActivity);
        info.findViewById(R.id.tv_next).performClick();
        Activity[] done = new Activity[1];
        assertTrue(waitFor(() -> (done[0] = startNext()) != null));
        assertTrue(done[0] instanceof RegisterSuccessActivity);
        assertEquals("oldpw41", server.store.byPhone("13903000041").password);
    }

    @Test
    public void theOldInfoScreenRegistersTheBirthYearItShows() {
        Activity info = Robolectric.buildActivity(RegisterSetInfoActivity.class, new Intent()
                .putExtra("userName", "13903000043").putExtra("passWord", "oldpw43").putExtra("nickName", "Old"))
                .setup().get();
        info.findViewById(R.id.tv_next).performClick();
        assertTrue(waitFor(() -> server.store.byPhone("13903000043") != null));
        String shown = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 40); // the year pickers' default
        assertEquals(shown, server.store.byPhone("13903000043").birthYear);
    }

    @Test
    public void aRegisteredPhoneIsUnboundFromItsOldAccount() {
        String userId = server.registerUser("13903000042", "secret42", "FortyTwo");
        askCode("13903000042");
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.btn_dright) != null));
        shown[0].findViewById(R.id.btn_dright).performClick();
        Activity unbind = startNext();
        assertTrue(unbind instanceof UnBundActivity);
        unbind.findViewById(R.id.tv_get_check).performClick();
        codeArrives("13903000042");
        type(unbind, R.id.et_phone_check, server.lastCode("13903000042"));
        unbind.findViewById(R.id.nextBtn).performClick();
        assertTrue(waitFor(() -> server.store.byPhone("13903000042") == null));
        assertEquals("", server.store.byId(userId).phone);
    }

    /** LoginActivity "register" → RegisterActivity, phone typed, "get code" clicked. */
    private Activity askCode(String phone) {
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.btnregister).performClick();
        Activity register = startNext();
        assertTrue(register instanceof RegisterActivity);
        type(register, R.id.et_phonenum, phone);
        register.findViewById(R.id.tv_get_check).performClick();
        return register;
    }
}
