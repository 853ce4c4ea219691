package com.yx.straightline.ui.msg.chatmanager;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.stubserver.GroupActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.ChatJobTest;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ShowExpressView;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.widget.RecordButton;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The newer group chat screen (GroupChatActivityNew) among users on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatNewTest {
    private final StubServer server = server();
    private String me;
    private String host;
    private String gid;

    /** I log in; Host made a group with me in it (Type 17 push); I open its chat as the groups list does. */
    private GroupChatActivityNew openChat(String phone, String hostPhone) {
        login(phone, "pw0601", "Amy");
        me = server.store.byPhone(phone).id;
        host = server.registerUser(hostPhone, "pw0602", "Host");
        gid = GroupActions.createGroup(server, host, "1", me);
        JPushInterface.pollOnce(MainApplication.getInstance());
        assertTrue(waitFor(() -> DBManager.queryGroupInfo1(gid)));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent intent = new Intent(MainApplication.getInstance(), GroupChatActivityNew.class)
                .putExtra("groupId", gid).putExtra("showName", "群");
        GroupChatActivityNew chat = Robolectric.buildActivity(GroupChatActivityNew.class, intent).setup().get();
        ChatJobTest.onTop(GroupChatActivityNew.class.getName());
        return chat;
    }

    private static int rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void sendsTextAndReceivesAMemberMessageLive() {
        GroupChatActivityNew chat = openChat("13906100101", "13906100102");
        ((EditText) chat.findViewById(R.id.input_text)).setText("大家好");
        chat.findViewById(R.id.btn_sendMore).performClick();
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.messages.size() == 1));
        assertTrue(waitFor(() -> rows(chat) == 1));
        assertEquals(me, g.messages.get(0).memberId);
        GroupActions.sendText(server, gid, host, "欢迎");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 2));
    }

    @Test
    public void sendsAnExpression() {
        GroupChatActivityNew chat = openChat("13906100131", "13906100132");
        chat.findViewById(R.id.show_express).performClick();
        ShowExpressView panel = (ShowExpressView) chat.findViewById(R.id.expression_child_grid);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) panel.findViewById(R.id.viewPager);
        ((GridView) pager.getAdapter().instantiateItem(pager, 0)).performItemClick(null, 2, 2);
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.messages.size() == 1 && rows(chat) == 1));
        assertEquals("3", g.messages.get(0).message);
    }

    @Test
    public void sendsACameraPhotoAndARecordedVoice() throws Exception {
        GroupChatActivityNew chat = openChat("13906100111", "13906100112");
        chat.findViewById(R.id.ll_send_image_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), ChatJobTest.jpeg());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        GroupActions.Group g = GroupActions.find(server, gid);
        assertTrue(waitFor(() -> g.messages.size() == 1));
        chat.findViewById(R.id.btn_showVoice).performClick();
        RecordButton record = (RecordButton) chat.findViewById(R.id.btn_recordVoice);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        Thread.sleep(1300);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertTrue(waitFor(() -> g.messages.size() == 2 && rows(chat) == 2));
    }

    @Test
    public void pullingDownShowsOlderMessages() {
        GroupChatActivityNew first = openChat("13906100121", "13906100122");
        for (int i = 0; i < 23; i++) {
            GroupActions.sendText(server, gid, host, "第" + i + "条");
        }
        JPushInterface.pollOnce(first);
        assertTrue(waitFor(() -> count(gid) == 23));
        first.finish();
        GroupChatActivityNew chat = Robolectric.buildActivity(GroupChatActivityNew.class,
                new Intent(first.getIntent())).setup().get();
        assertEquals(20, rows(chat));
        ((com.baoyz.widget.PullRefreshLayout) chat.findViewById(R.id.swipeRefreshLayout)).setRefreshing(true);
        assertTrue(waitFor(() -> rows(chat) == 23));
    }

    @Test
    public void messagesSentWhileAwayArriveWithTheCatchUp() {
        GroupChatActivityNew first = openChat("13906100141", "13906100142");
        first.finish();
        GroupActions.sendText(server, gid, host, "早");
        GroupActions.sendText(server, gid, host, "在吗");
        GetUnReadMessageNumOfGroup.getInstance().getMsgNum(MainApplication.getInstance(), me);
        assertTrue(waitFor(() -> count(gid) == 2));
        GroupChatActivityNew chat = Robolectric.buildActivity(GroupChatActivityNew.class, new Intent(first.getIntent())).setup().get();
        assertEquals(2, rows(chat));
    }

    @Test
    public void aLongTextFromAMemberIsFetchedWhole() {
        GroupChatActivityNew chat = openChat("13906100151", "13906100152");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            text.append("长文");
        }
        GroupActions.GroupMsg sent = GroupActions.sendText(server, gid, host, text.toString());
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        Cursor c = DBManager.queryGroupChatTextMsg(gid, sent.time);
        assertTrue(c.moveToFirst());
        assertEquals(text.toString(), c.getString(c.getColumnIndex("message")));
        c.close();
    }

    private static int count(String gid) {
        Cursor c = com.yx.straightline.ui.msg.chatmanager.getmessage.GroupChatIndexDBManager.queryGroupChatIndexOfAll(gid);
        int n = c.getCount();
        c.close();
        return n;
    }
}
