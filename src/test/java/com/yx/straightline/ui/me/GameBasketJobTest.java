package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.stubserver.MeActions;
import com.yx.straightline.ui.me.activity.GameListActivity;
import com.yx.straightline.ui.me.activity.PlayGameActivity;
import com.yx.straightline.ui.me.handler.GetAllGameInfoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game basket: the list fetched from gameInfoList.action, and a game opened from it. */
@RunWith(RobolectricTestRunner.class)
public class GameBasketJobTest {

    private static int games() {
        Cursor c = DBManager.getAllGame();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void publishedGamesAreListedAndOpen() {
        MeActions.publishGame(server(), "贪吃蛇", "http://127.0.0.1/snake.html", server().fileUrl("snake.png"), "0");
        openMeTab("13908000061", "Gus");
        GetAllGameInfoList.getInstance().getAllGame(server().store.byPhone("13908000061").id);
        assertTrue(waitFor(() -> games() == 1));

        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        ListView games = (ListView) list.findViewById(R.id.lv_game_list);
        View row = games.getAdapter().getView(0, null, games);
        assertEquals("贪吃蛇", ((TextView) row.findViewById(R.id.tx_game_name)).getText().toString());
        row.findViewById(R.id.rl_game_container).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof PlayGameActivity);
        assertEquals("http://127.0.0.1/snake.html", next[0].getIntent().getStringExtra("link"));
    }
}
