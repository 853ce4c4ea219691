package com.yx.straightline.ui.msg;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.activity.SendToFriendActivity;
import com.yx.straightline.ui.me.adapter.FriendAdapter;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.widget.RecordButton;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One-to-one chat between the logged-in user A and a friend B driven through the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    private final StubServer server = server();
    private String me;
    private String friend;

    /** A logs in, has B as a friend, and opens the chat with B as the session list and FriendInfoActivity do. */
    private ChatActivityTwo openChat(String phone, String friendPhone) {
        login(phone, "pw0505", "Amy");
        me = server.store.byPhone(phone).id;
        friend = server.registerUser(friendPhone, "pw0506", "Bob");
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickName("Bob");
        DBManager.insertFriendInfo(f);
        Intent intent = new Intent(MainApplication.getInstance(), ChatActivityTwo.class)
                .putExtra("userId", friend).putExtra("showName", "Bob");
        ChatActivityTwo chat = Robolectric.buildActivity(ChatActivityTwo.class, intent).setup().get();
        onTop(ChatActivityTwo.class.getName());
        return chat;
    }

    /** What the device's task list says is on top (the layers read it to mark a message read). */
    public static void onTop(String className) {
        ActivityManager am = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(MainApplication.getInstance(), className);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        tasks.add(top);
        shadowOf(am).setTasks(tasks);
    }

    static int rows(ChatActivityTwo chat) {
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static List<String[]> messages(String peer) {
        List<String[]> l = new ArrayList<String[]>();
        Cursor c = DBManager.QueryMessageInfo(peer);
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            l.add(new String[] {c.getString(c.getColumnIndex("userIdA")), c.getString(c.getColumnIndex("dataType")),
                    c.getString(c.getColumnIndex("message")), c.getString(c.getColumnIndex("isReadOrSend"))});
        }
        c.close();
        return l;
    }

    private static String decode(Object b64) {
        return new String(Base64.getMimeDecoder().decode(String.valueOf(b64)), java.nio.charset.StandardCharsets.UTF_8);
    }

    private void send(ChatActivityTwo chat, String text) {
        ((EditText) chat.findViewById(R.id.input_text)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    @Test
    public void aSentTextReachesTheFriendAndShowsAsSent() {
        ChatActivityTwo chat = openChat("13905000001", "13905000002");
        send(chat, "你好 Bob");
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        ChatActions.ChatMsg m = ChatActions.between(me, friend).get(0);
        assertEquals("01", m.type());
        assertEquals("你好 Bob", decode(m.push.get("Msg")));
        assertTrue(waitFor(() -> messages(friend).size() == 1 && "1".equals(messages(friend).get(0)[3])));
        assertEquals("你好 Bob", messages(friend).get(0)[2]);
        assertEquals(1, rows(chat));
    }

    @Test
    public void aTextFromTheFriendArrivesLiveReadAndAcknowledged() {
        ChatActivityTwo chat = openChat("13905000003", "13905000004");
        ChatActions.sendText(server, friend, me, "晚上见");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        String[] row = messages(friend).get(0);
        assertEquals(friend, row[0]);
        assertEquals("晚上见", row[2]);
        assertEquals("1", row[3]);
        assertTrue(waitFor(() -> ChatActions.between(friend, me).get(0).acked));
    }

    @Test
    public void aLongTextIsFetchedWhenItsPushArrives() {
        ChatActivityTwo chat = openChat("13905000005", "13905000006");
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 900) {
            sb.append("很长的一段话。");
        }
        ChatActions.ChatMsg m = ChatActions.sendText(server, friend, me, sb.toString());
        assertEquals("28", m.type());
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        assertEquals(sb.toString(), messages(friend).get(0)[2]);
        assertTrue(server.calls().contains("chatLongTextMsg"));
    }

    @Test
    public void messagesSentWhileAwayArriveWithTheCatchUpAndAreAcknowledgedOnce() {
        ChatActivityTwo chat = openChat("13905000007", "13905000008");
        server.pushes.take(server.deviceTokenOf(me));
        ChatActions.sendText(server, friend, me, "在吗");
        ChatActions.sendText(server, friend, me, "回个话");
        server.pushes.take(server.deviceTokenOf(me));
        onTop("com.yx.straightline.ui.main.MainActivity");
        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(me);
        assertTrue(waitFor(() -> messages(friend).size() == 2));
        assertEquals("0", messages(friend).get(0)[3]);
        assertTrue(waitFor(() -> ChatActions.between(friend, me).stream().allMatch(x -> x.acked)));
        GetUnReadMessageOfFriend.getInstance().getUnReadMsg(me);
        assertTrue(waitFor(() -> server.calls().stream().filter("notReceiveChatMsgList"::equals).count() >= 2));
        assertEquals(2, messages(friend).size());
    }

    @Test
    public void anEmptyTextIsNotSent() {
        ChatActivityTwo chat = openChat("13905000009", "13905000010");
        send(chat, "   ");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, ChatActions.between(me, friend).size());
        assertEquals(0, messages(friend).size());
    }

    @Test
    public void anExpressionIsSentAndAReceivedOneIsStoredAsTheExpression() {
        ChatActivityTwo chat = openChat("13905000011", "13905000012");
        chat.findViewById(R.id.send_collection).performClick();
        ExpressViewPager faces = (ExpressViewPager) chat.findViewById(R.id.expression_child_grid);
        assertEquals(View.VISIBLE, faces.getVisibility());
        faces.onItemClick(null, null, 2, 0);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        assertEquals("13", ChatActions.between(me, friend).get(0).type());
        assertEquals("3", ChatActions.between(me, friend).get(0).push.get("Num"));
        Map<String, Object> num = new HashMap<String, Object>();
        num.put("Num", "5");
        synchronized (server.lock) {
            ChatActions.deliver(server, friend, me, "13", null, num);
        }
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 2));
        String[] got = messages(friend).get(1);
        assertEquals("04", got[1]);
        assertEquals(ShowExpression.getInstance().getExpressionName(5), got[2]);
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndAReceivedPictureIsDownloaded() throws Exception {
        ChatActivityTwo chat = openChat("13905000013", "13905000014");
        chat.findViewById(R.id.ll_send_image_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] jpeg = jpeg();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new File(out.getPath()).toPath(), jpeg);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        String url = (String) ChatActions.between(me, friend).get(0).push.get("Url");
        assertArrayEquals(jpeg, server.files.get(url.substring(url.lastIndexOf('/') + 1)));

        Map<String, Object> pic = new HashMap<String, Object>();
        pic.put("Url", url);
        synchronized (server.lock) {
            ChatActions.deliver(server, friend, me, "02", null, pic);
        }
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> messages(friend).size() == 2));
        assertEquals("02", messages(friend).get(1)[1]);
        assertTrue(waitFor(() -> {
            Cursor c = DBManager.queryImageOrVice("#" + url, "0");
            boolean saved = c.moveToFirst();
            c.close();
            return saved;
        }));
    }

    @Test
    public void aRecordedVoiceIsSentButOneShorterThanASecondIsDropped() throws Exception {
        ChatActivityTwo chat = openChat("13905000015", "13905000016");
        chat.findViewById(R.id.btn_showVoice).performClick();
        RecordButton record = (RecordButton) chat.findViewById(R.id.btn_recordVoice);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        Thread.sleep(1300);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1
                && messages(friend).stream().anyMatch(r -> me.equals(r[0]) && "1".equals(r[3]))));
        ChatActions.ChatMsg voice = ChatActions.between(me, friend).get(0);
        assertEquals("03", voice.type());
        assertEquals("1", voice.push.get("Size"));
        String url = (String) voice.push.get("Url");
        byte[] wav = Base64.getMimeDecoder().decode(server.files.get(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(wav.length > 44 + 16000);
    }

    @Test
    public void aVoiceRecordedOfflineShowsTheNetworkBarAndIsNotSent() throws Exception {
        ChatActivityTwo chat = openChat("13905000042", "13905000043");
        send(chat, "在吗");
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        assertEquals(View.GONE, chat.findViewById(R.id.net_status_bar_top).getVisibility());
        chat.findViewById(R.id.btn_showVoice).performClick();
        shadowOf((android.net.ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecordButton record = (RecordButton) chat.findViewById(R.id.btn_recordVoice);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        Thread.sleep(1300);
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.net_status_bar_top).getVisibility());
        assertEquals(1, ChatActions.between(me, friend).size());
    }

    @Test
    public void aTextIsReadAloudItsPhoneNumberIsALinkAndItOpensFullScreenOnADoubleTap() {
        ChatActivityTwo chat = openChat("13905000017", "13905000018");
        ChatActions.sendText(server, friend, me, "请拨打 13800138000");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        android.text.style.URLSpan[] links = ((android.widget.TextView) row.findViewById(R.id.tv_message)).getUrls();
        assertEquals("tel:13800138000", links[0].getURL());
        row.findViewById(R.id.li_voice).performClick();
        String base = MainApplication.getInstance().VOICEFILEPATH + File.separator + "";
        assertTrue(waitFor(() -> {
            File[] wavs = new File(base).listFiles((d, n) -> n.endsWith(".wav"));
            return wavs != null && wavs.length > 0 && wavs[0].length() > 44;
        }));
        View bubble = row.findViewById(R.id.rl_msg_container);
        bubble.performClick();
        bubble.performClick();
        Intent detail = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        assertEquals(TextMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("请拨打 13800138000", detail.getStringExtra("message"));
    }

    @Test
    public void aTextIsForwardedToAnotherFriend() {
        ChatActivityTwo chat = openChat("13905000019", "13905000020");
        String cat = server.registerUser("13905000021", "pw0507", "Cat");
        FriendInfo f = new FriendInfo();
        f.setLine(cat);
        f.setNickName("Cat");
        DBManager.insertFriendInfo(f);
        ChatActions.sendText(server, friend, me, "转给猫");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_msg_container).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.my_list);
        menu.performItemClick(null, 2, 2);
        Activity pick = AppTestSupport.startNext();
        assertTrue(pick instanceof SendToFriendActivity);
        ListView contacts = (ListView) pick.findViewById(R.id.lv_contact);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View v = contacts.getAdapter().getView(i, null, contacts);
            if (v.getTag() instanceof FriendAdapter.ViewHolder && cat.equals(((FriendAdapter.ViewHolder) v.getTag()).userId)) {
                contacts.performItemClick(v, i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        assertTrue(waitFor(() -> ChatActions.between(me, cat).size() == 1));
        assertEquals("转给猫", decode(ChatActions.between(me, cat).get(0).push.get("Msg")));
    }

    @Test
    public void backWhileAForwardIsSendingKeepsTheFriendList() {
        ChatActivityTwo chat = openChat("13905000040", "13905000041");
        ChatActions.sendText(server, friend, me, "回给你");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 1));
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rl_msg_container).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.my_list)).performItemClick(null, 2, 2);
        Activity pick = AppTestSupport.startNext();
        ListView contacts = (ListView) pick.findViewById(R.id.lv_contact);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            View v = contacts.getAdapter().getView(i, null, contacts);
            if (v.getTag() instanceof FriendAdapter.ViewHolder && friend.equals(((FriendAdapter.ViewHolder) v.getTag()).userId)) {
                contacts.performItemClick(v, i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        pick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pick.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("正在发送，请等待...", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
    }

    @Test
    public void historyShowsTimeHeadersTwoMinutesApartAndUnreadCountsClearOnOpening() {
        ChatActivityTwo first = openChat("13905000022", "13905000023");
        first.finish();
        onTop("com.yx.straightline.ui.main.MainActivity");
        String[] times = {"2026-01-02 10:00:00", "2026-01-02 10:01:59", "2026-01-02 10:05:00"};
        for (String t : times) {
            Map<String, Object> push = new HashMap<String, Object>();
            push.put("Aline", friend);
            push.put("Time", t);
            push.put("Type", "01");
            push.put("Msg", ChatActions.encode("at " + t));
            server.pushToUser(me, push);
        }
        JPushInterface.pollOnce(first);
        assertTrue(waitFor(() -> DBManager.queryUnReadMessageInfoOfOneFriend(friend) == 3));

        Intent intent = new Intent(MainApplication.getInstance(), ChatActivityTwo.class).putExtra("userId", friend);
        ChatActivityTwo chat = Robolectric.buildActivity(ChatActivityTwo.class, intent).setup().get();
        assertEquals(0, DBManager.queryUnReadMessageInfoOfOneFriend(friend));
        assertEquals(3, rows(chat));
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            int pos = i + list.getHeaderViewsCount();
            list.getAdapter().getItemViewType(pos);
            shown[i] = list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_time).getVisibility();
        }
        assertArrayEquals(new int[] {View.VISIBLE, View.GONE, View.VISIBLE}, shown);

        send(chat, "再见");
        // the app's reply handling (row marked sent, recent chat updated) comes after the server stored it
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1
                && messages(friend).stream().anyMatch(r -> me.equals(r[0]) && "1".equals(r[3]))));
        chat.findViewById(R.id.ll_title_back).performClick();
        assertTrue(chat.isFinishing());
        Cursor recent = DBManager.queryRecentChatInfoAll();
        String last = null;
        for (boolean more = recent.moveToFirst(); more; more = recent.moveToNext()) {
            if (friend.equals(recent.getString(recent.getColumnIndex("userId")))) {
                last = recent.getString(recent.getColumnIndex("message"));
            }
        }
        recent.close();
        assertEquals("再见", last);
    }

    /** The device's media store: two pictures in one album folder. */
    public static class Album extends android.content.ContentProvider {
        public static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                c.addRow(new Object[] {path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void picturesPickedFromTheAlbumAreSentAndOneOpensInTheViewer() throws Exception {
        ChatActivityTwo chat = openChat("13905000024", "13905000025");
        File dir = new File(MainApplication.getInstance().getFilesDir(), "Camera");
        dir.mkdirs();
        Album.paths.clear();
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            java.nio.file.Files.write(f.toPath(), jpeg());
            Album.paths.add(f.getPath());
        }
        Robolectric.buildContentProvider(Album.class).create("media");
        chat.findViewById(R.id.ll_send_image).performClick();
        Activity albums = AppTestSupport.startNext();
        assertTrue(albums instanceof SelectPictureTotalActivity);
        ListView folders = (ListView) albums.findViewById(R.id.pick_picture_total_list_view);
        assertTrue(waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1));
        folders.performItemClick(null, 0, 0);
        Activity grid = AppTestSupport.startNext();
        assertTrue(grid instanceof SelectPictureActivity);
        android.widget.GridView pics = (android.widget.GridView) grid.findViewById(R.id.child_grid);
        for (int i = 0; i < 2; i++) {
            ((android.widget.CheckBox) ((android.view.ViewGroup) pics.getAdapter().getView(i, null, pics)).getChildAt(1)).setChecked(true);
        }
        grid.findViewById(R.id.title_complete).performClick();
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 2));
        assertTrue(waitFor(() -> rows(chat) == 2));

        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        java.util.Set<String> opened = new java.util.HashSet<String>();
        for (int pos = list.getHeaderViewsCount(); pos < list.getHeaderViewsCount() + 2; pos++) {
            list.getAdapter().getItemViewType(pos);
            list.getAdapter().getView(pos, null, list).findViewById(R.id.iv_image).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent viewer = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
            assertEquals(ImageMessageDetailActivity.class.getName(), viewer.getComponent().getClassName());
            opened.add(viewer.getStringExtra("localPath"));
        }
        assertEquals(new java.util.HashSet<String>(Album.paths), opened); // each row opens its own picture
    }

    @Test
    public void playingAReceivedVoiceGoesOnToTheNextUnplayedOne() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        ChatActivityTwo chat = openChat("13905000026", "13905000027");
        byte[] wav = new byte[44 + 3200];
        System.arraycopy("RIFF".getBytes("US-ASCII"), 0, wav, 0, 4);
        String name;
        synchronized (server.lock) {
            name = server.files.put("chatvoice", "b64", Base64.getEncoder().encodeToString(wav).getBytes("US-ASCII"));
            for (int i = 0; i < 2; i++) {
                Map<String, Object> voice = new HashMap<String, Object>();
                voice.put("Url", server.fileUrl(name));
                voice.put("Size", "1");
                ChatActions.deliver(server, friend, me, "03", null, voice);
            }
        }
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> rows(chat) == 2));
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        int pos = list.getHeaderViewsCount();
        list.getAdapter().getItemViewType(pos);
        list.getAdapter().getView(pos, null, list);
        Cursor rows = DBManager.QueryMessageInfo(friend);
        rows.moveToFirst();
        String voicePath = rows.getString(rows.getColumnIndex("filePath"));
        rows.close();
        // a row can play once the download is stored (the file itself shows before that)
        assertTrue(waitFor(() -> {
            Cursor stored = DBManager.queryImageOrVice(voicePath, "1");
            boolean got = stored.moveToFirst();
            stored.close();
            return got;
        }));
        list.getAdapter().getItemViewType(pos);
        View first = list.getAdapter().getView(pos, null, list);
        first.findViewById(R.id.ll_voice_container).performClick();
        assertTrue(waitFor(() -> {
            int unplayed = 0;
            Cursor c = DBManager.QueryMessageInfo(friend);
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                if ("0".equals(c.getString(c.getColumnIndex("isPlay")))) {
                    unplayed++;
                }
            }
            c.close();
            return unplayed == 0;
        }));
    }

    public static byte[] jpeg() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", bo);
        return bo.toByteArray();
    }
}
