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
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CollectionMessageInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.collection.MyCollectionActivity;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.transmit.TransmitActivity;
import com.yx.straightline.ui.msg.voice.PlayVoice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Favourites: the list of collected texts, pictures and voices, viewing, playing, forwarding and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    private static void collect(String me, String type, String message, String path, String date) {
        CollectionMessageInfo c = new CollectionMessageInfo();
        c.setUserIdA(me);
        c.setUserIdB("friend");
        c.setUserIdBName("Ann");
        c.setGroupId("oneChat");
        c.setMessage(message);
        c.setSize("3");
        c.setFilepath(path);
        c.setDate(date);
        c.setType(type);
        DBManager.insertCollectionMessageInfo(c);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void favouritesListPlayForwardAndDelete() {
        MainActivity main = openMeTab("13908100001", "Cy");
        String me = server().store.byPhone("13908100001").id;
        String friend = server().store.register("13908100002", "secret2", "Ann").id;
        collect(me, "1", "明天见", "", "2026-12-01 10:00:00");
        collect(me, "3", "", "/sdcard/voice/1.wav", "2026-12-01 11:00:00");
        collect(me, "2", "", "/sdcard/pic/1.jpg", "2026-12-01 12:00:00");
        tapRow(main, 4);
        MyCollectionActivity fav = (MyCollectionActivity) startNext();
        ListView list = (ListView) fav.findViewById(R.id.collection_activity_listview);
        assertEquals(3, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.iv_image).performClick();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(ShowBigImageActicity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice/1.wav"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(list, 1).findViewById(R.id.ll_voice_container).performClick();
        assertTrue(waitFor(() -> "/sdcard/voice/1.wav".equals(PlayVoice.getInstance().getNowPlayerVoice())));

        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickname("Ann");
        DBManager.insertFriendInfo(f);
        row(list, 2).findViewById(R.id.iv_send_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity pick = startNext();
        assertTrue(pick instanceof TransmitActivity);
        ListView contacts = (ListView) pick.findViewById(R.id.lv_contact);
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
    }
}
