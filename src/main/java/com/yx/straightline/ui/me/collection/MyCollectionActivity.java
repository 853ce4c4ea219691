/*
 * Shows the signed-in user's saved items as a list over a database cursor, and rebuilds the
 * adapter after the first load, after an image-download broadcast and after a confirmed delete.
 * Row actions reach ActionHandler as messages that play text or voice, open a large image, confirm
 * a delete or start a forward. A forward has two steps: the handler stores sendType plus the text
 * or image path and opens the transmit screen. Listeners registered on the HeadImageManager
 * singleton then get the chosen contact or group and start a transmit task, passing it this
 * handler and result codes. The handler's success and failure cases write the session table and
 * broadcast a change.
 */
package com.yx.straightline.ui.me.collection;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.me.adapter.CollectionAdapter;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.ui.msg.messagefragment.ContactInfo;
import com.yx.straightline.ui.msg.sessionmanager.SessionDBManage;
import com.yx.straightline.ui.msg.sessionmanager.SessionInfo;
import com.yx.straightline.ui.msg.transmit.GroupFileTransmitTask;
import com.yx.straightline.ui.msg.transmit.GroupTextTransmitTask;
import com.yx.straightline.ui.msg.transmit.ImageTransmitTask;
import com.yx.straightline.ui.msg.transmit.SingleTextTransmitTask;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.FileNameUtils;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.NetworkStateWatcher;

import java.lang.ref.WeakReference;

/**
 * 我的收藏界面
 */
