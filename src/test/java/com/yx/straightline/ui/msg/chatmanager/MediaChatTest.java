package com.yx.straightline.ui.msg.chatmanager;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.yx.straightline.AppTestSupport;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.stubserver.ChatActions;
import com.yx.straightline.stubserver.StubServer;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.ChatJobTest;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.LeftImageMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ViewPageBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ViewPageDataManage;
import com.yx.straightline.widget.RecordButton;
import com.zalrora.ZalroRa;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Pictures, voices and read-aloud texts in the new one-to-one chat screen, between A and B on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MediaChatTest {
    private final StubServer server = server();
    private String me;
    private String friend;

    /** A logs in and opens the chat with B as NewShowOtherInfo does. */
    private OneChatActivityNew openChat(String phone, String friendPhone) {
        login(phone, "pw052000", "Amy");
        me = server.store.byPhone(phone).id;
        friend = server.registerUser(friendPhone, "pw052001", "Bob");
        FriendInfo f = new FriendInfo();
        f.setLine(friend);
        f.setNickName("Bob");
        DBManager.insertFriendInfo(f);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent intent = new Intent(MainApplication.getInstance(), OneChatActivityNew.class)
                .putExtra("userId", friend).putExtra("showName", "Bob");
        OneChatActivityNew chat = Robolectric.buildActivity(OneChatActivityNew.class, intent).setup().get();
        ChatJobTest.onTop(OneChatActivityNew.class.getName());
        return chat;
    }

    /** The laid-out row i of the message list (null until it shows). */
    private static View row(Activity chat, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) chat.findViewById(R.id.msg_listView);
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** B sends A a message of the given push type (extra = its fields), delivered live. */
    private void fromFriend(Activity chat, String type, Object... extra) {
        Map<String, Object> m = new HashMap<String, Object>();
        for (int i = 0; i < extra.length; i += 2) {
            m.put((String) extra[i], extra[i + 1]);
        }
        synchronized (server.lock) {
            ChatActions.deliver(server, friend, me, type, null, m);
        }
        JPushInterface.pollOnce(chat);
    }

    private static byte[] served(StubServer s, Object url) {
        String u = (String) url;
        return s.files.get(u.substring(u.lastIndexOf('/') + 1));
    }

    private static boolean saved(String key) {
        Cursor c = DBManager.queryImageOrVice(key, "0");
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    @Test
    public void aCameraPhotoIsUploadedAndTheFriendsPictureIsDownloadedAndShown() throws Exception {
        OneChatActivityNew chat = openChat("13905200001", "13905200002");
        chat.findViewById(R.id.ll_send_image_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] jpeg = ChatJobTest.jpeg();
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        Object url = ChatActions.between(me, friend).get(0).push.get("Url");
        assertArrayEquals(jpeg, served(server, url));

        fromFriend(chat, "02", "Url", url);
        // the row downloads the picture, keeps it on disk and shows it from the memory cache
        assertTrue(waitFor(() -> row(chat, 1) instanceof LeftImageMessageModel && saved("#" + url)
                && ImageUtils.getInstance().getmMemoryCache().get("#" + url) != null));
    }

    @Test
    public void albumPicturesAreSentOneByOneAndTheViewerSwipesThroughTheChatsPictures() throws Exception {
        OneChatActivityNew chat = openChat("13905200003", "13905200004");
        File dir = new File(MainApplication.getInstance().getFilesDir(), "Camera");
        dir.mkdirs();
        ChatJobTest.Album.paths.clear();
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "m" + i + ".jpg");
            Files.write(f.toPath(), ChatJobTest.jpeg());
            ChatJobTest.Album.paths.add(f.getPath());
        }
        Robolectric.buildContentProvider(ChatJobTest.Album.class).create("media");
        chat.findViewById(R.id.ll_send_image).performClick();
        Activity albums = AppTestSupport.startNext();
        ListView folders = (ListView) albums.findViewById(R.id.pick_picture_total_list_view);
        assertTrue(waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1));
        folders.performItemClick(null, 0, 0);
        Activity grid = AppTestSupport.startNext();
        android.widget.GridView pics = (android.widget.GridView) grid.findViewById(R.id.child_grid);
        for (int i = 0; i < 2; i++) {
            ((android.widget.CheckBox) ((android.view.ViewGroup) pics.getAdapter().getView(i, null, pics)).getChildAt(1)).setChecked(true);
        }
        grid.findViewById(R.id.title_complete).performClick();
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 2 && row(chat, 1) != null));

        row(chat, 0).findViewById(R.id.iv_image).performClick();
        Activity viewer = AppTestSupport.startNext();
        assertTrue(viewer instanceof ShowBigImageActicity);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        List<ViewPageBean> pages = ViewPageDataManage.getInstance().getViewPageBeans();
        assertNotEquals(pages.get(0).getTime(), pages.get(1).getTime());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void touch(RecordButton b, int action) {
        b.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 300, 0));
    }

    @Test
    public void aRecordedVoiceIsSentButOneShorterThanTheMinimumIsDropped() throws Exception {
        OneChatActivityNew chat = openChat("13905200005", "13905200006");
        chat.findViewById(R.id.btn_showVoice).performClick();
        RecordButton record = (RecordButton) chat.findViewById(R.id.btn_recordVoice);
        assertEquals(View.VISIBLE, record.getVisibility());
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("时间太短", ShadowToast.getTextOfLatestToast());
        touch(record, MotionEvent.ACTION_DOWN);
        Thread.sleep(1300);
        touch(record, MotionEvent.ACTION_UP);
        assertTrue(waitFor(() -> ChatActions.between(me, friend).size() == 1));
        ChatActions.ChatMsg voice = ChatActions.between(me, friend).get(0);
        assertEquals("03", voice.type());
        assertEquals("1", voice.push.get("Size"));
        byte[] wav = Base64.getMimeDecoder().decode(served(server, voice.push.get("Url")));
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(waitFor(() -> row(chat, 0) != null));
    }

    @Test
    public void aPressRightAfterATooShortOneStillRecordsForTheWholeTime() throws Exception {
        OneChatActivityNew chat = openChat("13905200013", "13905200014");
        chat.findViewById(R.id.btn_showVoice).performClick();
        RecordButton record = (RecordButton) chat.findViewById(R.id.btn_recordVoice);
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        touch(record, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        // the recording indicator still shows: the countdown runs its 30 s once, not twice as fast
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        touch(record, MotionEvent.ACTION_UP);
    }

    @Test
    public void playingAReceivedVoiceGoesOnToTheNextUnplayedOne() throws Exception {
        OneChatActivityNew chat = openChat("13905200007", "13905200008");
        byte[] wav = new byte[44 + 3200];
        System.arraycopy("RIFF".getBytes("US-ASCII"), 0, wav, 0, 4);
        String url;
        synchronized (server.lock) {
            url = server.fileUrl(server.files.put("chatvoice", "b64", Base64.getEncoder().encodeToString(wav).getBytes("US-ASCII")));
        }
        fromFriend(chat, "03", "Url", url, "Size", "1");
        fromFriend(chat, "03", "Url", url, "Size", "1");
        // both rows have downloaded their voice (loadState "1")
        assertTrue(waitFor(() -> row(chat, 1) != null && "1".equals(state("loadState", 0)) && "1".equals(state("loadState", 1))));
        row(chat, 0).findViewById(R.id.voice_container).performClick();
        assertTrue(waitFor(() -> "1".equals(state("isPlay", 0)) && "1".equals(state("isPlay", 1))));
    }

    @Test
    public void aVoiceTheServerNoLongerHasIsMarkedFailed() throws Exception {
        OneChatActivityNew chat = openChat("13905200011", "13905200012");
        fromFriend(chat, "03", "Url", server.fileUrl("gone.b64"), "Size", "1");
        // the download is answered 404: the row records the failure (loadState "2") instead of waiting on
        assertTrue(waitFor(() -> row(chat, 0) != null && "2".equals(state("loadState", 0))));
    }

    /** A column of the i-th voice message with B. */
    private String state(String column, int i) {
        Cursor c = com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgDBManager.queryOneChatVoiceMsgAll(friend);
        String v = c.moveToPosition(i) ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        return v;
    }

    @Test
    public void aTextIsReadAloudThroughTheSpeechEngine() throws Exception {
        OneChatActivityNew chat = openChat("13905200009", "13905200010");
        ChatActions.sendText(server, friend, me, "血糖 5.6mmol/L");
        JPushInterface.pollOnce(chat);
        assertTrue(waitFor(() -> row(chat, 0) != null));
        row(chat, 0).findViewById(R.id.li_voice).performClick();
        assertTrue(waitFor(() -> ZalroRa.getInstance().isMediaPlayerPlaying()));
        File[] wavs = new File(MainApplication.getInstance().getFilesDir(), "text").listFiles((d, n) -> n.endsWith(".wav"));
        assertTrue(wavs.length == 1 && wavs[0].length() > 44);
    }
}
