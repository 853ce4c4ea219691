package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SetConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab from the program's start: header and menu. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {

    /** Logs in, opens the me tab; returns the activity. */
    static MainActivity openMeTab(String phone, String nick) {
        MainActivity main = login(phone, "secret8", nick);
        main.findViewById(R.id.rl_me).performClick();
        waitFor(() -> main.findViewById(R.id.all_list_item) != null);
        return main;
    }

    /** Taps a row of a ShowAllItemListView. */
    static void tapRow(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.all_list_item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theMeTabShowsTheNameAndItsSettingsItemOpensSettings() {
        server();
        MainActivity main = openMeTab("13908000001", "Lily");
        assertEquals("Lily", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(6, ((ListView) main.findViewById(R.id.all_list_item)).getAdapter().getCount());
        tapRow(main, 5);
        assertTrue(startNext() instanceof SetConfigActivity);
    }
}
