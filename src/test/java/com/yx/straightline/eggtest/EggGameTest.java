package com.yx.straightline.eggtest;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorsaria.ConnectManager;
import com.dorsaria.DorsaRia;
import com.dorsaria.eggprotogenesis.GetPrizeActivity;
import com.dorsaria.eggprotogenesis.NoPrizeActivity;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.stubserver.HomeActions;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 砸金蛋：分享得来的金蛋，砸两下抽一次奖，服务器扣掉一个并从所持奖品里抽，之后进中奖或未中奖页。 */
@RunWith(RobolectricTestRunner.class)
public class EggGameTest {

    @Test
    public void breakingAnEggDrawsFromTheServersPrizesThenNothingIsLeft() {
        MainActivity main = login("13910300001", "pw1234", "Hammer");
        String me = server().store.byPhone("13910300001").id;
        HomeActions.State st = HomeActions.state(server());
        st.shares.put(me, 2);
        st.eggBlanks = 0;
        assertTrue(waitFor(() -> ShareImageUrlProvider.getInstance().getConfig("4").length() > 0));
        ConnectManager.getInstance().openGame(main, st.links.get("2"));
        Activity game = startNext();
        TextView opp = (TextView) game.findViewById(R.id.tv_show_egg_opp);
        assertTrue(waitFor(() -> opp.getText().toString().contains("2")));

        swingTwice(game);
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity prize = startNext();
        assertEquals(GetPrizeActivity.class, prize.getClass());
        assertEquals(1, (int) st.eggsBroken.get(me));
        assertEquals(1, st.eggPrizes.get(0).get("stock"));
        // the board counts the broken egg (num_6 the last digit)
        assertTrue(waitFor(() -> "1".equals(text(game, R.id.num_6)) && "0".equals(text(game, R.id.num_5))));

        st.eggBlanks = 1;
        st.eggPrizes.get(0).put("stock", 0);
        game.sendBroadcast(new Intent(BroadcastActions.EGG_RESTORE));
        swingTwice(game);
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(NoPrizeActivity.class, startNext().getClass());
        assertEquals(2, (int) st.eggsBroken.get(me));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_show_tx).getVisibility());
        assertTrue(opp.getText().toString().contains("0"));

        game.findViewById(R.id.tv_show_myPrize).performClick(); // 我的奖品: the config's page, with my id
        Intent mine = shadowOf(game).getNextStartedActivity();
        assertEquals(DorsaRia.class.getName(), mine.getComponent().getClassName());
        assertTrue(mine.getStringExtra("url").contains("eggmyprize") && mine.getStringExtra("url").contains("myid=" + me));
    }

    private static void swingTwice(Activity game) {
        for (int i = 0; i < 2; i++) {
            game.findViewById(R.id.show_egg_state).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the 3-step swing takes 300 ms
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
