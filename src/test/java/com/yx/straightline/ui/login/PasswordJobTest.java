package com.yx.straightline.ui.login;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.login.RegisterJobTest.codeArrives;
import static com.yx.straightline.ui.login.RegisterJobTest.dialogShows;
import static com.yx.straightline.ui.login.RegisterJobTest.inputPhone;
import static com.yx.straightline.ui.login.RegisterJobTest.latestDialog;
import static com.yx.straightline.ui.login.RegisterJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.me.activity.AccountAndSecurityActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 3 (forgotten password, from the login screen) and job 4 (change it while logged in, from 帐号与安全). */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {
    private final StubServer server = server();

    @Test
    public void aForgottenPasswordIsResetAndTheLoginScreenShows() {
        server.registerUser("13903000011", "oldpw11", "Eleven");
        inputPhone("1", "13903000011");
        assertTrue(waitFor(() -> dialogShows("我们将发送证码短息到这个号码：13903000011")));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        type(next[0], R.id.et_check_number, server.lastCode("13903000011"));
        next[0].findViewById(R.id.next_step_button).performClick();
        setNewPassword((PasswordResetActivity) startNext(), "newpw11");
        assertEquals("newpw11", server.store.byPhone("13903000011").password);
    }

    @Test
    public void anUnregisteredPhoneIsOfferedRegistrationInsteadOfACode() {
        inputPhone("1", "13903000012");
        assertTrue(waitFor(() -> dialogShows("该手机号码未注册，是否去注册 ")));
        assertNull(server.lastCode("13903000012"));
    }

    @Test
    public void theResetScreenRefusesShortAndMismatchedPasswords() {
        server.registerUser("13903000013", "oldpw13", "Thirteen");
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class,
                new Intent().putExtra("pNumber", "13903000013")).setup().get();
        type(reset, R.id.et_input_password, "ab1");
        type(reset, R.id.et_check_password, "ab1");
        reset.findViewById(R.id.next_step_button).performClick();
        assertTrue(dialogShows("请输入6-20位英文、数字组合密码"));
        type(reset, R.id.et_input_password, "abc1234");
        type(reset, R.id.et_check_password, "abc1235");
        reset.findViewById(R.id.next_step_button).performClick();
        assertTrue(dialogShows("两次填写的密码不一致\n请重新输入！"));
        assertEquals("oldpw13", server.store.byPhone("13903000013").password);
    }

    @Test
    public void aResetThatFailsAfterTheUserLeftShowsNoDialog() {
        ActivityController<PasswordResetActivity> screen = Robolectric.buildActivity(PasswordResetActivity.class,
                new Intent().putExtra("pNumber", "13903000018")).setup();
        type(screen.get(), R.id.et_input_password, "abc1234");
        type(screen.get(), R.id.et_check_password, "abc1234");
        screen.get().findViewById(R.id.next_step_button).performClick();
        screen.get().findViewById(R.id.ll_title_back).performClick();
        screen.pause().stop().destroy();
        assertTrue(waitFor(() -> server.calls().contains("alterPsw")));
        waitFor(() -> false);
        assertNull(latestDialog());
    }

    @Test
    public void aLoggedInUserChangesThePasswordAndLogsInAgainWithIt() {
        AppTestSupport.login("13903000014", "oldpw14", "Fourteen");
        Activity check = openAccountItem(0);
        assertTrue(check instanceof CheckPhoneNumberActivity);
        check.findViewById(R.id.tv_get_check).performClick();
        codeArrives("13903000014");
        type(check, R.id.et_check_number, server.lastCode("13903000014"));
        check.findViewById(R.id.next_step_button).performClick();
        setNewPassword((PasswordResetActivity) startNext(), "newpw14");
        assertEquals("newpw14", server.store.byPhone("13903000014").password);
        AppTestSupport.login("13903000014", "newpw14", "Fourteen");
    }

    @Test
    public void theOldForgotScreensResetThePassword() {
        server.registerUser("13903000015", "oldpw15", "Fifteen");
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.forget_pwd).performClick();
        Activity forgot = startNext();
        type(forgot, R.id.inputTelNum, "13903000015");
        forgot.findViewById(R.id.getCodeBtn).performClick();
        codeArrives("13903000015");
        type(forgot, R.id.inputCode, server.lastCode("13903000015"));
        forgot.findViewById(R.id.nextstep).performClick();
        Activity set = startNext();
        assertTrue(set instanceof LoginSetPSWActivity);
        type(set, R.id.nameText, "newpw15");
        type(set, R.id.nameText2, "newpw15");
        set.findViewById(R.id.confirmBtn).performClick();
        assertTrue(waitFor(() -> "newpw15".equals(server.store.byPhone("13903000015").password)));
    }

    @Test
    public void aNumberEditedAfterTheCodeCameLeavesTheResetWithTheNumberTheCodeWentTo() {
        server.registerUser("13903000016", "oldpw16", "Sixteen");
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.forget_pwd).performClick();
        Activity forgot = startNext();
        type(forgot, R.id.inputTelNum, "13903000016");
        forgot.findViewById(R.id.getCodeBtn).performClick();
        codeArrives("13903000016");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the resend countdown ends
        type(forgot, R.id.inputTelNum, "1390300001");
        forgot.findViewById(R.id.getCodeBtn).performClick();
        type(forgot, R.id.inputCode, server.lastCode("13903000016"));
        forgot.findViewById(R.id.nextstep).performClick();
        Activity set = startNext();
        type(set, R.id.nameText, "newpw16");
        type(set, R.id.nameText2, "newpw16");
        set.findViewById(R.id.confirmBtn).performClick();
        assertTrue(waitFor(() -> "newpw16".equals(server.store.byPhone("13903000016").password)));
    }

    @Test
    public void theCodeAskedForOnTheChangeScreenStillCountsAfterTheScreenTurns() {
        AppTestSupport.login("13903000017", "oldpw17", "Seventeen");
        ListView list = (ListView) Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get()
                .findViewById(R.id.all_list_item);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<CheckPhoneNumberActivity> screen = Robolectric.buildActivity(CheckPhoneNumberActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.tv_get_check).performClick();
        codeArrives("13903000017");
        Activity check = screen.recreate().get();
        type(check, R.id.et_check_number, server.lastCode("13903000017"));
        check.findViewById(R.id.next_step_button).performClick();
        assertTrue(startNext() instanceof PasswordResetActivity);
    }

    /** 帐号与安全, as SetConfigActivity opens it through ActivityRouter; clicks an item, returns the next screen. */
    static Activity openAccountItem(int position) {
        ListView list = (ListView) Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get()
                .findViewById(R.id.all_list_item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return startNext();
    }

    /** PasswordResetActivity → UpdatePSWSuccessActivity → back to LoginActivityNew. */
    static void setNewPassword(PasswordResetActivity reset, String password) {
        type(reset, R.id.et_input_password, password);
        type(reset, R.id.et_check_password, password);
        reset.findViewById(R.id.next_step_button).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof UpdatePSWSuccessActivity);
        next[0].findViewById(R.id.back_to_login).performClick();
        assertTrue(startNext() instanceof LoginActivityNew);
    }
}
