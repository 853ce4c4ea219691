package com.yx.straightline.ui.msg;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-to-one chat between the logged-in user A and a friend B driven through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private final StubServer server = server();
    private String me;
    private String friend;

    /** A logs in, has B as a friend, and opens the chat with B as the session list and FriendInfoActivity do. */
    private ChatActivityTwo openChat(String phone, String friendPhone) {
        login(phone, "pw0505", "Amy");
        me = server.store.byPhone(phone).id;
        friend = server.registerUser(friendPhone, "pw0506", "Bob");
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickName("Bob");
        DBManager.insertFriendInfo(f);
        Intent intent = new Intent(MainApplication.getInstance(), ChatActivityTwo.class)
                .putExtra("userId", friend).putExtra("showName", "Bob");
        ChatActivityTwo chat = Robolectric.buildActivity(ChatActivityTwo.class, intent).setup().get();
        onTop(ChatActivityTwo.class.getName());
        return chat;
    }

    /** What the device's task list says is on top (the layers read it to mark a message read). */
    static void onTop(String className) {
        ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(MainApplication.getInstance(), className);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(top);
        shadowOf(am).setTasks(tasks);
    }

    static int rows(ChatActivityTwo chat) {
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static List<String[]> messages(String peer) {
        List<String[]> l = new ArrayList<String[]>();
        Cursor c = DBManager.QueryMessageInfo(peer);
        while (c.moveToNext()) {
            l.add(new String[] {c.getString(c.getColumnIndex("userIdA")), c.getString(c.getColumnIndex("type")),
                    c.getString(c.getColumnIndex("message")), c.getString(c.getColumnIndex("isReadOrSend"))});
        }
        c.close();
        return l;
    }

    private static String decode(Object b64) {
        return new String(Base64.getMimeDecoder().decode(String.valueOf(b64)), java.nio.charset.StandardCharsets.UTF_8);
    }

    private void send(ChatActivityTwo chat, String text) {
        ((EditText) chat.findViewById(R.id.input_text)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    @Test
    public void aSentTextReachesTheFriendAndShowsAsSent() {
        ChatActivityTwo chat = openChat("13905000001", "13905000002");
        send(chat, "你好 Bob");
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        ChatActions.ChatMsg m = ChatActions.between(me, friend).get(0);
        assertEquals("01", m.type());
        assertEquals("你好 Bob", decode(m.push.get("Msg")));
        assertTrue(waitFor(() -> messages(friend).size() == 1 && "1".equals(messages(friend).get(0)[3])));
        assertEquals("你好 Bob", messages(friend).get(0)[2]);
        assertEquals(1, rows(chat));
    }

    @Test
    public void aTextFromTheFriendArrivesLiveReadAndAcknowledged() {
        ChatActivityTwo chat = openChat("13905000003", "13905000004");
        ChatActions.sendText(server, friend, me, "晚上见");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        String[] row = messages(friend).get(0);
        assertEquals(friend, row[0]);
        assertEquals("晚上见", row[2]);
        assertEquals("1", row[3]);
        assertTrue(waitFor(() -> ChatActions.between(friend, me).get(0).acked));
    }

    @Test
    public void aLongTextIsFetchedWhenItsPushArrives() {
        ChatActivityTwo chat = openChat("13905000005", "13905000006");
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 900) {
            sb.append("很长的一段话。");
        }
        ChatActions.ChatMsg m = ChatActions.sendText(server, friend, me, sb.toString());
        assertEquals("28", m.type());
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        assertEquals(sb.toString(), messages(friend).get(0)[2]);
        assertTrue(server.calls().contains("chatLongTextMsg"));
    }

    @Test
    public void messagesSentWhileAwayArriveWithTheCatchUpAndAreAcknowledgedOnce() {
        ChatActivityTwo chat = openChat("13905000007", "13905000008");
        server.pushes.take(server.deviceTokenOf(me));
        ChatActions.sendText(server, friend, me, "在吗");
        ChatActions.sendText(server, friend, me, "回个话");
        server.pushes.take(server.deviceTokenOf(me));
        onTop("com.yx.straightline.ui.main.MainActivity");
        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(me);
        assertTrue(waitFor(() -> messages(friend).size() == 2));
        assertEquals("0", messages(friend).get(0)[3]);
        assertTrue(waitFor(() -> ChatActions.between(friend, me).stream().allMatch(x -> x.acked)));
        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(me);
        assertTrue(waitFor(() -> server.calls().stream().filter("notReceiveChatMsgList"::equals).count() >= 2));
        assertEquals(2, messages(friend).size());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        ChatActivityTwo chat = openChat("13905000009", "13905000010");
        send(chat, "   ");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, ChatActions.between(me, friend).size());
        assertEquals(0, messages(friend).size());
    }
}
