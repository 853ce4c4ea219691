package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static com.yx.straightline.ui.me.MeTabJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.LocationActions;
import com.yx.straightline.stubserver.MeActions;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.FeedBackActivity;
import com.yx.straightline.ui.me.activity.NewMessageNotificationActivity;
import com.yx.straightline.ui.me.activity.SetConfigActivity;
import com.yx.straightline.ui.me.activity.SetTrajectoryActivity;
import com.yx.straightline.ui.me.fragment.SettingItem;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings hub: track sync, new-message notice, feedback, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    static SetConfigActivity openSettings(String phone) {
        MainActivity main = openMeTab(phone, "Sam");
        tapRow(main, 5);
        return (SetConfigActivity) startNext();
    }

    private static String rowValue(SetConfigActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.all_list_item);
        return ((SettingItem) list.getAdapter().getItem(position)).getValue();
    }

    @Test
    public void trackSyncFrequencyAndSwitchAreSentShownAndPositionsGoUp() {
        SetConfigActivity config = openSettings("13908000021");
        Store.User u = server().store.byPhone("13908000021");
        assertEquals("已开启", rowValue(config, 2));
        tapRow(config, 2);
        SetTrajectoryActivity track = (SetTrajectoryActivity) startNext();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.87);
        here.setLongitude(121.55);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) track.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        tapRow(track, 2);
        assertTrue(waitFor(() -> "2".equals(u.intervalswitch) && "2".equals(PreferenceUtils.get(track, "intervalswitch"))));
        assertTrue(waitFor(() -> LocationActions.positionOf(u.id) != null));
        assertEquals("121.55", LocationActions.positionOf(u.id)[1]);
        track.findViewById(R.id.set_trajectory).performClick();
        assertTrue(waitFor(() -> "1".equals(u.trackswitch) && "已关闭".equals(rowValue(config, 2))));
        assertEquals("2", u.intervalswitch);
    }

    @Test
    public void soundAndVibrationSwitchesAreStored() {
        SetConfigActivity config = openSettings("13908000022");
        tapRow(config, 1);
        NewMessageNotificationActivity notice = (NewMessageNotificationActivity) startNext();
        notice.findViewById(R.id.set_voice).performClick();
        assertEquals(1, PreferenceUtils.getInt(notice, "voiceState"));
        notice.findViewById(R.id.set_shock).performClick();
        notice.findViewById(R.id.set_shock).performClick();
        assertEquals(0, PreferenceUtils.getInt(notice, "stockState"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        SetConfigActivity config = openSettings("13908000023");
        Store.User u = server().store.byPhone("13908000023");
        tapRow(config, 3);
        FeedBackActivity feedback = (FeedBackActivity) startNext();
        ((EditText) feedback.findViewById(R.id.et_comment)).setText("  ");
        feedback.findViewById(R.id.btn_comment).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ((EditText) feedback.findViewById(R.id.et_comment)).setText("字太小");
        feedback.findViewById(R.id.btn_comment).performClick();
        assertTrue(waitFor(() -> MeActions.state(server(), u.id).feedback.contains("字太小")));
        assertEquals(1, MeActions.state(server(), u.id).feedback.size());
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLoginScreen() {
        SetConfigActivity config = openSettings("13908000024");
        Store.User u = server().store.byPhone("13908000024");
        config.findViewById(R.id.bt_exit_app).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof LoginActivityNew);
        assertTrue(waitFor(() -> u.accessToken == null));
        assertEquals("1", PreferenceUtils.getString(config, "isAutomaticallyLogin"));
    }
}
