package com.yx.straightline.ui.login;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: register with phone and SMS code, from the login screen's "register", and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    private final StubServer server = server();

    @Test
    public void aNewPhoneRegistersAndLogsInToMainActivity() {
        CheckPhoneNumberActivity check = toCodeScreen("13903000001");
        type(check, R.id.et_check_number, server.lastCode("13903000001"));
        check.findViewById(R.id.next_step_button).performClick();
        RegisiterSetInfoActivity info = (RegisiterSetInfoActivity) startNext();
        type(info, R.id.et_my_nickname, "Reg");
        type(info, R.id.et_my_password, "abc123");
        type(info, R.id.et_check_password, "abc123");
        pickBirthYear(info);
        info.findViewById(R.id.btn_register_success).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof RegisterSuccessActivity);
        assertEquals("abc123", server.store.byPhone("13903000001").password);
        next[0].findViewById(R.id.lastlogin).performClick();
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
    }

    @Test
    public void aRegisteredPhoneIsToldSoAndNoCodeIsSent() {
        server.registerUser("13903000002", "secret2", "Two");
        inputPhone("0", "13903000002");
        assertTrue(waitFor(() -> dialogShows("该手机号码已被注册，是否直接登录 ")));
        assertNull(server.lastCode("13903000002"));
        assertNull(startNext());
    }

    @Test
    public void aWrongCodeIsRefused() {
        CheckPhoneNumberActivity check = toCodeScreen("13903000003");
        type(check, R.id.et_check_number, "x" + server.lastCode("13903000003"));
        check.findViewById(R.id.next_step_button).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(startNext());
    }

    @Test
    public void theSetInfoScreenRefusesShortAndMismatchedPasswords() {
        RegisiterSetInfoActivity info = Robolectric.buildActivity(RegisiterSetInfoActivity.class,
                new android.content.Intent().putExtra("pNumber", "13903000004")).setup().get();
        pickBirthYear(info);
        type(info, R.id.et_my_nickname, "Four");
        type(info, R.id.et_my_password, "ab1");
        type(info, R.id.et_check_password, "ab1");
        info.findViewById(R.id.btn_register_success).performClick();
        assertTrue(dialogShows("请输入6-20位英文与数字组合密码"));
        type(info, R.id.et_my_password, "abc1234");
        type(info, R.id.et_check_password, "abc1235");
        info.findViewById(R.id.btn_register_success).performClick();
        assertTrue(dialogShows("两次输入密码不一致，请重新输入"));
        assertNull(server.store.byPhone("13903000004"));
    }

    /** LoginActivityNew "register" → InputPhoneActivity → confirm → CheckPhoneNumberActivity with the code sent. */
    static CheckPhoneNumberActivity toCodeScreen(String phone) {
        inputPhone("0", phone);
        assertTrue(waitFor(() -> dialogShows("我们将发送证码短息到这个号码：" + phone)));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertNotNull(server().lastCode(phone));
        return (CheckPhoneNumberActivity) next[0];
    }

    static InputPhoneActivity inputPhone(String flag, String phone) {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById("0".equals(flag) ? R.id.btnregister : R.id.forget_pwd).performClick();
        InputPhoneActivity input = (InputPhoneActivity) startNext();
        type(input, R.id.et_input_phone, phone);
        input.findViewById(R.id.next_step_button).performClick();
        return input;
    }

    /** The birth-year popup's confirm (its default year). */
    static void pickBirthYear(Activity info) {
        info.findViewById(R.id.ll_set_birth).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_check_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the code the server just issued to reach the screen (its answer comes through the main looper). */
    static void codeArrives(String phone) {
        assertTrue(waitFor(() -> server().lastCode(phone) != null));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static boolean dialogShows(String message) {
        AlertDialog d = latestDialog();
        return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
