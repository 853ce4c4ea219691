package com.yx.straightline.ui.guess;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.dailyguess.DailyGuessListActivity;
import com.yx.straightline.dailyguess.GuessAboutActivity;
import com.yx.straightline.ui.main.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 每日一猜：推送来的商品、猜价、开奖名单、领奖，以及范围、过期、开奖规则。 */
@RunWith(RobolectricTestRunner.class)
public class DailyGuessTest {

    private static String idOf(String phone) {
        return server().store.byPhone(phone).id;
    }

    /** The product page of a pushed product, with its price form ready. */
    private static Activity openProduct(MainActivity main, HomeActions.Guess g) {
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryGuessProductisExist(g.id)));
        Activity product = Robolectric.buildActivity(GuessProductActivity.class,
                new Intent().putExtra("productId", g.id)).setup().get();
        assertTrue(waitFor(() -> ((TextView) product.findViewById(R.id.tv_maxpice)).getText().length() > 0));
        return product;
    }

    /** Types a price, taps 提交 and confirms with 确定 when asked. */
    private static Dialog submit(Activity product, String price) {
        ((EditText) product.findViewById(R.id.et_input_price)).setText(price);
        product.findViewById(R.id.tv_admit_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.findViewById(R.id.btn_dright) != null && "确定".equals(
                ((TextView) dialog.findViewById(R.id.btn_dright)).getText().toString())) {
            dialog.findViewById(R.id.btn_dright).performClick();
        }
        return dialog;
    }

    @Test
    public void guessTodaysProductThenSeeTheWinnersAndClaimTheReward() {
        MainActivity main = login("13910000001", "pw1234", "Guesser");
        StubServer s = server();
        HomeActions.Guess g = HomeActions.publishGuess(s, "保温杯", "100", "200", "150", 100, 3);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryGuessProductisExist(g.id)));

        Activity chat = Robolectric.buildActivity(GuessChatActivity.class).setup().get();
        ListView cards = (ListView) chat.findViewById(R.id.lv_guess_chat);
        shadowOf(cards).populateItems();
        int last = cards.getAdapter().getCount() - 1;
        View card = cards.getAdapter().getView(last, null, cards);
        assertEquals("第" + g.phase + "期  进入猜价", ((TextView) card.findViewById(R.id.guess_into)).getText().toString());
        shadowOf(cards).performItemClick(last);
        Activity product = startNext();
        assertTrue(product instanceof GuessProductActivity);
        assertTrue(waitFor(() -> ((TextView) product.findViewById(R.id.tv_maxpice)).getText().length() > 0));

        submit(product, "150");
        assertTrue(waitFor(() -> "150".equals(g.guesses.get(idOf("13910000001")))));
        assertEquals("¥您的竞猜价为150元", ((TextView) product.findViewById(R.id.tv_has_guessed)).getText().toString());

        HomeActions.endGuess(s, g.id);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryWinnerListisExist(g.id)));
        assertTrue(waitFor(() -> g.rewardsClaimed.contains(idOf("13910000001"))));
        assertEquals(Integer.valueOf(100), HomeActions.state(s).rewardCoins.get(idOf("13910000001")));

        Activity winners = Robolectric.buildActivity(GuessRewardListActivity.class,
                new Intent().putExtra("productId", g.id)).setup().get();
        assertEquals("本次产品的价格为150元", ((TextView) winners.findViewById(R.id.tv_price)).getText().toString());
        ListView list = (ListView) winners.findViewById(R.id.lv_reward_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Guesser", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aProductThatIsNotStoredOpensClosedInsteadOfCrashing() {
        login("13910000031", "pw1234", "Missing");
        Activity product = Robolectric.buildActivity(GuessProductActivity.class,
                new Intent().putExtra("productId", "no-such-product")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, product.findViewById(R.id.tv_guess_failure).getVisibility());
        assertEquals(View.INVISIBLE, product.findViewById(R.id.ll_admit).getVisibility());
    }

    @Test
    public void aPriceOutsideTheRangeIsRefusedOnThePhone() {
        MainActivity main = login("13910000002", "pw1234", "Range");
        HomeActions.Guess g = HomeActions.publishGuess(server(), "台灯", "100", "200", "120", 100, 3);
        Activity product = openProduct(main, g);
        Dialog refused = submit(product, "200");
        assertEquals("您输入的价格超出范围请重新输入",
                ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(g.guesses.containsKey(idOf("13910000002")));
    }

    @Test
    public void aGuessAfterThePhaseEndedIsRefused() {
        MainActivity main = login("13910000003", "pw1234", "Late");
        HomeActions.Guess g = HomeActions.publishGuess(server(), "雨伞", "10", "50", "30", 100, 3);
        Activity product = openProduct(main, g);
        HomeActions.endGuess(server(), g.id);
        submit(product, "30");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_message) != null && "活动已经过期".equals(((TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.tv_message)).getText().toString())));
        assertFalse(g.guesses.containsKey(idOf("13910000003")));
    }

    @Test
    public void exactGuessesWinInOrderUpToThePlacesAndTheFirstGetsTheRemainder() {
        StubServer s = server();
        MainActivity main = login("13910000011", "pw1234", "First");
        HomeActions.Guess g = HomeActions.publishGuess(s, "水杯", "0", "100", "50", 101, 2);
        submit(openProduct(main, g), "50");
        assertTrue(waitFor(() -> "50".equals(g.guesses.get(idOf("13910000011")))));
        g.guesses.put(s.registerUser("13910000012", "pw1234", "Near"), "49");
        g.guesses.put(s.registerUser("13910000013", "pw1234", "Second"), "50.0");
        g.guesses.put(s.registerUser("13910000014", "pw1234", "Third"), "50");
        HomeActions.endGuess(s, g.id);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryWinnerListisExist(g.id)));
        Activity winners = Robolectric.buildActivity(GuessRewardListActivity.class,
                new Intent().putExtra("productId", g.id)).setup().get();
        ListView list = (ListView) winners.findViewById(R.id.lv_reward_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Second", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(waitFor(() -> HomeActions.state(s).rewardCoins.get(idOf("13910000011")) != null));
        assertEquals(Integer.valueOf(51), HomeActions.state(s).rewardCoins.get(idOf("13910000011")));
        assertEquals(50, g.rewardCoin(idOf("13910000013")));
    }

    @Test
    public void theActivityListShowsTheProductsAndTheDrawnPhases() {
        MainActivity main = login("13910000021", "pw1234", "Lister");
        HomeActions.Guess g = HomeActions.publishGuess(server(), "毛巾", "1", "9", "5", 10, 1);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryGuessProductisExist(g.id)));
        HomeActions.endGuess(server(), g.id);
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> DBManager.queryWinnerListisExist(g.id)));

        Activity about = Robolectric.buildActivity(GuessAboutActivity.class).setup().get();
        about.findViewById(R.id.guess_show_history).performClick();
        Activity list = startNext();
        assertTrue(list instanceof DailyGuessListActivity);
        ListView[] tabs = listViews(list);
        assertEquals("第" + g.phase + "期  进入猜价", lastRowText(tabs[0], R.id.guess_into));
        list.findViewById(R.id.btn_winner).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("第" + g.phase + "期", lastRowText(tabs[1], R.id.tv_phase));
        shadowOf(tabs[1]).performItemClick(tabs[1].getAdapter().getCount() - 1);
        assertTrue(startNext() instanceof GuessRewardListActivity);
    }

    private static ListView[] listViews(Activity list) {
        android.view.ViewGroup box = (android.view.ViewGroup) list.findViewById(R.id.fl_container);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return new ListView[]{(ListView) box.getChildAt(0), (ListView) box.getChildAt(1)};
    }

    private static String lastRowText(ListView list, int textId) {
        shadowOf(list).populateItems();
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getItemViewType(last);
        View row = list.getAdapter().getView(last, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void theDailySwitchTurnsTheServersSwitchOff() {
        login("13910000022", "pw1234", "Switch");
        assertTrue(waitFor(() -> "1".equals(com.pelnorel.GlobalParams.guessswitch)));
        Activity about = Robolectric.buildActivity(DailyGuessAboutActivity.class).setup().get();
        android.widget.CompoundButton toggle = (android.widget.CompoundButton) about.findViewById(R.id.setguessbutton);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(waitFor(() -> "0".equals(server().store.byPhone("13910000022").guessEveryday)));
    }
}
