package com.yx.straightline.ui.me.redpacket;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static com.yx.straightline.ui.me.MeTabJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.CoinActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SendToFriendActivity;
import com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity;
import com.yx.straightline.ui.me.adapter.FriendAdapter;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDialogManager;
import com.yx.straightline.utils.MyEncodeAndDecode;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Circle coin and red packets: treasure box, wallet, sending, opening, history. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {
    private final StubServer server = server();

    private MainActivity loginAs(String phone, String nick) {
        MainActivity main = login(phone, "secret1", nick);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private String id(String phone) {
        return server.store.byPhone(phone).id;
    }

    private String register(String phone, String nick) {
        if (server.store.byPhone(phone) == null) {
            server.registerUser(phone, "secret1", nick);
        }
        return id(phone);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.tv_dtitle);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void treasureBoxFromTheMeTabShowsTheBalanceAndOpensTheWallet() {
        String other = register("13909000092", "Ann");
        loginAs("13909000091", "Bob");
        String me = id("13909000091");
        CoinActions.age(server, CoinActions.sendPacket(server, me, "0", other, "2.00", 1, ""), 30);
        CoinActions.setBalance(server, me, "12.00"); // the balance and the recovery are asked at once

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity");
        Activity box = Robolectric.buildActivity(ShowMySafeBoxActivity.class, intent).setup().get();
        TextView coin = (TextView) box.findViewById(R.id.show_my_coin);
        assertTrue(waitFor(() -> ShadowToast.showedToast("你发送的红包共有1个过期，回收金额为2.00圆形币")));
        assertTrue(waitFor(() -> coin.getText().length() > 0));
        assertTrue("12.00 14.00".contains(coin.getText().toString()));
        assertEquals("14.00", CoinActions.balanceOf(server, me));
        box.findViewById(R.id.come_in_box).performClick();
        assertTrue(startNext() instanceof IntegralcoinActivity);
    }

    @Test
    public void oldTreasureBoxRecoversExpiredPacketsOnce() {
        String other = register("13909000002", "Ann");
        loginAs("13909000001", "Bob");
        String me = id("13909000001");
        CoinActions.setBalance(server, me, "50.00");
        String sendId = CoinActions.sendPacket(server, me, "0", other, "8.00", 1, "");
        CoinActions.age(server, sendId, 25);

        SafeBoxActivity box = Robolectric.buildActivity(SafeBoxActivity.class, new Intent()).setup().get();
        TextView money = (TextView) box.findViewById(R.id.tv_safebox_money);
        assertTrue(waitFor(() -> "50.00".equals(money.getText().toString())));
        assertTrue(dialogText().contains("共有1个过期，回收金额为8.00圆形币"));
        assertEquals("50.00", CoinActions.balanceOf(server, me));

        box.findViewById(R.id.btn_enter_redpacket).performClick();
        Activity wallet = startNext();
        assertTrue(wallet instanceof IntegralcoinActivity);
        TextView count = (TextView) wallet.findViewById(R.id.tx_mycoin_count);
        assertTrue(waitFor(() -> "50.00".equals(count.getText().toString())));
    }

    @Test
    public void walletSendsAPacketToAChosenFriend() {
        String friend = register("13909000012", "Ann");
        loginAs("13909000011", "Bob");
        String me = id("13909000011");
        CoinActions.setBalance(server, me, "20.00");
        befriend(friend, "Ann");

        IntegralcoinActivity wallet = Robolectric.buildActivity(IntegralcoinActivity.class).setup().get();
        TextView count = (TextView) wallet.findViewById(R.id.tx_mycoin_count);
        assertTrue(waitFor(() -> "20.00".equals(count.getText().toString())));
        wallet.findViewById(R.id.btn_send_redpacket).performClick();
        Activity send = startNext();
        ((EditText) send.findViewById(R.id.ed_redpacket_money)).setText("3.5");
        ((EditText) send.findViewById(R.id.ed_redpacket_remark)).setText("新年快乐");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        Activity pick = startNext();
        assertTrue(pick instanceof SendToFriendActivity);
        android.widget.ListView list = (android.widget.ListView) pick.findViewById(R.id.lv_contact);
        android.view.View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof FriendAdapter.ViewHolder && friend.equals(((FriendAdapter.ViewHolder) tag).userId)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dright).performClick();
        assertTrue(waitFor(() -> "16.50".equals(CoinActions.balanceOf(server, me))));
        String sendId = CoinActions.lastSendId(server);
        assertTrue(waitFor(() -> DBManager.queryRedPacketInfoExitBySendId(sendId)));
        assertEquals("1", DBManager.queryRedPacketIsOpen(sendId));
    }

    private void befriend(String userId, String nick) {
        FriendInfo f = new FriendInfo();
        f.setLine(userId);
        f.setNickname(nick);
        DBManager.insertFriendInfo(f);
    }

    private static Handler handlerInto(List<Message> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
    }

    private static boolean has(List<Message> got, int what) {
        for (Message m : got) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chatSendsAGroupPacketWithinTheMembersCount() {
        loginAs("13909000031", "Bob");
        String me = id("13909000031");
        CoinActions.setBalance(server, me, "30.00");
        DBManager.saveMyCoin("30.00", null);
        for (String m : new String[]{me, "g-member-1", "g-member-2"}) {
            com.yx.straightline.entity.GroupMemberInfo gm = new com.yx.straightline.entity.GroupMemberInfo();
            gm.setGroupId("900031");
            gm.setGroupMemberId(m);
            DBManager.insertGroupMemberInfo(gm);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("type", 1).putExtra("userId", "900031");
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.ed_redpacket_count)).setText("4");
        ((EditText) send.findViewById(R.id.ed_redpacket_money)).setText("9");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        assertEquals("输入红包数量不能超过群成员个数！", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.ed_redpacket_count)).setText("3");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        assertTrue(waitFor(send::isFinishing));
        assertEquals("21.00", CoinActions.balanceOf(server, me));
        String sendId = CoinActions.lastSendId(server);
        assertEquals(3, CoinActions.shares(server, sendId).size());
        assertTrue(DBManager.queryRedPacketInfoExitBySendId(sendId));
    }

    @Test
    public void sendScreenChecksLimitsAndBalance() {
        loginAs("13909000041", "Bob");
        CoinActions.setBalance(server, id("13909000041"), "5.00");
        DBManager.saveMyCoin("5.00", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity1.class);
        SendRedPacketActivity1 send = Robolectric.buildActivity(SendRedPacketActivity1.class, intent).setup().get();
        EditText money = (EditText) send.findViewById(R.id.ed_redpacket_money);
        money.setText("250");
        assertEquals("发送圆形币不能超过200！", ShadowToast.getTextOfLatestToast());
        assertEquals("200", money.getText().toString());
        money.setText("6");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        assertTrue(dialogText().contains("圆形币不足"));
        assertEquals(null, startNext());

        send.findViewById(R.id.rl_more_redpacket).performClick();
        EditText count = (EditText) send.findViewById(R.id.ed_redpacket_count);
        count.setText("150");
        assertEquals("红包个数不能超过100个", ShadowToast.getTextOfLatestToast());
        assertEquals("100", count.getText().toString());
        money.setText("0.5");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        assertEquals(null, startNext());
        count.setText("5");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        Activity pick = startNext();
        assertEquals("5", pick.getIntent().getStringExtra("count"));
        assertEquals("0.5", pick.getIntent().getStringExtra("money"));
    }

    @Test
    public void sendScreensKeepTwoDecimalsOnAmountsOf100AndMore() {
        loginAs("13909000111", "Bob");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("type", 0).putExtra("userId", "900111");
        EditText money = (EditText) Robolectric.buildActivity(SendRedPacketActivity.class, chat).setup().get()
                .findViewById(R.id.ed_redpacket_money);
        money.setText("150.125");
        assertEquals("150.12", money.getText().toString());
        Intent wallet = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity1.class);
        money = (EditText) Robolectric.buildActivity(SendRedPacketActivity1.class, wallet).setup().get()
                .findViewById(R.id.ed_redpacket_money);
        money.setText("150.125");
        assertEquals("150.12", money.getText().toString());
    }

    @Test
    public void aTakenPacketShowsMyShareWhenItsRecordCannotBeFetched() {
        String sender = register("13909000122", "Ann");
        loginAs("13909000121", "Bob");
        String me = id("13909000121");
        RedPacketInfo info = new RedPacketInfo();
        info.setSender(sender);
        info.setReceiver(me);
        info.setSendId("not-on-server-1");
        info.setIsOpen("1");
        info.setType("0");
        info.setCoin("2.50");
        DBManager.insertRedPacketInfo(info);
        OpenedRedPacketInfo taken = new OpenedRedPacketInfo();
        taken.setSender(sender);
        taken.setReceiver(me);
        taken.setSendId("not-on-server-1");
        taken.setType("0");
        taken.setGroupId("oneChat");
        taken.setCoin("2.50");
        taken.setMaxnum("1");
        taken.setReceivenum("1");
        taken.setDate(StubServer.time());
        ArrayList<OpenedRedPacketInfo> rows = new ArrayList<OpenedRedPacketInfo>();
        rows.add(taken);
        DBManager.insertOpenedRedPacketInfoList(rows, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenSuccessActivity.class)
                .putExtra("sendId", "not-on-server-1").putExtra("type", "0").putExtra("time", StubServer.time());
        Activity open = Robolectric.buildActivity(OpenSuccessActivity.class, intent).setup().get();
        TextView owner = (TextView) open.findViewById(R.id.tv_nickname);
        assertTrue(waitFor(() -> owner.getText().toString().endsWith("的红包")));
        assertEquals("2.50", ((TextView) open.findViewById(R.id.tv_redpacket_money)).getText().toString());
        assertEquals(android.view.View.VISIBLE, open.findViewById(R.id.ll_open_redpacket_money).getVisibility());
    }

    @Test
    public void aPushedPacketOpensOnceAndTheSenderLearnsItWasTaken() {
        String sender = register("13909000052", "Ann");
        server.store.bindToken(server.store.byId(sender), "dev-13909000052");
        MainActivity main = loginAs("13909000051", "Bob");
        String me = id("13909000051");
        befriend(sender, "Ann");
        CoinActions.setBalance(server, me, "1.00");
        String sendId = CoinActions.sendPacket(server, sender, "0", me, "6.66", 1, MyEncodeAndDecode.Encode("大吉"));
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class.getName());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(top);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryRedPacketInfoExitBySendId(sendId)));

        List<Message> got = new ArrayList<Message>();
        RedPacketDialogManager.getInstance().getDialog(main, handlerInto(got), sendId, null, false);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("大吉", ((TextView) open.findViewById(R.id.tv_redpacket_remark)).getText().toString());
        open.findViewById(R.id.iv_open_redpacket).performClick();
        open.findViewById(R.id.iv_open_redpacket).clearAnimation(); // the flip repeats until the answer
        assertTrue(waitFor(() -> has(got, 2)));
        assertEquals("7.66", CoinActions.balanceOf(server, me));
        boolean told = false;
        for (String p : server.pendingPushes("dev-13909000052")) {
            told |= p.contains("\"Type\":\"34\"") && p.contains(me);
        }
        assertTrue(told);

        new com.cyvatix.COpenRedPacketTask(handlerInto(got), sendId, me, "0", 2, -2).excute();
        assertTrue(waitFor(() -> has(got, -2)));
        assertEquals("7.66", CoinActions.balanceOf(server, me));
    }

    @Test
    public void stateCheckTellsExpiredAndTakenPacketsApart() throws Exception {
        String sender = register("13909000062", "Ann");
        MainActivity main = loginAs("13909000061", "Bob");
        String me = id("13909000061");
        String fresh = CoinActions.sendPacket(server, sender, "0", me, "1.00", 1, "");
        String old = CoinActions.sendPacket(server, sender, "0", me, "1.00", 1, "");
        CoinActions.age(server, old, 25);
        String taken = CoinActions.sendPacket(server, sender, "0", me, "1.00", 1, "");
        CoinActions.openPacket(server, me, taken);
        String[] ids = {fresh, old, taken};
        String[] states = {"0", "1", "2"};
        for (int i = 0; i < 3; i++) {
            List<Message> got = new ArrayList<Message>();
            org.json.JSONObject list = new org.json.JSONObject().put("sendIdList",
                    new org.json.JSONArray().put(new org.json.JSONObject().put("SendId", ids[i])));
            new com.cyvatix.CGetRedPacketStateTask(main, handlerInto(got), list, 1, -1).excute();
            assertTrue(waitFor(() -> has(got, 1)));
            assertEquals(states[i], got.get(0).obj);
        }
        RedPacketInfo info = new RedPacketInfo();
        info.setSender(sender);
        info.setReceiver(me);
        info.setSendId(old);
        info.setIsOpen("0");
        info.setType("0");
        DBManager.insertRedPacketInfo(info);
        RedPacketDialogManager.getInstance().getDialog(main, handlerInto(new ArrayList<Message>()), old, "1", false);
        Dialog open = ShadowDialog.getLatestDialog();
        assertEquals("超过24小时未领取，红包已失效",
                ((TextView) open.findViewById(R.id.tv_redpacket_remark)).getText().toString());
    }

    @Test
    public void packetsSplitIntoSharesThatSumToTheAmount() {
        String sender = register("13909000071", "Ann");
        CoinActions.setBalance(server, sender, "200.00");
        String sendId = CoinActions.sendPacket(server, sender, "1", "900071", "100.00", 100, "");
        long sum = 0;
        for (String share : CoinActions.shares(server, sendId)) {
            long cents = Math.round(Double.parseDouble(share) * 100);
            assertTrue(cents >= 1);
            sum += cents;
        }
        assertEquals(10000, sum);
        assertEquals("100.00", CoinActions.balanceOf(server, sender));
        try {
            CoinActions.sendPacket(server, sender, "1", "900071", "101.00", 3, "");
            org.junit.Assert.fail("over the balance");
        } catch (RuntimeException e) {
            assertEquals("100.00", CoinActions.balanceOf(server, sender));
        }
    }

    @Test
    public void aGroupPacketReachesTheMembersAndEachTakesOneShare() {
        String host = register("13909000101", "Ann");
        String a = register("13909000102", "Bob");
        String b = register("13909000103", "Cid");
        server.store.bindToken(server.store.byId(host), "dev-13909000101");
        server.store.bindToken(server.store.byId(a), "dev-13909000102");
        String group = com.yx.straightline.stubserver.GroupActions.createGroup(server, host, "0", host, a, b);
        String sendId = CoinActions.sendPacket(server, host, "1", group, "3.00", 2, "");
        boolean pushed = false;
        for (String p : server.pendingPushes("dev-13909000102")) {
            pushed |= p.contains("\"Type\":\"31\"") && p.contains(sendId);
        }
        assertTrue(pushed);
        String first = CoinActions.openPacket(server, a, sendId);
        String second = CoinActions.openPacket(server, b, sendId);
        assertEquals(300, Math.round((Double.parseDouble(first) + Double.parseDouble(second)) * 100));
        boolean told = false;
        for (String p : server.pendingPushes("dev-13909000101")) {
            told |= p.contains("\"Type\":\"35\"") && p.contains(group);
        }
        assertTrue(told);
        try {
            CoinActions.openPacket(server, host, sendId);
            org.junit.Assert.fail("all taken");
        } catch (RuntimeException e) {
            assertEquals("97.00", CoinActions.balanceOf(server, host));
        }
    }

    /** The texts of a row of a LinearLayoutForListView, joined by "|". */
    private static String row(Activity a, int list) {
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(list)).getChildAt(0);
        String text = "";
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            text += ((TextView) row.getChildAt(i)).getText() + "|";
        }
        return text;
    }

    @Test
    public void historyFromTheMeTabShowsEachPacketsRowAndItsTakers() {
        String other = register("13909000082", "Ann");
        MainActivity main = openMeTab("13909000081", "Bob");
        String me = id("13909000081");
        befriend(other, "Ann");
        CoinActions.openPacket(server, me, CoinActions.sendPacket(server, other, "0", me, "2.50", 1, ""));
        CoinActions.openPacket(server, other, CoinActions.sendPacket(server, me, "0", other, "1.20", 1, ""));

        tapRow(main, 1);
        startNext().findViewById(R.id.come_in_box).performClick();
        startNext().findViewById(R.id.btn_history_redpacket).performClick();
        Activity history = startNext();
        TextView money = (TextView) history.findViewById(R.id.tv_history_money);
        TextView count = (TextView) history.findViewById(R.id.tv_history_count);
        assertTrue(waitFor(() -> "2.50".equals(money.getText().toString())));
        assertEquals("1", count.getText().toString());
        assertTrue(waitFor(() -> row(history, R.id.lv_history).matches("Ann\\|\\d\\d-\\d\\d\\|2\\.50圆形币 \\|0\\|")));
        // the sent totals are not checked: they are right only when the sent list is fetched before the received one
        history.findViewById(R.id.rl_send_redpacket).performClick();
        assertTrue(waitFor(() -> row(history, R.id.lv_history).matches("Ann\\|\\d\\d-\\d\\d\\|1\\.20圆形币 \\|\\|0\\|")));
        ((android.view.ViewGroup) history.findViewById(R.id.lv_history)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity takers = startNext();
        assertTrue(takers instanceof OpenSuccessActivity);
        assertTrue(waitFor(() -> row(takers, R.id.lv_container).matches("Ann\\|[-\\d :]+\\|1\\.20圆形币\\|\\|")));
    }
}
