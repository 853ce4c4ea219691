package com.yx.straightline.ui.msg;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.FriendActions;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.SplashActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.msg.contactlist.NewContactActivity;
import com.yx.straightline.ui.msg.mesosphere.GetFriendList;
import com.yx.straightline.ui.msg.searchfriendorgroup.SearchFriendOrGroupActivity;
import com.yx.straightline.ui.msg.verifyapplication.ApplicationInfo;
import com.yx.straightline.ui.msg.verifyapplication.NewFriendApplcationActivity;
import com.rennotro.MustChangedParams;
import com.yx.straightline.utils.PreferenceUtils;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** The new generation of the friend screens, two users on one stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendJobTest {

    private static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The row view of the first list item that is a T, or null. */
    private static View row(ListView list, Class<?> type) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (type.isInstance(list.getAdapter().getItem(p))) {
                return list.getAdapter().getView(p, null, list);
            }
        }
        return null;
    }

    private static Store.User requestFrom(String phone, String nick, Store.User to, MainActivity main) {
        Store.User b = server().store.register(phone, "secret2", nick);
        synchronized (server().lock) {
            FriendActions.sendRequest(server(), b, to);
        }
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> count(DBManager.queryApplicationAndWaiteInfo(b.id, to.id)) == 1));
        return b;
    }

    /** Types a number into the search screen and taps "search friend"; returns the screen it opened, or null. */
    private static Activity search(SearchFriendOrGroupActivity screen, String input) {
        ((EditText) screen.findViewById(R.id.deittext)).setText(input);
        screen.findViewById(R.id.search_friend).performClick();
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = startNext()) != null);
        return next[0];
    }

    @Test
    public void aSearchedUserGetsAFriendRequestFromTheirProfile() {
        Store.User b = server().store.register("13904100062", "secret2", "Bea");
        login("13904100061", "secret1", "Abe");
        Store.User a = server().store.byPhone("13904100061");
        SearchFriendOrGroupActivity screen = Robolectric.buildActivity(SearchFriendOrGroupActivity.class).setup().get();
        NewAddFriend add = (NewAddFriend) search(screen, b.phone);
        assertEquals("Bea", ((TextView) add.findViewById(R.id.show_nickname)).getText().toString());
        TextView commit = (TextView) add.findViewById(R.id.tv_show_commit);
        commit.performClick();
        assertTrue(waitFor(() -> FriendActions.requests.containsKey(a.id + ">" + b.id) && "等待验证".equals(commit.getText().toString())));
        assertEquals(1, count(DBManager.queryApplicationAndWaiteInfo(a.id, b.id)));
    }

    /** An empty field and my own number send nothing; an unknown number says so; a friend and a user I asked open their screens. */
    @Test
    public void searchRules() {
        Store.User e = server().store.register("13904100071", "secret1", "Eve");
        Store.User f = server().store.register("13904100072", "secret2", "Fay");
        Store.User w = server().store.register("13904100073", "secret3", "Wes");
        synchronized (server().lock) {
            FriendActions.befriend(e, f);
            FriendActions.requests.put(e.id + ">" + w.id, "t");
        }
        MainActivity main = login(e.phone, "secret1", e.nickname);
        GetFriendList.getInstance().getContactInfoList(main, e.id);
        assertTrue(waitFor(() -> count(DBManager.queryContactInfo(f.id)) == 1));
        GroupAddOrApplicationInfo asked = new GroupAddOrApplicationInfo();
        asked.setGroupId("oneFriend");
        asked.setUserIdA(e.id);
        asked.setUserIdB(w.id);
        asked.setGroupMasterId("11");
        asked.setIsCompany("0");
        DBManager.insertGroupAddOrApplicationInfo(asked);

        SearchFriendOrGroupActivity screen = Robolectric.buildActivity(SearchFriendOrGroupActivity.class).setup().get();
        int calls = server().calls().size();
        ((EditText) screen.findViewById(R.id.deittext)).setText(" ");
        screen.findViewById(R.id.search_friend).performClick();
        ((EditText) screen.findViewById(R.id.deittext)).setText(e.phone);
        screen.findViewById(R.id.search_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, server().calls().size());
        assertEquals(null, search(screen, "13904199999"));
        assertEquals("您搜索的用户不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertTrue(search(screen, f.phone) instanceof NewShowOtherInfo);
        assertTrue(search(screen, w.phone) instanceof NewWaitVerifyFriendActivity);
    }

    @Test
    public void aPendingRequestIsApprovedInTheNewFriendsList() {
        MainActivity main = login("13904100001", "secret1", "Ann");
        Store.User a = server().store.byPhone("13904100001");
        Store.User b = requestFrom("13904100002", "Bob", a, main);

        NewFriendApplcationActivity list = Robolectric.buildActivity(NewFriendApplcationActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.application_list);
        View item = row(rows, ApplicationInfo.class);
        assertEquals("Bob申请加您为好友", ((TextView) item.findViewById(R.id.tv_application_tip)).getText().toString());
        item.findViewById(R.id.tv_verify).performClick();
        assertTrue(waitFor(() -> FriendActions.areFriends(a.id, b.id) && count(DBManager.queryContactInfo(b.id)) == 1));
        assertTrue(waitFor(() -> "已添加".equals(((TextView) row(rows, ApplicationInfo.class)
                .findViewById(R.id.tv_verify)).getText().toString())));
    }

    @Test
    public void aPendingRequestIsRefusedFromItsProfile() {
        MainActivity main = login("13904100051", "secret1", "Cat");
        Store.User c = server().store.byPhone("13904100051");
        NewFriendApplcationActivity list = Robolectric.buildActivity(NewFriendApplcationActivity.class).setup().get();
        Store.User d = requestFrom("13904100052", "Dan", c, main);
        row((ListView) list.findViewById(R.id.application_list), ApplicationInfo.class).findViewById(R.id.rl_item).performClick();
        NewVerifyActivity verify = (NewVerifyActivity) startNext();
        assertEquals("Dan", ((TextView) verify.findViewById(R.id.show_nickname)).getText().toString());
        verify.findViewById(R.id.tv_refused_commit).performClick();
        assertTrue(waitFor(() -> !FriendActions.requests.containsKey(d.id + ">" + c.id) && verify.isFinishing()));
        assertEquals(0, count(DBManager.queryApplicationAndWaiteInfo(d.id, c.id)));
        assertTrue(!FriendActions.areFriends(c.id, d.id));
    }

    @Test
    public void aFriendsProfileSavesTheRemarkAndDeletesTheFriend() {
        Store.User m = server().store.register("13904100011", "secret1", "Max");
        Store.User n = server().store.register("13904100012", "secret2", "Ned");
        synchronized (server().lock) {
            FriendActions.befriend(m, n);
        }
        MainActivity main = login(m.phone, "secret1", m.nickname);
        GetFriendList.getInstance().getContactInfoList(main, m.id);
        assertTrue(waitFor(() -> count(DBManager.queryContactInfo(n.id)) == 1));

        Intent open = new Intent(main, NewShowOtherInfo.class).putExtra("userId", n.id);
        NewShowOtherInfo profile = Robolectric.buildActivity(NewShowOtherInfo.class, open).setup().get();
        assertEquals("Ned", ((TextView) profile.findViewById(R.id.show_nickname)).getText().toString());
        profile.findViewById(R.id.rl_help).performClick();
        NewUpdataOtherInfo info = (NewUpdataOtherInfo) startNext();
        ((EditText) info.findViewById(R.id.et_remark)).setText("Neddy");
        info.findViewById(R.id.tv_show_commit).performClick();
        assertTrue(waitFor(() -> "Neddy".equals(FriendActions.friends.get(m.id).get(n.id).remark)));
        assertTrue(waitFor(() -> "Neddy".equals(((TextView) profile.findViewById(R.id.tv_show_name)).getText().toString())));
        assertEquals("Neddy", DBManager.queryFriendName(n.id));

        profile.findViewById(R.id.rl_help).performClick();
        NewUpdataOtherInfo again = (NewUpdataOtherInfo) startNext();
        again.findViewById(R.id.tv_delete_other).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !FriendActions.areFriends(n.id, m.id) && count(DBManager.queryContactInfo(n.id)) == 0));
        assertTrue(waitFor(() -> profile.isFinishing() && again.isFinishing()));
    }

    /** The phone's address book: one contact. */
    public static class Contacts extends ContentProvider {
        static String phone;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"老周", phone});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aRegisteredPhoneContactGetsAFriendRequest() {
        Store.User z = server().store.register("13904100022", "secret2", "Zhou");
        login("13904100021", "secret1", "Ivy");
        Store.User i = server().store.byPhone("13904100021");
        Contacts.phone = z.phone;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        NewContactActivity contacts = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        TextView add = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_verify);
        assertEquals("添加", add.getText().toString());
        add.performClick();
        assertTrue(waitFor(() -> FriendActions.requests.containsKey(i.id + ">" + z.id)));
        assertTrue(waitFor(() -> "待验证".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_verify)).getText().toString())));
    }

    @Test
    public void theMessageTabShowsTheUnreadCount() {
        Store.User o = server().store.register("13904100031", "secret1", "Ola");
        Store.User q = server().store.register("13904100032", "secret2", "Quin");
        synchronized (server().lock) {
            FriendActions.befriend(o, q);
        }
        MainActivity main = login(o.phone, "secret1", o.nickname);
        TextView badge = (TextView) main.findViewById(R.id.tv_num);
        assertEquals(View.GONE, badge.getVisibility());
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        ChatActions.sendText(server(), q.id, o.id, "你好");
        JPushInterface.pollOnce(main);
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString())));
    }
}
