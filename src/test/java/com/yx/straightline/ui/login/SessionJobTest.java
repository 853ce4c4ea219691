package com.yx.straightline.ui.login;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.login.RegisterJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rennotro.CircleBaseUrl;
import com.rennotro.MustChangedParams;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.FriendActions;
import com.yx.straightline.stubserver.GroupActions;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.SplashActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.msg.ChatJobTest;
import com.yx.straightline.utils.PreferenceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2 (log in, remembered, auto-login, silent re-login) and job 7 (forced logout by a second device). */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {
    private final StubServer server = server();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aLoggedInUserIsLoggedInAgainByTheNextStart() {
        AppTestSupport.login("13903000021", "secret21", "TwentyOne");
        String userId = server.store.byPhone("13903000021").id;
        PreferenceUtils.put(app, "isFirstEntry" + MustChangedParams.versonCode, "1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
        assertEquals(server.store.byId(userId).accessToken, PreferenceUtils.getString(app, "access_token"));
        String name = ((MyEditText) Robolectric.buildActivity(LoginActivityNew.class).setup().get()
                .findViewById(R.id.et_login_name)).getText().toString();
        assertEquals(userId, name);
    }

    @Test
    public void anAutoLoginThatCannotReachTheServerOpensTheLoginScreen() {
        AppTestSupport.login("13903000025", "secret25", "TwentyFive");
        PreferenceUtils.put(app, "isFirstEntry" + MustChangedParams.versonCode, "1");
        CircleBaseUrl.BASE_URL = "http://127.0.0.1:1/circle-server/"; // the server cannot be reached
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            Activity[] next = new Activity[1];
            assertTrue(waitFor(() -> (next[0] = startNext()) != null));
            assertTrue(next[0] instanceof LoginActivityNew);
            assertTrue(ShadowToast.showedToast("登录失败,连接超时"));
        } finally {
            CircleBaseUrl.BASE_URL = server.baseUrl();
        }
    }

    @Test
    public void anUnknownUserIsTold() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        type(login, R.id.et_login_name, "13903000022");
        type(login, R.id.et_login_password, "secret22");
        login.findViewById(R.id.btnlogin).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("用户不存在")));
    }

    @Test
    public void anExpiredTokenIsRenewedBySilentReLogin() {
        AppTestSupport.login("13903000023", "secret23", "TwentyThree");
        String stale = PreferenceUtils.getString(app, "access_token");
        ResultProcessCode.resultCode("test", "7003");
        assertTrue(waitFor(() -> !stale.equals(PreferenceUtils.getString(app, "access_token"))));
        assertEquals(server.store.byPhone("13903000023").accessToken, PreferenceUtils.getString(app, "access_token"));
    }

    @Test
    public void aLoginOnAnotherDeviceForcesThisOneOutAndItLogsInAgain() throws Exception {
        MainActivity main = AppTestSupport.login("13903000024", "secret24", "TwentyFour");
        String thisDevice = JPushInterface.getRegistrationID(app);
        assertEquals(thisDevice, server.store.byPhone("13903000024").deviceToken);
        post("login.action", "username=13903000024&password=secret24&deviceToken=otherdevice24&deviceType=1&type=1");
        JPushInterface.pollOnce(app);
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()));
        assertTrue(waitFor(() -> server.calls().contains("ReceiveCacheNoticeQuit")));
        shown[0].findViewById(R.id.btn_dright).performClick();
        Activity login = startNext();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_login_name, "13903000024");
        type(login, R.id.et_login_password, "secret24");
        login.findViewById(R.id.btnlogin).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof MainActivity);
        assertNotEquals("otherdevice24", server.store.byPhone("13903000024").deviceToken);
    }

    /** Every text a list's rows show (headers included), one string. */
    private static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            list.getAdapter().getItemViewType(p); // as the list does before each row
            texts(list.getAdapter().getView(p, null, list), b);
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    @Test
    public void aLoginOnTheLoginScreenBringsTheFriendsMessagesRequestsAndGroupsOfTheTimeAway() {
        Store.User me = server.store.register("13903000031", "secret31", "Mia");
        Store.User pal = server.store.register("13903000032", "secret32", "Pal");
        Store.User asker = server.store.register("13903000033", "secret33", "Ask");
        synchronized (server.lock) {
            FriendActions.befriend(me, pal);
            FriendActions.sendRequest(server, asker, me);
        }
        ChatActions.sendText(server, pal.id, me.id, "在吗");
        ChatActions.sendText(server, pal.id, me.id, "回个话");
        String group = GroupActions.find(server, GroupActions.createGroup(server, pal.id, "0", me.id)).name;
        ChatJobTest.onTop(MainActivity.class.getName());
        MainActivity main = AppTestSupport.login(me.phone, "secret31", me.nickname);
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.lv_msg) != null));
        ListView sessions = (ListView) main.findViewById(R.id.lv_msg);
        assertTrue(waitFor(() -> shown(sessions).contains("Pal|回个话|")));
        assertTrue(shown(sessions).contains("|2|"));
        int row = sessions.getHeaderViewsCount();
        sessions.performItemClick(sessions.getAdapter().getView(row, null, sessions), row, 0);
        assertTrue(shown((ListView) startNext().findViewById(R.id.msg_listView)).matches(".*在吗.*回个话.*"));
        main.findViewById(R.id.btn_contact).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.lv_contact);
        assertTrue(waitFor(() -> shown(contacts).contains("Pal|")));
        contacts.findViewById(R.id.rv_friend).performClick();
        assertTrue(shown((ListView) startNext().findViewById(R.id.verify_application_list)).contains("“Ask”申请加您为好友"));
        contacts.findViewById(R.id.rv_chat).performClick();
        ListView groups = (ListView) startNext().findViewById(R.id.my_group_list);
        assertTrue(shown(groups).contains(group + "|"));
    }

    private void post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
