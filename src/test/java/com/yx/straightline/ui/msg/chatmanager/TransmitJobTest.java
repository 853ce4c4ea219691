package com.yx.straightline.ui.msg.chatmanager;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CollectionMessageInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.GroupActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.collection.MyCollectionActivity;
import com.yx.straightline.ui.msg.transmit.TransmitActivity;
import com.yx.straightline.ui.msg.transmit.TransmitGroupActivity;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forwarding a collected text through the transmit pickers (TransmitActivity, TransmitGroupActivity). */
@RunWith(RobolectricTestRunner.class)
public class TransmitJobTest {
    private final StubServer server = server();
    private String me;
    private String friend;

    /** A has Bob as a friend and "明天见" in the favourites; the text's forward button opens the friend picker. */
    private TransmitActivity forwardFromFavourites(String phone, String friendPhone) {
        // listeners a favourites screen of an earlier test left behind (it was never destroyed)
        HeadImageManager.getInstance().setTransmitListener(null);
        HeadImageManager.getInstance().setTransmitCallback(null);
        login(phone, "pw0505", "Amy");
        me = server.store.byPhone(phone).id;
        friend = server.registerUser(friendPhone, "pw0506", "Bob");
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickName("Bob");
        DBManager.insertFriendInfo(f);
        CollectionMessageInfo c = new CollectionMessageInfo();
        c.setUserIdA(me);
        c.setUserIdB(friend);
        c.setUserIdBName("Bob");
        c.setGroupId("oneChat");
        c.setMessage("明天见");
        c.setFilepath("");
        c.setDate("2026-12-01 10:00:00");
        c.setType("1");
        DBManager.insertCollectionMessageInfo(c);
        MyCollectionActivity fav = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(MainApplication.getInstance(), MyCollectionActivity.class)).setup().get();
        ListView list = (ListView) fav.findViewById(R.id.collection_activity_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_send_other).performClick();
        assertTrue(waitFor(() -> org.robolectric.Shadows.shadowOf(MainApplication.getInstance()).peekNextStartedActivity() != null));
        return (TransmitActivity) startNext();
    }

    @Test
    public void aCollectedTextIsForwardedToTheFriendPicked() {
        TransmitActivity picker = forwardFromFavourites("13905100021", "13905100022");
        ListView contacts = (ListView) picker.findViewById(R.id.lv_contact);
        assertEquals(1, contacts.getAdapter().getCount() - contacts.getHeaderViewsCount());
        contacts.performItemClick(null, contacts.getHeaderViewsCount(), 0);
        assertTrue(picker.isFinishing());
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        String msg = (String) ChatActions.between(me, friend).get(0).push.get("Msg");
        assertEquals("明天见", new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8));
    }

    @Test
    public void theHeaderLeadsToTheGroupPickerAndAGroupPickClosesBothPickers() {
        TransmitActivity picker = forwardFromFavourites("13905100023", "13905100024");
        String groupId = GroupActions.createGroup(server, friend, "1", me);
        GroupInfo g = new GroupInfo();
        g.setGroupId(groupId);
        g.setGroupName("周末");
        DBManager.insertGroupInfo(g, null);
        ListView contacts = (ListView) picker.findViewById(R.id.lv_contact);
        ((ViewGroup) contacts.getAdapter().getView(0, null, contacts)).getChildAt(0).performClick();
        Activity groups = startNext();
        assertTrue(groups instanceof TransmitGroupActivity);
        ListView groupList = (ListView) groups.findViewById(R.id.my_group_list);
        groupList.performItemClick(null, 0, 0);
        assertTrue(groups.isFinishing());
        assertTrue(picker.isFinishing());
        assertTrue(waitFor(() -> GroupActions.find(server, groupId).messages.size() == 1));
        String msg = GroupActions.find(server, groupId).messages.get(0).message;
        assertEquals("明天见", new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8));
    }
}
