package com.yx.straightline.ui.msg.fragment;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.msg.multichat.GroupJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.dalnetia.AddFriend;
import com.dalnetia.SearchFriend;
import com.cyvatix.CDeleteFriend;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.stubserver.Json;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.msg.NewFriendOrGroupActivity;
import com.yx.straightline.ui.msg.SetAttentionMedical;
import com.yx.straightline.ui.msg.SetFriendRemarkActivity;
import com.yx.straightline.ui.msg.VerifyFriendActivity;
import cn.jpush.android.api.JPushInterface;
import com.yx.straightline.stubserver.FriendActions;
import com.yx.straightline.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Friends and the message tab, two users on one stub server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobTest {

    @Test
    public void messageTabShowsAndASearchedUserGetsAFriendRequest() {
        String b = server().registerUser("13904000002", "secret2", "Bob");
        MainActivity main = login("13904000001", "secret1", "Ann");
        String a = server().store.byPhone("13904000001").id;
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_friend_add) != null));

        main.findViewById(R.id.btn_friend_add).performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_QRcode).performClick();
        assertTrue(startNext() instanceof com.mining.app.zxing.MipcaActivityCapture);
        main.findViewById(R.id.btn_friend_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_friend).performClick();
        SearchFriend search = (SearchFriend) startNext();
        ((EditText) search.findViewById(R.id.deittext)).setText("13904000002");
        search.findViewById(R.id.search_friend).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof AddFriend);
        next[0].findViewById(R.id.add_friend_qd).performClick();
        assertTrue(waitFor(() -> FriendActions.requests.containsKey(a + ">" + b)));
    }

    /** A pull-to-refresh gesture on a MyListView. */
    public static void pull(ListView list) {
        int[] ys = {0, 1000, 1000, 1000, 1000};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < ys.length; k++) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, acts[k], 0, ys[k], 0));
        }
    }

    private static int count(Cursor c) {
        try {
            return c == null ? 0 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Test
    public void aPushedRequestIsPendingAndApprovingMakesBothFriends() {
        MainActivity main = login("13904000011", "secret1", "Cat");
        Store.User a = server().store.byPhone("13904000011");
        Store.User b = server().store.register("13904000012", "secret2", "Dan");
        synchronized (server().lock) {
            FriendActions.sendRequest(server(), b, a);
        }
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> count(DBManager.queryApplicationAndWaiteInfo(b.id, a.id)) == 1));

        SearchFriendInfo data = new SearchFriendInfo();
        data.setZx_id(b.id);
        data.setNickname(b.nickname);
        data.setUsername(b.phone);
        data.setAddress("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyFriendActivity.class).putExtra("data", data);
        VerifyFriendActivity verify = Robolectric.buildActivity(VerifyFriendActivity.class, intent).setup().get();
        verify.findViewById(R.id.isadd_friend_qd).performClick();
        assertTrue(waitFor(() -> count(DBManager.queryContactInfo(b.id)) == 1));
        assertTrue(FriendActions.areFriends(a.id, b.id) && FriendActions.areFriends(b.id, a.id));
        assertEquals(0, count(DBManager.queryApplicationAndWaiteInfo(b.id, a.id)));
        assertTrue(server().calls().contains("push:07"));
    }

    @Test
    public void searchAndRequestRules() {
        login("13904000021", "secret1", "Eve");
        Store.User e = server().store.byPhone("13904000021");
        Store.User f = server().store.register("13904000022", "secret2", "Fay");
        SearchFriend search = Robolectric.buildActivity(SearchFriend.class).setup().get();
        int calls = server().calls().size();
        search.findViewById(R.id.search_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, server().calls().size());
        assertEquals("0", post(e, "04", "19999999999").get("message"));
        assertEquals("2000", post(e, "04", " ").get("message"));
        assertEquals(f.id, post(e, "04", f.phone).get("zx_id"));
        assertEquals("1", post(e, "05", f.id).get("message"));
        synchronized (server().lock) {
            FriendActions.befriend(e, f);
        }
        assertEquals("5002", post(e, "05", f.id).get("message"));
        assertEquals("2000", post(e, "05", e.id).get("message"));
    }

    /** push.action as the logged-in user u, as the app's C* tasks post it. */
    private static Map<String, Object> post(Store.User u, String type, String msg) {
        try {
            String push = Json.write(Json.obj("Aline", u.id, "Bline", u.id, "Type", type, "Msg", msg, "HttpRequest", "post"));
            String body = "id=" + u.id + "&access_token=" + u.accessToken + "&pushStr=" + java.net.URLEncoder.encode(push, "UTF-8");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl() + "push.action").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            return Json.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    public void friendListShowsServerFriendsAndDeletionsReachBothSides() {
        Store.User g = server().store.register("13904000031", "secret1", "Gus");
        Store.User h = server().store.register("13904000032", "secret2", "张三");
        Store.User i = server().store.register("13904000033", "secret3", "李四");
        synchronized (server().lock) {
            FriendActions.befriend(g, h);
            FriendActions.befriend(g, i);
        }
        MainActivity main = login(g.phone, "secret1", g.nickname);
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_contact) != null));
        main.findViewById(R.id.btn_contact).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_contact);
        assertTrue(count(DBManager.queryContactInfo(h.id)) == 1 && count(DBManager.queryContactInfo(i.id)) == 1);
        java.util.List<String> names = texts(list, R.id.tv_name);
        assertTrue(names.toString(), names.indexOf("李四") >= 0 && names.indexOf("李四") < names.indexOf("张三"));

        synchronized (server().lock) {
            FriendActions.removeFriend(server(), h, g);
        }
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> count(DBManager.queryContactInfo(h.id)) == 0));

        new CDeleteFriend(main, new Handler(Looper.getMainLooper()), g.id, i.id).excute();
        assertTrue(waitFor(() -> count(DBManager.queryContactInfo(i.id)) == 0));
        assertTrue(!FriendActions.areFriends(i.id, g.id));
    }

    @Test
    public void aRequestSentWhileOfflineReachesThePendingList() {
        Store.User j = server().store.register("13904000041", "secret1", "Jim");
        Store.User k = server().store.register("13904000042", "secret2", "Kim");
        synchronized (server().lock) {
            FriendActions.sendRequest(server(), k, j);
        }
        login(j.phone, "secret1", j.nickname);
        NewFriendOrGroupActivity pending = Robolectric.buildActivity(NewFriendOrGroupActivity.class).setup().get();
        pull((ListView) pending.findViewById(R.id.verify_application_list));
        assertTrue(waitFor(() -> count(DBManager.queryApplicationAndWaiteInfo(k.id, j.id)) == 1));
    }

    @Test
    public void aRemarkShowsInTheContactsListAndAttentionReachesTheServer() {
        Store.User m = server().store.register("13904000051", "secret1", "Max");
        Store.User n = server().store.register("13904000052", "secret2", "Ned");
        synchronized (server().lock) {
            FriendActions.befriend(m, n);
        }
        MainActivity main = login(m.phone, "secret1", m.nickname);
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_contact) != null));
        main.findViewById(R.id.btn_contact).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_contact);
        pull(list);
        assertTrue(waitFor(() -> texts(list, R.id.tv_name).contains("Ned")));
        int row = list.getHeaderViewsCount() + texts(list, R.id.tv_name).indexOf("Ned");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        startNext().findViewById(R.id.tv_remark).performClick();
        SetFriendRemarkActivity r = (SetFriendRemarkActivity) startNext();
        ((EditText) r.findViewById(R.id.et_remark)).setText("Neighbour Ned");
        r.findViewById(R.id.btn_dright).performClick();
        assertTrue(waitFor(() -> "Neighbour Ned".equals(FriendActions.friends.get(m.id).get(n.id).remark)));
        assertTrue(waitFor(() -> texts(list, R.id.tv_name).contains("Neighbour Ned")));

        Intent att = new Intent(RuntimeEnvironment.getApplication(), SetAttentionMedical.class).putExtra("userId", n.id);
        SetAttentionMedical a = Robolectric.buildActivity(SetAttentionMedical.class, att).setup().get();
        a.findViewById(R.id.attentionstart).performClick();
        assertTrue(waitFor(() -> "1".equals(FriendActions.friends.get(m.id).get(n.id).attention)));
    }

    @Test
    public void aReceivedMessageShowsInRecentChatsAndOpensTheChat() {
        Store.User o = server().store.register("13904000061", "secret1", "Ola");
        Store.User q = server().store.register("13904000062", "secret2", "Quin");
        synchronized (server().lock) {
            FriendActions.befriend(o, q);
        }
        MainActivity main = login(o.phone, "secret1", o.nickname);
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.lv_msg) != null));
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        // the device reports MainActivity as the top task (the push layer asks for it)
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        com.yx.straightline.stubserver.ChatActions.sendText(server(), q.id, o.id, "你好");
        JPushInterface.pollOnce(main);
        int[] row = {-1};
        assertTrue(waitFor(() -> {
            for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++) {
                android.view.View v = list.getAdapter().getView(p, null, list);
                if ("你好".equals(((TextView) v.findViewById(R.id.tv_msg)).getText().toString())) {
                    row[0] = p;
                    return true;
                }
            }
            return false;
        }));
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], 0);
        assertTrue(startNext() instanceof com.yx.straightline.ui.msg.ChatActivityTwo);
    }
}
