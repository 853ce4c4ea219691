package com.yx.straightline.ui.msg.chatmanager;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.NewShowOtherInfo;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.OneChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ShowExpressView;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;

import cn.jpush.android.api.JPushInterface;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The new one-to-one chat (OneChatActivityNew) between the logged-in user A and a friend B, as NewShowOtherInfo opens it. */
@RunWith(RobolectricTestRunner.class)
public class OneChatJobTest {
    private final StubServer server = server();
    private String me;
    private String friend;

    private com.yx.straightline.ui.main.MainActivity users(String phone, String friendPhone) {
        com.yx.straightline.ui.main.MainActivity main = login(phone, "pw0505", "Amy");
        me = server.store.byPhone(phone).id;
        friend = server.registerUser(friendPhone, "pw0506", "Bob");
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickName("Bob");
        DBManager.insertFriendInfo(f);
        onTop(main);
        return main;
    }

    /** The device's top task (the layers read it). */
    private static void onTop(Activity a) {
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = a.getComponentName();
        shadowOf((android.app.ActivityManager) a.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
    }

    private ActivityController<OneChatActivityNew> controller;

    /** The friend's profile, "send message" (tv_show_commit). */
    private OneChatActivityNew openFromProfile() {
        Intent profile = new Intent(MainApplication.getInstance(), NewShowOtherInfo.class).putExtra("userId", friend);
        Robolectric.buildActivity(NewShowOtherInfo.class, profile).setup().get().findViewById(R.id.tv_show_commit).performClick();
        Intent next = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        assertEquals(OneChatActivityNew.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(OneChatActivityNew.class, next).setup();
        onTop(controller.get());
        return controller.get();
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.msg_listView);
    }

    private static int rows(Activity chat) {
        ListView l = list(chat);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(Activity chat, int i) {
        return list(chat).getAdapter().getView(i + list(chat).getHeaderViewsCount(), null, list(chat));
    }

    private static java.util.List<String> texts(Activity chat) {
        java.util.List<String> l = new java.util.ArrayList<String>();
        for (int i = 0; i < rows(chat); i++) {
            l.add(((TextView) row(chat, i).findViewById(R.id.tv_message)).getText().toString());
        }
        return l;
    }

    private static void history(String from, String to, String time, String text) {
        OneChatIndexBean index = new OneChatIndexBean();
        index.setUserIdA(from);
        index.setUserIdB(to);
        index.setMessageType("01");
        index.setTime(time);
        index.setIsReadOrSend("1");
        DBManager.insertOneChatIndexBean(index);
        OneChatTextMsgBean body = new OneChatTextMsgBean();
        body.setUserIdA(from);
        body.setUserIdB(to);
        body.setMessage(text);
        body.setFilePath("");
        body.setTime(time);
        DBManager.insertOneChatTextMsgBean(body);
    }

    private static int unread(String from) {
        Cursor c = DBManager.queryOneChatIndexBean(from);
        int n = 0;
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            if (from.equals(c.getString(c.getColumnIndex("userIdA"))) && "0".equals(c.getString(c.getColumnIndex("isReadOrSend")))) {
                n++;
            }
        }
        c.close();
        return n;
    }

    private static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_text)).setText(text);
        chat.findViewById(R.id.btn_sendMore).performClick();
    }

    @Test
    public void theProfileOpensTheChatWithItsHistoryAndTimeHeadersOverTwoMinutes() {
        users("13905100001", "13905100002");
        history(friend, me, "2026-01-05 10:00:00", "早");
        history(me, friend, "2026-01-05 10:02:00", "早啊");
        history(friend, me, "2026-01-05 10:04:01", "吃了吗");
        OneChatActivityNew chat = openFromProfile();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, rows(chat));
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], row(chat, i).findViewById(R.id.tv_time).getVisibility());
        }
        assertEquals("吃了吗", ((TextView) row(chat, 2).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aSentTextReachesTheFriendAReplyArrivesLiveAndTheSessionKeepsTheLastMessage() {
        users("13905100003", "13905100004");
        OneChatActivityNew chat = openFromProfile();
        type(chat, "你好 Bob");
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        ChatActions.ChatMsg sent = ChatActions.between(me, friend).get(0);
        assertEquals("你好 Bob", new String(Base64.getMimeDecoder().decode((String) sent.push.get("Msg")), StandardCharsets.UTF_8));
        assertTrue(waitFor(() -> DBManager.queryOneChatIndexIsReadOrSendByTime(sent.time()) != null
                && "1".equals(DBManager.queryOneChatIndexIsReadOrSendByTime(sent.time()))));
        String longText = new String(new char[400]).replace("\0", "长");
        type(chat, longText);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 2));
        assertEquals("28", ChatActions.between(me, friend).get(1).type());
        assertTrue(waitFor(() -> "1".equals(DBManager.queryOneChatIndexIsReadOrSendByTime(ChatActions.between(me, friend).get(1).time()))));
        ChatActions.sendText(server, friend, me, "晚上见");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 3 && texts(chat).containsAll(java.util.Arrays.asList("你好 Bob", longText, "晚上见"))));
        chat.findViewById(R.id.ll_title_back).performClick();
        Cursor s = com.yx.straightline.ui.msg.sessionmanager.SessionDBManage.querySessionById(friend);
        assertEquals("晚上见", s.getString(s.getColumnIndex("message")));
        s.close();
        Cursor recent = DBManager.queryRecentChatInfoAll(); // the session list (ChatFragment)
        assertTrue(recent.moveToFirst());
        assertEquals(friend + " 晚上见", recent.getString(recent.getColumnIndex("userId")) + " " + recent.getString(recent.getColumnIndex("message")));
        recent.close();
    }

    @Test
    public void twoTextsSentInOneSecondKeepTheirOwnRows() {
        users("13905100031", "13905100032");
        OneChatActivityNew chat = openFromProfile();
        type(chat, "一");
        type(chat, "二");
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 2 && "1".equals(lastSendState(friend))));
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("一", "二"), texts(openFromProfile()));
    }

    @Test
    public void anEmptyTextIsNotSent() {
        users("13905100005", "13905100006");
        OneChatActivityNew chat = openFromProfile();
        type(chat, "   ");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, ChatActions.between(me, friend).size());
        assertEquals(0, rows(chat));
    }

    private static String lastSendState(String peer) {
        Cursor c = DBManager.queryOneChatIndexBean(peer);
        String state = c.moveToLast() ? c.getString(c.getColumnIndex("isReadOrSend")) : null;
        c.close();
        return state;
    }

    @Test
    public void aTextTheServerRefusesShowsAsFailedWhenTheChatIsOpenedAgain() {
        users("13905100015", "13905100016");
        friend = "99990016"; // a friend whose account the server no longer has: push.action answers "0"
        FriendInfo gone = new FriendInfo();
        gone.setLine(friend);
        gone.setNickName("Gone");
        DBManager.insertFriendInfo(gone);
        type(openFromProfile(), "还在吗");
        assertTrue(waitFor(() -> "2".equals(lastSendState(friend))));
        controller.pause().stop().destroy();
        OneChatActivityNew again = openFromProfile();
        assertEquals(java.util.Arrays.asList("还在吗"), texts(again));
        ImageView tip = (ImageView) row(again, 0).findViewById(R.id.iv_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(R.drawable.send_error, shadowOf(tip.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void messagesSentWhileAwayArriveWithTheCatchUpUnreadUntilTheChatIsSeen() {
        users("13905100007", "13905100008");
        server.pushes.take(server.deviceTokenOf(me));
        ChatActions.sendText(server, friend, me, "在吗");
        ChatActions.sendText(server, friend, me, "回个话");
        server.pushes.take(server.deviceTokenOf(me));
        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(me);
        assertTrue(waitFor(() -> unread(friend) == 2 && DBManager.queryAllUnReadCount() == 2));
        OneChatActivityNew chat = openFromProfile();
        assertEquals(2, rows(chat));
        chat.findViewById(R.id.ll_title_back).performClick();
        controller.pause().stop();
        assertTrue(waitFor(() -> unread(friend) == 0 && DBManager.queryAllUnReadCount() == 0));
    }

    @Test
    public void anExpressionIsSentAndShownAsTheExpression() {
        users("13905100009", "13905100010");
        OneChatActivityNew chat = openFromProfile();
        chat.findViewById(R.id.show_express).performClick();
        ShowExpressView panel = (ShowExpressView) chat.findViewById(R.id.expression_child_grid);
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) panel.findViewById(R.id.viewPager);
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        page.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        assertEquals("13", ChatActions.between(me, friend).get(0).type());
        assertEquals("3", ChatActions.between(me, friend).get(0).push.get("Num"));
        assertEquals(1, rows(chat));
        assertNotNull(row(chat, 0).findViewById(R.id.iv_expression));
    }

    @Test
    public void aDownloadedExpressionSetShowsOneDotPerPageOfThatSet() {
        users("13905100017", "13905100018");
        OneChatActivityNew chat = openFromProfile();
        chat.findViewById(R.id.show_express).performClick();
        ShowExpressView panel = (ShowExpressView) chat.findViewById(R.id.expression_child_grid);
        android.support.v7.widget.RecyclerView tabs = (android.support.v7.widget.RecyclerView) panel.findViewById(R.id.recycleView);
        android.support.v7.widget.RecyclerView.ViewHolder tab = tabs.getAdapter().createViewHolder(tabs, 0);
        tabs.getAdapter().bindViewHolder(tab, 1);
        tab.itemView.performClick();
        TextView download = (TextView) panel.findViewById(R.id.tv_quite_load);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) panel.findViewById(R.id.viewPager);
        assertTrue(waitFor(() -> pager.getVisibility() == View.VISIBLE));
        android.support.v7.widget.RecyclerView dots = (android.support.v7.widget.RecyclerView) panel.findViewById(R.id.ll_tip);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(pager.getAdapter().getCount(), dots.getAdapter().getItemCount());
    }

    @Test
    public void aLongTextOpensFullScreenWithItsPhoneNumberAndLinkTappable() {
        users("13905100011", "13905100012");
        OneChatActivityNew chat = openFromProfile();
        StringBuilder sb = new StringBuilder("电话 13905100099 网址 http://example.com/a ");
        while (sb.length() < 900) {
            sb.append("很长的一段话。");
        }
        assertEquals("28", ChatActions.sendText(server, friend, me, sb.toString()).type());
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        row(chat, 0).findViewById(R.id.tv_message).performClick();
        Activity detail = startNext();
        assertTrue(detail instanceof TextMessageDetailActivity);
        TextView text = (TextView) ((ScrollView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(sb.toString(), text.getText().toString());
        StringBuilder links = new StringBuilder();
        for (URLSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            links.append(span.getURL()).append(' ');
        }
        assertTrue(links.toString(), links.toString().contains("http://example.com/a") && links.toString().contains("tel:13905100099"));
    }

    @Test
    public void deletingTheChatInTheSessionListAlsoClearsTheChatScreensHistory() {
        com.yx.straightline.ui.main.MainActivity main = users("13905100013", "13905100014");
        ChatActions.sendText(server, friend, me, "在吗");
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> unread(friend) == 1));
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.lv_msg) != null));
        ListView sessions = (ListView) main.findViewById(R.id.lv_msg);
        int first = sessions.getHeaderViewsCount();
        assertTrue(waitFor(() -> sessions.getAdapter().getCount() > first + sessions.getFooterViewsCount()));
        View row = sessions.getAdapter().getView(first, null, sessions);
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, row, first, 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_dleft).performClick();
        assertEquals(0, rows(openFromProfile()));
    }
}
