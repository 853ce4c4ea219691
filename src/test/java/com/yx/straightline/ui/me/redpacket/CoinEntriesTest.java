package com.yx.straightline.ui.me.redpacket;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.stubserver.CoinActions;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SendToGroupActivity;
import com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entries to the coin screens not covered by CoinJobsTest: the wallet's group send, the home page's treasure box. */
@RunWith(RobolectricTestRunner.class)
public class CoinEntriesTest {

    @Test
    public void walletSendsPacketsToAChosenGroup() {
        login("13909100001", "secret1", "Bob");
        String me = server().store.byPhone("13909100001").id;
        CoinActions.setBalance(server(), me, "30.00");
        GroupInfo g = new GroupInfo();
        g.setGroupId("910001");
        g.setGroupName("家人");
        DBManager.insertGroupInfo(g, null);
        for (String m : new String[]{me, "g-member-1"}) {
            GroupMemberInfo gm = new GroupMemberInfo();
            gm.setGroupId("910001");
            gm.setGroupMemberId(m);
            DBManager.insertGroupMemberInfo(gm);
        }
        IntegralcoinActivity wallet = Robolectric.buildActivity(IntegralcoinActivity.class).setup().get();
        assertTrue(waitFor(() -> "30.00".equals(DBManager.queryMyCoin())));
        wallet.findViewById(R.id.btn_send_redpacket).performClick();
        Activity send = startNext();
        send.findViewById(R.id.rl_more_redpacket).performClick();
        ((EditText) send.findViewById(R.id.ed_redpacket_count)).setText("2");
        ((EditText) send.findViewById(R.id.ed_redpacket_money)).setText("6");
        send.findViewById(R.id.btn_send_redpacket).performClick();
        Activity pick = startNext();
        assertTrue(pick instanceof SendToGroupActivity);
        ListView list = (ListView) pick.findViewById(R.id.lv_contact);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        assertTrue(waitFor(() -> "24.00".equals(CoinActions.balanceOf(server(), me))));
        String sendId = CoinActions.lastSendId(server());
        assertEquals(2, CoinActions.shares(server(), sendId).size());
        assertTrue(waitFor(() -> DBManager.queryRedPacketInfoExitBySendId(sendId)));
    }

    @Test
    public void homePageTreasureBoxShowsTheBalance() {
        MainActivity main = login("13909100002", "secret1", "Ann");
        CoinActions.setBalance(server(), server().store.byPhone("13909100002").id, "7.50");
        View title = find(main.getWindow().getDecorView(), "百宝箱");
        ((View) title.getParent()).performClick();
        Activity box = startNext();
        assertTrue(box instanceof ShowMySafeBoxActivity);
        TextView coin = (TextView) box.findViewById(R.id.show_my_coin);
        assertTrue(waitFor(() -> "7.50".equals(coin.getText().toString())));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