public class MyCollectionActivity extends BaseActivity {
    /**
     * Log tag used by the handler's circleLog calls; on restore it is set from the class's simple
     * name.
     */
    private String tag = "MyCollectionActivity";
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private ListView collectionListView;
    /**
     * One player shared with PlayVoice for text and voice rows; created in initListeners, stopped
     * in onPause and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private CollectionAdapter adapter;
    /**
     * Holder of the text row last asked to play, kept so onPause can reset its voice icon.
     */
    private CollectionAdapter.TextViewHolder playingHolder;
    @SuppressLint("HandlerLeak")
    private MyCollectionActivity.ActionHandler handler;
    private TextView emptyView;
    private CollectionImageReceiver imageReceiver;
    /**
     * Icon of the voice row last tapped, reset to its idle image in onPause.
     */
    private ImageView playingVoiceView;
    /**
     * Contact picked for a single-chat forward; saveImageSession takes the session id from it and
     * does nothing while it is null.
     */
    private ContactInfo currentSession;
    /**
     * Group picked for a group forward; saveGroupSession takes the group id and group type from
     * it.
     */
    private GroupInfo groupInfo;
    /**
     * "0" means text and "1" means image; while it is empty the selection listeners send nothing.
     * Only handler cases 4 and 5 set it.
     */
    private String sendType="";
    /**
     * Image path to forward, set by handler case 4.
     */
    private String imageUrl="";
    /**
     * Trimmed text to forward, set by handler case 5.
     */
    private String sendText="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_activity);
        // Restores the pending forward so a contact or group picked after the activity is
        // recreated still sends the right item; a missing key gives null, which the listeners
        // check.
        if (savedInstanceState!=null){
            tag=MyCollectionActivity.class.getSimpleName();
            sendType=savedInstanceState.getString("sendType");
            imageUrl=savedInstanceState.getString("imageUrl");
            sendText=savedInstanceState.getString("sendText");
        }
        // The receiver is unregistered in onDestroy; the handler and views must exist before
        // initListeners, because loadCollections uses all of them.
        imageReceiver=new CollectionImageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.collectionimagedown");
        MyCollectionActivity.this.registerReceiver(imageReceiver, filter);
        handler=new MyCollectionActivity.ActionHandler(this);
        initViews();
        initListeners();
        registerTransmitCallbacks();
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, keeping the pending forward across recreation.
        outState.putString("sendType",sendType);
        outState.putString("imageUrl",imageUrl);
        outState.putString("sendText",sendText);
    }

    /**
     * Installs the contact listener and the group callback on the singleton only when none is set.
     * onDestroy sets both back to null, so each new instance can install its own; the anonymous
     * classes hold this activity.
     */
    private void registerTransmitCallbacks(){
        if (HeadImageManager.getInstance().getTransmitListener()==null)
            HeadImageManager.getInstance().setTransmitListener(new TransmitListener() {
                @Override
                public void onContactSelected(ContactInfo contactInfo) {
                    // Kept before any check so saveImageSession can use it when the task result
                    // reaches the handler.
                    currentSession=contactInfo;
                    // A selection with no pending forward type is ignored.
                    if (sendType!=null&&sendType.length()>0){
                        if (NetWorkIsAvailable.isInternetConnected(MyCollectionActivity.this)) {
                            //单聊
                            if ("0".equals(sendType)) {
                                if (sendText != null && sendText.length() > 0) {
                                    //文字消息
                                    SingleTextTransmitTask singleTextRunnable = new SingleTextTransmitTask(MyCollectionActivity.this, handler, UserPrefs.getInstance().getString(MyCollectionActivity.this, "USERID"), contactInfo.getId(), sendText, FileNameUtils.encode(String.valueOf(System.currentTimeMillis())), "01", 6, -6, "1");
                                    singleTextRunnable.start();
                                } else {
                                    // Text forward chosen but no text stored: a failure toast, and
                                    // no task.
                                    EvvoVio.circleToast("MyCollectionActivity", "转发失败");
                                }
                            } else if ("1".equals(sendType)) {
                                //图片消息
                                if (imageUrl != null && imageUrl.length() > 0) {
                                    // Image forward with type "02" and the same 6 and -6 result
                                    // codes as the text forward.
                                    ImageTransmitTask imageRunnable = new ImageTransmitTask(handler, UserPrefs.getInstance().getString(MyCollectionActivity.this, "USERID"), contactInfo.getId(), "", imageUrl, "02", 0, MyCollectionActivity.this, 6, -6);
                                    imageRunnable.start();
                                } else {
                                    // Image forward chosen but no path stored: a failure toast,
                                    // and no task.
                                    EvvoVio.circleToast("MyCollectionActivity", "转发失败");
                                }
                            }
                        } else {
                            //请检查网络
                            EvvoVio.circleToast("MyCollectionActivity", "请检查网络");
                        }
                    }
                }
            });
        if (HeadImageManager.getInstance().getTransmitCallback()==null)
            HeadImageManager.getInstance().setTransmitCallback(new TransmitCallback() {
                @Override
                public void onGroupSelected(GroupInfo group) {
                    // Stored before sending; saveGroupSession reads its id and type when a 7 or -7
                    // result arrives.
                    groupInfo=group;
                    EvvoVio.circleLog("PopupListManager", "GroupInfo = " + group);
                    if (sendType!=null&&sendType.length()>0){
                        if (NetWorkIsAvailable.isInternetConnected(MyCollectionActivity.this)) {
                            //群聊
                            if ("0".equals(sendType)) {
                                if (sendText != null && sendText.length() > 0) {
                                    //文字消息
                                    GroupTextTransmitTask groupTextRunnable = new GroupTextTransmitTask(MyCollectionActivity.this, group.getGroupId(), UserPrefs.getInstance().getString(MyCollectionActivity.this, "USERID"), sendText, handler, "01", 7, -7, "1");
                                    groupTextRunnable.start();
                                } else {
                                    EvvoVio.circleToast("MyCollectionActivity", "转发失败");
                                }
                            } else if ("1".equals(sendType)) {
                                //图片消息
                                if (imageUrl != null && imageUrl.length() > 0) {
                                    // Group image forward with type "02" and the same 7 and -7
                                    // result codes.
                                    GroupFileTransmitTask groupFileRunnable = new GroupFileTransmitTask(MyCollectionActivity.this, group.getGroupId(), UserPrefs.getInstance().getString(MyCollectionActivity.this, "USERID"), imageUrl, handler, "02", 0, 7, -7);
                                    groupFileRunnable.start();
                                } else {
                                    EvvoVio.circleToast("MyCollectionActivity", "转发失败");
                                }
                            }
                        } else {
                            //请检查网络
                            EvvoVio.circleToast("MyCollectionActivity", "请检查网络");
                        }
                    }
                }
            });
    }

    private void initViews() {
        // Looked up before loadCollections, which switches the visibility of the list and
        // emptyView.
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        collectionListView = (ListView) findViewById(R.id.collection_activity_listview);
        emptyView=(TextView) findViewById(R.id.tx_nodata);
    }

    private void initListeners() {

        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.this.finish();
            }
        });
        titleText.setText("我的收藏");
        // The first load runs before the player exists; handler cases 1 and 3 need mediaPlayer
        // only once a row is tapped.
        loadCollections();
        mediaPlayer = new MediaPlayer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network watching runs only while the screen is in the foreground and is stopped in
        // onPause.
        NetworkStateWatcher.getInstance(this).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkStateWatcher.getInstance(this).stop();
        // Stops playback on leaving the screen and resets both icon kinds to idle images, so no
        // row is left showing as playing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            if (playingVoiceView != null) {
                playingVoiceView.clearAnimation();
                playingVoiceView.setImageResource(R.drawable.receive_13);
            }
            if (playingHolder != null) {
                if (playingHolder.iv_voice != null) {
                    playingHolder.iv_voice.clearAnimation();
                    playingHolder.iv_voice.setImageResource(R.drawable.tx_voice_end);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what onCreate and loadCollections took: the player, the receiver and the cursor of
        // the current adapter.
        mediaPlayer.release();
        unregisterReceiver(imageReceiver);
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        titleBackLayout = null;
        titleText = null;
        collectionListView = null;
        // Clears the singleton references so they no longer hold this activity and the next
        // instance's registerTransmitCallbacks, which only installs when null, can set its own.
        HeadImageManager.getInstance().setTransmitListener((TransmitListener) null);
        HeadImageManager.getInstance().setTransmitCallback((TransmitCallback) null);
    }

    /**
     * 加载最新的数据
     */
    private void loadCollections() {
        // With at least one row, a new adapter wraps the cursor, and the old adapter's cursor is
        // closed only after the new one is set, so the list never reads a closed cursor. With no
        // rows the cursor is closed and emptyView shown; the previous adapter stays on the hidden
        // list until onDestroy closes its cursor.
        Cursor cursor = DBManager.queryCollections(UserPrefs.getInstance().getString(this, "USERID"));
        if (cursor.moveToFirst()) {
            emptyView.setVisibility(View.GONE);
            collectionListView.setVisibility(View.VISIBLE);
            CollectionAdapter oldAdapter = adapter;
            adapter = new CollectionAdapter(this, cursor, handler, true);
            collectionListView.setAdapter(adapter);
            if (oldAdapter != null && oldAdapter.getCursor() != null) {
                oldAdapter.getCursor().close();
            }
        } else {
            cursor.close();
            collectionListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 图片下载后收到广播
     */
    class CollectionImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download action registered in onCreate is handled.
            if (intent.getAction().equals("com.yx.straightline.collectionimagedown")) {
                String showpath = intent.getStringExtra("intentpath");
                String dpath = intent.getStringExtra("localpath");
                // Stores the downloaded file's local path against the displayed path, then reloads
                // so the row shows the file.
                DBManager.updateCollectionImagePath(dpath, showpath);
                MyCollectionActivity.this.loadCollections();
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; once it has been
     * collected, every message is dropped.
     */
    static class ActionHandler extends Handler {
        WeakReference<MyCollectionActivity> activityRef;

        public ActionHandler(MyCollectionActivity fragment) {
            activityRef = new WeakReference<MyCollectionActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyCollectionActivity activity = activityRef.get();
            if (activity != null) {
                // msg.obj is a clicked row view for cases 0 to 5, a String[] for 6 and -6, and a
                // String for 7 and -7.
                switch (msg.what) {
                    case 6://单聊转发传送成功
                        // The content and time array reaches saveImageSession on both success and
                        // failure, so the session is updated either way.
                        if (msg.obj != null) {
                            activity.saveImageSession((String[]) msg.obj);
                            EvvoVio.circleToast("MyCollectionActivity","转发成功");
                        }
                        break;
                    case -6://单聊转发传送失败
                        if (msg.obj != null) {
                            activity.saveImageSession((String[]) msg.obj);
                            EvvoVio.circleToast("MyCollectionActivity","转发失败");
                        }
                        break;
                    case 7://群聊转发传送成功
                        if (msg.obj != null) {
                            // For groups the payload is the content string only; the time comes
                            // from the database in saveGroupSession.
                            activity.saveGroupSession((String) msg.obj);
                            EvvoVio.circleToast("MyCollectionActivity","转发成功");
                        }
                        break;
                    case -7://群聊转发传送失败
                        if (msg.obj != null) {
                            activity.saveGroupSession((String) msg.obj);
                            EvvoVio.circleToast("MyCollectionActivity","转发失败");
                        }
                        break;
                    case 0://删除收藏
                        // The row tag's collectionTime and type name the item; it is deleted only
                        // after the user confirms, and the list is then reloaded.
                        CollectionAdapter.BaseViewHolder deholder=(CollectionAdapter.BaseViewHolder)((View)msg.obj).getTag();
                        final String desid=deholder.collectionTime;
                        final String type=deholder.type;
                        final MaterialDialog dialog = new MaterialDialog(activity);
                        dialog.setTitle("提示").setMessage("是否删除本条数据？").setCanceledOnTouchOutside(true)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DBManager.deleteCollection(UserPrefs.getInstance().getString(activity, "USERID"), desid, type);
                                        activity.loadCollections();
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                        break;
                    case 1://文字
                        if (msg.obj != null) {
                            // Stored on the activity so onPause can reset this row's icon;
                            // tx_voice_type is parsed as the length passed to PlayMsgVoice2.
                            activity.playingHolder = (CollectionAdapter.TextViewHolder) ((View) msg.obj).getTag();
                            String colText = activity.playingHolder.textMessage.getText().toString().trim();
                            String url = activity.playingHolder.filepath;
                            int timeLength = Integer.parseInt("" + activity.playingHolder.tx_voice_type);
                            EvvoVio.circleLog(activity.tag, "文字信息：" + colText);
                            EvvoVio.circleLog(activity.tag, "信息的地址：" + url);
                            PlayVoice.getInstance().PlayMsgVoice2(activity, url, colText, activity.mediaPlayer, timeLength, activity.playingHolder.iv_voice, activity.playingHolder.iv_down);
                        }
                        break;
                    case 2://图片
                        CollectionAdapter.ImageViewHolder holder_image = (CollectionAdapter.ImageViewHolder) ((View) msg.obj).getTag();
                        String groupId = holder_image.groupId;//属于单聊还是群聊groupid=oneChat就代表属于单聊
                        String sendMemid = holder_image.userIdB;//发送者用户id
                        String time = holder_image.collectionTime;
                        // A single-chat image sends the sender as userIdA, the current user as
                        // userIdB and type "00"; a group image sends only groupId with type "01".
                        // Both pass the collection time.
                        if (groupId.equals("oneChat")) {
                            String selfId = UserPrefs.getInstance().getString(activity, "USERID");
                            Intent showImage = new Intent(activity, ShowBigImageActicity.class);
                            showImage.putExtra("userIdA", sendMemid);
                            showImage.putExtra("userIdB", selfId);
                            showImage.putExtra("time", time);
                            showImage.putExtra("type", "00");
                            activity.startActivity(showImage);
                        } else {//群聊跳转
                            EvvoVio.circleLog(activity.tag, "收藏的群图片开始跳转");
                            Intent showImage = new Intent(activity, ShowBigImageActicity.class);
                            showImage.putExtra("groupId", groupId);
                            showImage.putExtra("time", time);
                            showImage.putExtra("type", "01");
                            activity.startActivity(showImage);
                        }
                        break;
                    case 3://语音
                        CollectionAdapter.VoiceViewHolder holder_voice = (CollectionAdapter.VoiceViewHolder) ((View) msg.obj).getTag();
                        // Compares PlayVoice's current file with this row's resolved path. When
                        // they match, the tap clears PlayVoice's filePath, pauses and resets the
                        // icon; otherwise this file plays on the shared player.
                        if (holder_voice.filepath != null) {
                            activity.playingVoiceView = holder_voice.imagevoice;
                            EvvoVio.circleLog(activity.tag, "录音的地址：" + holder_voice.filepath);
                            String recodingPath = PlayVoice.getInstance().getNowPlayerVoice();
                            if (recodingPath.equals(activity. resolveLocalPath(holder_voice.filepath))) {//当前播放的就是该录音
                                PlayVoice.getInstance().filePath = "";
                                activity.mediaPlayer.pause();
                                holder_voice.imagevoice.setImageResource(R.drawable.receive_13);
                            } else {
                                PlayVoice.getInstance().playerVoice(activity, activity.resolveLocalPath(holder_voice.filepath), holder_voice.imagevoice, "1", activity.mediaPlayer);
                            }
                        } else {
                            EvvoVio.circleLog(activity.tag, "文件的地址为空");
                        }
                        break;
                    case 4://转发图片
                        EvvoVio.circleLog(activity.tag, "转发图片");
                        CollectionAdapter.ImageViewHolder imageHolder = (CollectionAdapter.ImageViewHolder) ((View) msg.obj).getTag();
                        // Only records what to send and opens the transmit screen; the send itself
                        // starts in the listener when a contact or group is picked.
                        activity.sendType="1";
                        activity.imageUrl=imageHolder.filepath;
                        ActivityRouter.getInstance().open(activity, "com.yx.straightline.ui.msg.transmit.TransmitActivity", null);
                        break;
                    case 5://转发文字
                        EvvoVio.circleLog(activity.tag, "转发文字");
                        CollectionAdapter.TextViewHolder textHolder = (CollectionAdapter.TextViewHolder) ((View) msg.obj).getTag();
                        // sendType "0" makes the listeners use sendText; an imageUrl left from an
                        // earlier image forward is ignored.
                        activity.sendType="0";
                        activity.sendText=textHolder.textMessage.getText().toString().trim();
                        ActivityRouter.getInstance().open(activity, "com.yx.straightline.ui.msg.transmit.TransmitActivity", null);
                        break;
                }
            }
        }
    }

    /**
     * 解析路径
     *
     * @param path 被解析的路径
     * @return 解析后的路径
     */
    private String resolveLocalPath(String path) {
        // Paths beginning with "&" are looked up in the file table with "1", and a match returns
        // its localPath; no match returns the path unchanged. An exception leaves "". A path such
        // as "/a/b.amr" returns as is, and null or "" returns "no path".
        String result = "";
        if (path != null && !"".equals(path)) {
            //判断逻辑
            boolean needsQuery = path.substring(0, 1).equals("&");
            //以&开头的路径需要查询数据库
            if (needsQuery) {
                Cursor cursor = null;
                try {
                    cursor = DBManager.queryFileByUrl(path, "1");
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("localPath"));
                    } else {
                        result = path;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                result = path;
            }
        } else {
            result = "no path";
        }
        return result;
    }


    /**
     * 单聊 转发后更新会话
     *
     * @param imageData [0]内容，[1]时间
     */
    private void saveImageSession(String[] imageData) {
        // Does nothing without a chosen contact or when the time is empty; index 0 is the content
        // and index 1 the time.
        if (currentSession != null) {
            String path = imageData[0];
            String msgtime = imageData[1];
            String sessionId = currentSession.getId();
            String myId = PreferenceUtils.getString(this, "USERID");
            if (msgtime != null && msgtime.length() > 0) {
                SessionInfo si = new SessionInfo();
                si.setSessionId(sessionId);
                si.setUserId(myId);
                si.setSessionType("0");
                // Example: an image forward (sendType "1") stores "02", and a text forward stores
                // "01".
                si.setMessageType("1".equals(sendType) ? "02" : "01");
                si.setContent(path);
                si.setUnreadCount("0");
                si.setTime(msgtime);
                si.setNickname("");
                si.setAvatar("");
                si.setDraft("");
                // Updates when the session exists and inserts otherwise, then broadcasts
                // msg_change so session lists can refresh.
                if (!SessionDBManage.isSessionMissing(sessionId)) {
                    SessionDBManage.updateSession(si);
                } else {
                    SessionDBManage.insertSession(si);
                }
                Intent msg = new Intent("com.yx.straightline.msg_change");
                sendBroadcast(msg);
            }

        }

    }

    /**
     * 群聊 转发 存库
     *
     * @param content 会话内容
     */
    private void saveGroupSession(String content) {
        // Needs a chosen group. The group type maps "0" to "2", "1" to "1" and "2" to "3", and any
        // other value is kept.
        if (groupInfo != null) {
            String myId = PreferenceUtils.getString(this, "USERID");
            String groupId = groupInfo.getGroupId();
            String time = "";
            String type = "";
            String sessionType = groupInfo.getGroupType();
            if ("0".equals(sessionType)) {
                sessionType = "2";
            } else if ("1".equals(sessionType)) {
                sessionType = "1";
            } else if ("2".equals(sessionType)) {
                sessionType = "3";
            }

            Cursor cursor = null;
            try {
                // The last group message gives the session's message type and time; an exception
                // or a null cursor leaves them empty.
                cursor = DBManager.queryLastGroupMessage(groupId);
                if (cursor != null) {
                    type = cursor.getString(cursor.getColumnIndex("messageType"));
                    time = cursor.getString(cursor.getColumnIndex("time"));
                } else {
                    type = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Both type and time must be non-empty before a session row is written, so a failed
            // lookup writes nothing.
            if (time.length() > 0 && type.length() > 0) {
                SessionInfo si = new SessionInfo();
                si.setSessionId(groupId);
                si.setUserId(myId);
                si.setSessionType(sessionType);
                si.setMessageType(type);
                si.setContent(content);
                si.setUnreadCount("0");
                si.setTime(time);
                si.setNickname("");
                si.setAvatar("");
                si.setDraft("");
                if (!SessionDBManage.isSessionMissing(groupId)) {
                    SessionDBManage.updateSession(si);
                } else {
                    SessionDBManage.insertSession(si);
                }
                Intent msg = new Intent("com.yx.straightline.msg_change");
                // Sent through the application object, where the single-chat path broadcasts from
                // the activity.
                MainApplication.getInstance().sendBroadcast(msg);
            }
        }

    }
}
