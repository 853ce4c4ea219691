package com.yx.straightline.dailyguess;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelia.TestDraneLiaOfHtml;
import com.tencent.smtt.sdk.WebView;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 更多活动（开奖的各期）→ 开奖公告的中奖名单 → 商品页；中奖记录。没有界面打开它们，按其代码收到的 Intent 打开。 */
@RunWith(RobolectricTestRunner.class)
public class GuessHistoryTest {

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void drawnPhasesListTheirWinnersAndMyWinningRecords() {
        login("13910200001", "pw1234", "Winner");
        StubServer s = server();
        HomeActions.Guess g = HomeActions.publishGuess(s, "保温杯", "100", "200", "150", 90, 3);
        g.guesses.put(s.store.byPhone("13910200001").id, "150");
        HomeActions.endGuess(s, g.id);

        Activity history = Robolectric.buildActivity(GuessHistoryActivity.class, new Intent()).setup().get();
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("第" + g.phase + "期 保温杯 开奖", text(list, 0, R.id.tv_record_title));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ShowRewardListActivity.class.getName(), next.getComponent().getClassName());
        Activity reward = Robolectric.buildActivity(ShowRewardListActivity.class, next).setup().get();
        assertEquals("中奖人数(1)", ((TextView) reward.findViewById(R.id.tv_name_count)).getText().toString());
        assertEquals("Winner", text((ListView) reward.findViewById(R.id.show_member_list), 0, R.id.tv_winner_name));
        // 商品页（白名单内）里的链接指向别的网站：该页不加载，换成首页内容
        reward.findViewById(R.id.ll_product).performClick();
        Intent page = shadowOf(reward).getNextStartedActivity();
        Activity product = Robolectric.buildActivity(TestDraneLiaOfHtml.class, page).setup().get();
        android.webkit.WebView web = ((WebView) product.findViewById(R.id.webview)).getView();
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, page.getStringExtra("url")));
        assertNotNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://other.example/page"));

        Activity records = Robolectric.buildActivity(WinningRecordActivity.class, new Intent()).setup().get();
        ListView win = (ListView) records.findViewById(R.id.lv_win);
        assertTrue(waitFor(() -> win.getAdapter().getCount() == 1));
        assertEquals("90圆形币", text(win, 0, R.id.tv_win_coin));
    }
}
