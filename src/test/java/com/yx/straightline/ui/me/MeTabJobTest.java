package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SetConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The me tab from the program's start: header and menu. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {

    /** Logs in, opens the me tab; returns the activity. */
    public static MainActivity openMeTab(String phone, String nick) {
        MainActivity main = login(phone, "secret8", nick);
        main.findViewById(R.id.rl_me).performClick();
        waitFor(() -> main.findViewById(R.id.all_list_item) != null);
        return main;
    }

    /** Taps a row of a ShowAllItemListView. */
    public static void tapRow(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.all_list_item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theMeTabShowsTheNameAndItsSettingsItemOpensSettings() {
        MainActivity main = openMeTab("13908000001", "Lily");
        assertEquals("Lily", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(6, ((ListView) main.findViewById(R.id.all_list_item)).getAdapter().getCount());
        tapRow(main, 5);
        assertTrue(startNext() instanceof SetConfigActivity);
    }

    @Test
    public void theQrCodeFavouritesAndGuessItemsOpenTheirScreens() {
        MainActivity main = openMeTab("13908000002", "Leo");
        String userId = server().store.byPhone("13908000002").id;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        tapRow(main, 0);
        Intent qr = app.getNextStartedActivity();
        assertEquals("com.yx.straightline.ui.msg.GenerateCode", qr.getComponent().getClassName());
        assertEquals(userId, qr.getStringExtra("codemessage"));
        assertEquals("0", qr.getStringExtra("idType"));
        tapRow(main, 3);
        assertEquals("com.yx.straightline.dailyguess.GuessAboutActivity", app.getNextStartedActivity().getComponent().getClassName());
        tapRow(main, 4);
        assertEquals("com.yx.straightline.ui.me.collection.MyCollectionActivity", app.getNextStartedActivity().getComponent().getClassName());
    }
}
