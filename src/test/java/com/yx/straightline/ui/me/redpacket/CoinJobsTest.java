package com.yx.straightline.ui.me.redpacket;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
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
    public void treasureBoxShowsBalanceAndRecoversExpiredPackets() {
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
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickname("Ann");
        DBManager.insertFriendInfo(f);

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
}
