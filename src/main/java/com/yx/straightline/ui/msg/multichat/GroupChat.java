/*
 * Runs the group chat screen. It shows one group's messages from the local database through a
 * cursor-backed list adapter, and sends text, expression, voice and picture messages through
 * background tasks. Task results come back through MyHandler by message code, and broadcasts
 * arrive through NotifyDataSetChangedRecieve. Both lead into the same rebinding methods, which
 * re-query the group's messages and swap in a new adapter. A red packet click passes a debounce, a
 * local state lookup and, when needed, a server state query before getRedPacketDialog chooses what
 * to show. Fields such as sendId, userIdr, timer, name, flag_isTyping and voicflag carry state
 * between these callbacks.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CGetRedPacketStateTask;
import com.cyvatix.COpenRedPacketTask;
import com.cyvatix.CSearchFriend;
import com.cyvatix.CSendMessageOfGroupChat;
import com.evvovio.EvvoVio;
import com.dalnetia.AddFriend;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CollectionMessageInfo;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.handle.SendMessageToGroupTask;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.activity.SendToFriendActivity;
import com.yx.straightline.ui.me.redpacket.OpenRedPacketDialog;
import com.yx.straightline.ui.me.redpacket.OpenSuccessActivity;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.ImageMessageDetailActivity;
import com.yx.straightline.ui.msg.adapter.GroupMessageAdapter;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadGroupChatMsgOfNum;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.TimeUtils;
import com.yx.straightline.utils.VoiceSelecterUtils;
import com.yx.straightline.widget.AlterDialogTwoButton;
import com.yx.straightline.widget.MyListDialog;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.RecordButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊主界面
 */
public class GroupChat extends BaseActivity implements View.OnClickListener {

    private static String Tag = "GroupChat";
    /**
     * Window in milliseconds shared by two debounces: expression taps in initView and red packet
     * clicks in handler case 120. An expression tap 500 ms or less after the last accepted one is
     * dropped. A red packet click less than 500 ms after the last accepted one is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private ImageView sendMore;//展开更多项
    private RelativeLayout recodeVoiceContainer;// 长按语音按钮的容器
    private RecordButton mRecordButton;// 长按语音按钮
    private EditText mChatEditText;//文本框
    private RelativeLayout sendContainer;// 发送按钮的容器
    private Button mSendMsgBtn;// 发送文本信息按钮
    private RelativeLayout showVoiceContainer;// 切换语音按钮的容器
    private ImageView mShowVioceBtn;// 切换语音/键盘的按钮
    private LinearLayout showMore;// 拍照相册等更多按钮的容器
    private ExpressViewPager expressViewPager;//表情ViewPager
    /**
     * Changed only by the voice/keyboard toggle in onClick; true means the record button is shown
     * in place of the text box.
     */
    private boolean isVoice = false;// 是否处于语音输入模式
    /**
     * Tells the sendMore button which way to toggle next. The text box touch listener and the
     * voice toggle also close the panel and reset this to false, so it stays in step with the
     * panel's visibility.
     */
    private boolean isLL_moreShowing = false;//  更多项
    /**
     * Every handler case that updates the page checks this first. It is set to true here and to
     * false in onDestroy.
     */
    private boolean dflag = true;//判断数据是否初始化
    /**
     * Gate for pull-to-refresh. onRefresh requests older messages only while this is true, and
     * then clears it. Only the GETUNREADCHATMESSAGRE broadcast sets it back to true, so a second
     * pull before that reply sends no request.
     */
    private boolean hflag = true;//判断拉取数据是否响应
    /**
     * Set to true by the send paths for text, expressions, voice and pictures. It is cleared after
     * the next update that scrolls to the bottom. While it is true, an incoming update jumps to
     * the newest message even if the user had scrolled up.
     */
    private boolean flag_isTyping = false;   /*flag_isTyping:Ture正在聊天（即输入），False正在查看历史；
    输入时刷新UI应为在聊天界面*/
    private COpenRedPacketTask cOpenRedPacketTask;
    /**
     * Recomputed on every expression tap and read only within that same tap.
     */
    private boolean flag_doubletouch = false;//用来判断表情是否双击

    private LinearLayout pictureButton, cameraButton;//发图片按钮
    /**
     * Network banner. A send that finds no connection shows it, and so does a connectivity change
     * to disconnected. A send that starts, or a reconnect, hides it.
     */
    private LinearLayout mNetErrorView;
    /**
     * True while a red packet state query started in case 120 is in flight. getRedPacketDialog
     * does nothing while it is set. Cases 55 and -55 clear it before calling that method, so the
     * dialog appears once the reply is in.
     */
    private boolean isOpened = false;
    /**
     * Set in onPause and cleared in onResume, so getRedPacketDialog shows nothing while the page
     * is not in front.
     */
    private boolean isBack = false;

    private TextView mTitle;//标题名称
    private LinearLayout back;//返回键
    private ImageView btn_get_checkinfo;//群信息
    private GroupMessageAdapter adapter;
    private MediaPlayer mediaPlayer;//播放语音
    /**
     * Registered in onCreate for the actions in its filter and unregistered in onDestroy.
     */
    private NotifyDataSetChangedRecieve receiver;
    private ImageView send_collection;//表情收藏
    private MyListView mMsgListView;
    /**
     * Taken from the groupId extra in onCreate. Message queries, sends, read marking and the
     * group-deleted check all use it.
     */
    private String groupId;//群标识
    private String showName;
    /**
     * Red packet id that case 120 looks up from the sender and the send time. Case 55 and
     * getRedPacketDialog read it, so it must be set before a state query starts.
     */
    private String sendId;
    /**
     * Item labels for the most recent list dialog; it is rebuilt before each such dialog is shown.
     */
    private ArrayList<String> mList;
    /**
     * Path returned by FileUtil.takePhoto when the camera opens. It survives recreation through
     * onSaveInstanceState, and onActivityResult reads it under request code 1.
     */
    private String takePhonePath;
    /**
     * Assigned only in the preview_take_photo_Test branch of the receiver; the finally block of
     * onActivityResult and onDestroy both recycle it.
     */
    private Bitmap resultBitmap;
    private InputMethodManager mInputMethodManager;
    /**
     * Static reference to this page, set in onCreate and cleared in onDestroy.
     */
    static Context chatActivity;
    /**
     * Time of the last accepted red packet click, or 0 before the first one.
     */
    private long redpacketClickTime = 0;
    /**
     * Time of the last accepted expression tap. It starts at 0, so the first tap always passes the
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * playerVoice clears this when a voice path starting with '&' has no local row. The next start
     * play voice broadcast for a message with state "0" then takes the reset branch instead of
     * building a playlist.
     */
    private boolean voicflag = true;
    /**
     * Playlist handed to PlayVoice. Each play request empties it with clearlist and refills it. A
     * playmyvoice broadcast without a path plays whatever is left in it.
     */
    private ArrayList<String> voicepathList;
    /**
     * The one handler given to the tasks, the adapter and PreferenceConstant; asynchronous results
     * are routed through its message codes.
     */
    private MyHandler handler;
    /**
     * userIdr, timer and name are filled in handler case 120 from the tapped red packet row.
     * getRedPacketDialog reads them later when it builds the dialog or the result screen.
     */
    String userIdr;
    String timer;
    String name = "";
    private OpenRedPacketDialog openRedPacketDialog;

    public String getGroupId() {
        return groupId;
    }
    /**
     * Rebinds the list to a fresh query of this group's messages and sets the selection to the
     * adapter count, which is the bottom. When the query is empty, the new cursor is closed and
     * the old adapter stays in place. The old cursor is closed only after the new adapter is set,
     * so the list never reads from a closed cursor.
     */
    public void notifyDataSetChanged() {
        Cursor cursor = DBManager.queryGroupChatMessageInfo(groupId);
        if (cursor.moveToFirst()) {
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            adapter = new GroupMessageAdapter(mediaPlayer, GroupChat.this, cursor, true, handler,mMsgListView);
            mMsgListView.setAdapter(adapter);
            mMsgListView.setSelection(adapter.getCount());
            if (oldCursor != null) {
                oldCursor.close();
            }
        } else {
            cursor.close();
        }
    }
    /**
     * Same rebinding as notifyDataSetChanged, but it restores mMsgListView.position instead of
     * going to the bottom. A user reading older messages is therefore not pulled down when a new
     * one arrives.
     */
    public void notifyDataSetChangedLookHistory() {
        Cursor cursor = DBManager.queryGroupChatMessageInfo(groupId);
        if (cursor.moveToFirst()) {
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            adapter = new GroupMessageAdapter(mediaPlayer, GroupChat.this, cursor, true, handler,mMsgListView);
            mMsgListView.setAdapter(adapter);
            mMsgListView.setSelection(mMsgListView.position);
            if (oldCursor != null) {
                oldCursor.close();
            }
        } else {
            cursor.close();
        }
    }
    /**
     * Same rebinding with no selection call at all. The GETUNREADCHATMESSAGRE reply uses it after
     * a pull-to-refresh load.
     */
    public void notifyDataSetChangedByTime() {
        Cursor cursor = DBManager.queryGroupChatMessageInfo(groupId);
        if (cursor.moveToFirst()) {
            Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
            adapter = new GroupMessageAdapter(mediaPlayer, GroupChat.this, cursor, true, handler,mMsgListView);
            mMsgListView.setAdapter(adapter);
            if (oldCursor != null) {
                oldCursor.close();
            }
        } else {
            cursor.close();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
         /*进入界面时默认隐藏软键盘*/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The handler is created before initData, which passes it to the first adapter, and before
        // it is stored in PreferenceConstant.
        handler=new MyHandler(this);
        voicepathList = new ArrayList<>();

        // Restores the camera file path when the page is rebuilt while the camera was open, so
        // onActivityResult can still find the photo.
        if (savedInstanceState != null) {
            takePhonePath = savedInstanceState.getString("takePhonePath");
        }
        Intent i = getIntent();
        groupId = i.getStringExtra("groupId");
        // The title comes from the local group table; initData leaves the title unchanged when no
        // name is found.
        showName = DBManager.queryGroupName(groupId);
        PreferenceUtils.setString(MainApplication.getInstance(),"NowgroupId",groupId);
        // When this group's unread messages are to be fetched from the server, a progress dialog
        // is shown. The receiver dismisses it on a group_msg_change or recent-chat broadcast, and
        // onDestroy also clears it.
        boolean flag=ChatMessageUtils.getInstance().isGetUnReadMessageFromService(this,groupId);
        if(flag){
            MyDialog.getInstance().preRequestDialog(this, "正在刷新数据...", false);
        }
        // The filter covers message changes, connectivity, close requests, pull-to-refresh
        // replies, image downloads, voice play events, photo previews and long-press actions. The
        // branches of NotifyDataSetChangedRecieve handle them.
        receiver = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.group_msg_change");
        filter.addAction(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.yx.straightline.group_chat_activity_finish");
        filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE);
        filter.addAction(BroadCastCount.GETUNREADCHATMESSAGRE);
        filter.addAction(BroadCastCount.MYSENDMESSAGETOGROUP);
        filter.addAction("image_download_success");
        filter.addAction("start play voice");
        filter.addAction("pause play voice");
        filter.addAction("continue play voice");
        filter.addAction(BroadCastCount.VOICECOLLECTION);
        filter.addAction(BroadCastCount.TEXT_VOICE_END);
        filter.addAction("com.yx.straightline.groupChat_voice_player_end");
        filter.addAction("con.yx.straightline.groupChat_voice_player");
        filter.addAction("preview_take_photo_Test");
        filter.addAction("com.yx.straight.playmyvoice");
        filter.addAction("com.yx.straight.playmytext");
        filter.addAction("com.yx.straight.collectiontext");
        registerReceiver(receiver, filter);
        // initView must run before initData, because initData writes to mTitle and mMsgListView.
        initView();
        initData();
        /*静态保存当前聊天界面*/
        chatActivity=this;
        /*选择图片后通过此handler发送到聊天界面*/
        PreferenceConstant.selectPictureToChatActivity = handler;
        PreferenceConstant.flag=true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("takePhonePath", takePhonePath);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
        // Each time the page comes to the front, it clears both red packet guards so dialogs can
        // show again. It then marks this group's messages read with "1", passes its own class name
        // to ActivityCollector.finishAll, updates the group's minimum time through
        // ChatMessageUtils and broadcasts msg_change.
        isOpened=false;
        isBack = false;
        /*信息都变成已读*/
        DBManager.updataGroupMessageInfo(groupId,"1");
        ActivityCollector.getInstance().finishAll(getComponentName().getClassName());
        ChatMessageUtils.getInstance().setMinTimeOfGroup(this,groupId);
        /*通知MsegFragment刷新*/
        Intent intent = new Intent("com.yx.straightline.msg_change");
        MainApplication.getInstance().sendBroadcast(intent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open red packet dialog and does nothing else. Otherwise it hides
        // the keyboard, stores state "1" for the voice PlayVoice reports as current and finishes.
        // The voice path is converted with getIntentVoicePath, because the state update is given
        // that form.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (openRedPacketDialog != null && openRedPacketDialog.isShowing()) {
                openRedPacketDialog.dismiss();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);  //强制隐藏键盘


                 /*修改播放状态为不在播放状态*/
                String nowVoicePath = PlayVoice.getInstance().getNowPlayerVoice();
                if (nowVoicePath != null && !"".equals(nowVoicePath)) {
                    DBManager.updataGroupVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // Creates the single MediaPlayer that every adapter built afterwards shares; onDestroy
        // releases it. Unlike the notify methods, this first bind sets the adapter even when the
        // query returns no rows.
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showName != null) {
            mTitle.setText(showName);
        }
        EvvoVio.circleLog(Tag,"查询群的消息："+groupId);

        mediaPlayer = new MediaPlayer();

        Cursor cursor = DBManager.queryGroupChatMessageInfo(groupId);
        EvvoVio.circleLog(Tag, "count is " + cursor.getCount());

        adapter = new GroupMessageAdapter(mediaPlayer, GroupChat.this, cursor, true, handler,mMsgListView);
        mMsgListView.setAdapter(adapter);
        mMsgListView.setSelection(adapter.getCount());
    }

    /**
     * 获取控件
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.ll_title_back);
        btn_get_checkinfo = (ImageView) findViewById(R.id.btn_get_lookdetail);
        btn_get_checkinfo.setVisibility(View.VISIBLE);
        btn_get_checkinfo.setBackgroundResource(R.drawable.selector_group_info);
        back.setOnClickListener(this);
        btn_get_checkinfo.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mMsgListView = (MyListView) findViewById(R.id.msg_listView);
        mMsgListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh asks GetUnReadGroupChatMsgOfNum for more of this group's
                // messages, with 5 as the last argument. The reply arrives as the
                // GETUNREADCHATMESSAGRE broadcast, which ends the refresh and re-arms hflag.
                if(hflag){
                    GetUnReadGroupChatMsgOfNum.getInstance().getNumOfChatMsg(GroupChat.this,groupId, 5);
                    hflag=false;
                }
            }
        });
        mMsgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list makes the text box unfocusable and hides the expression pager.
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles clicks.
                mChatEditText.setFocusable(false);
                expressViewPager.setVisibility(View.GONE);
                return false;
            }
        });
        expressViewPager = (ExpressViewPager) findViewById(R.id.expression_child_grid);
        expressViewPager.setOnExpressSelectedListener(new ExpressViewPager.OnExpressSelectedListener() {

            @Override
            public void onExpressSelected(String selectCount) {
                // A tap sends the selected expression as group message type "04". A tap within
                // MIN_CLICK_DELAY_TIME of the last accepted one is ignored and does not move
                // lastClickTime. The parsed count is sent plus one: "3" becomes "4" in both text
                // arguments, and an unparsable value falls back to 0 and sends "1".
                EvvoVio.circleLog(Tag, "一对一聊天,表情的点击的个数：" + selectCount);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                flag_doubletouch = currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME;
                if (!flag_doubletouch) {
                    flag_isTyping = true;
                    int count =0;
                    try {
                        count = Integer.parseInt(selectCount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    CSendMessageOfGroupChat taskExpression = new CSendMessageOfGroupChat(GroupChat.this, groupId,
                            GlobalParams.loginZXID, "" + (count+1), "" + (count+1), handler, "04");
                    taskExpression.excute();
                    lastClickTime = currentTime;
                }
            }
        });
        send_collection = (ImageView) findViewById(R.id.send_collection);
        send_collection.setOnClickListener(this);

        showMore = (LinearLayout) findViewById(R.id.LL_more);
        showVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_showVoice);
        sendMore = (ImageView) findViewById(R.id.btn_sendMore);
        sendMore.setOnClickListener(this);
        mShowVioceBtn = (ImageView) findViewById(R.id.btn_showVoice);
        mShowVioceBtn.setOnClickListener(this);
        mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar_top);
        sendContainer = (RelativeLayout) findViewById(R.id.liear_send);
        mSendMsgBtn = (Button) findViewById(R.id.send);
        mSendMsgBtn.setOnClickListener(this);
        cameraButton = (LinearLayout) findViewById(R.id.ll_send_image_camera);
        cameraButton.setOnClickListener(this);
        pictureButton = (LinearLayout) findViewById(R.id.ll_send_image);
        pictureButton.setOnClickListener(this);
        mChatEditText = (EditText) findViewById(R.id.input_text);
        mChatEditText.setFocusable(false);
        // 聊天文本框的监听
        mChatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the text box closes both panels and restores the face icon on sendMore.
                // It also makes the box focusable again, since initView and the list touch
                // listener leave it unfocusable.
                showMore.setVisibility(View.GONE);
                expressViewPager.setVisibility(View.GONE);
                isLL_moreShowing = false;
                mChatEditText.setFocusable(true);
                mChatEditText.setFocusableInTouchMode(true);
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                mChatEditText.requestFocus();
                return false;
            }
        });

        mChatEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                // Swaps the voice toggle for the send button while the box holds any character,
                // spaces included. The send handler trims the text before it checks the length.
                if (s.length() > 0) {
                    showVoiceContainer.setVisibility(View.GONE);
                    sendContainer.setVisibility(View.VISIBLE);
                } else {
                    showVoiceContainer.setVisibility(View.VISIBLE);
                    sendContainer.setVisibility(View.GONE);
                }
            }
        });
        mChatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the keyboard is hidden either way. A box holding only whitespace
                // is also emptied, and the text watcher then brings the voice toggle back.
                if (!hasFocus) {
                    String inputStr = mChatEditText.getText().toString().trim();
                    if (inputStr.length() > 0 && !inputStr.equals("")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0); //强制隐藏键盘
                    } else {
                        mChatEditText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0); //强制隐藏键盘
                    }
                }
            }
        });
        recodeVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_recordVoice);
        mRecordButton = (RecordButton) findViewById(R.id.btn_recordVoice);

        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int voiceTime) {
                EvvoVio.circleLog(Tag, "the voice time：" + voiceTime + ",save to :" + audioPath);
                // A finished recording with a path is sent as type "03", with its duration, on the
                // thread pool, and the network banner is hidden. A null path shows the banner
                // instead.
                if (audioPath != null) {
                    flag_isTyping = true;
                    SendMessageToGroupTask sendVoice = new SendMessageToGroupTask(GroupChat.this, groupId,
                            GlobalParams.loginZXID, audioPath, handler, "03", voiceTime);
                    sendVoice.execute(AsyncTask.THREAD_POOL_EXECUTOR);
                    mNetErrorView.setVisibility(View.GONE);
                } else {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }

            }
        });
        /*发红包*/
        ImageView send_redpacket = (ImageView) findViewById(R.id.send_redpacket);
        send_redpacket.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendMore:// 点击隐藏软键盘,展开更多项
                // Toggles the more panel. Opening it also puts the bar in keyboard layout: the
                // text box is shown, the record container is hidden and the voice icon is
                // restored.
                mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                        0);// 隐藏软键盘
                if (isLL_moreShowing) {
                    showMore.setVisibility(View.GONE);
                    expressViewPager.setVisibility(View.GONE);
                    sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                    isLL_moreShowing = false;
                } else {
                    showMore.setVisibility(View.VISIBLE);
                    sendMore.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                    isLL_moreShowing = true;
                    expressViewPager.setVisibility(View.GONE);
                    mChatEditText.setVisibility(View.VISIBLE);
                    recodeVoiceContainer.setVisibility(View.GONE);
                    mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_voice_selector));
                }
                break;
            case R.id.send:  //发送文本信息
                // Without a connection, only the banner is shown and the text stays in the box.
                // With a connection, non-empty trimmed text is sent as type "01" and the box is
                // cleared, while whitespace-only text sends nothing. flag_isTyping is set in both
                // connected cases, so the next update scrolls to the bottom.
                expressViewPager.setVisibility(View.GONE);
                if (!NetWorkIsAvailable.isInternetConnected(this)) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    flag_isTyping = true;
                    String s = mChatEditText.getText().toString().trim();
                    if (s.length() < 1) {
                    } else {
                        CSendMessageOfGroupChat taskText = new CSendMessageOfGroupChat(this, groupId,
                                GlobalParams.loginZXID, s, handler, "01");
                        taskText.excute();
                        mChatEditText.setText("");

                    }
                    mNetErrorView.setVisibility(View.GONE);
                }
                break;

            case R.id.btn_showVoice: //展示语音
                // Switching to keyboard shows and focuses the box and opens the soft keyboard.
                // Switching to voice hides the keyboard and the box and shows the record button.
                // Both ways close the expression pager and the more panel.
                expressViewPager.setVisibility(View.GONE);
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                if (isVoice) { //切换到键盘打字
                    mChatEditText.setVisibility(View.VISIBLE);
                    mChatEditText.requestFocus();
                    mInputMethodManager.showSoftInput(mChatEditText, 0);
                    recodeVoiceContainer.setVisibility(View.GONE);
                    mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_voice_selector));
                    isVoice = false;
                } else {// 切换到语音
                    mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                            0);// 隐藏软键盘
                    mChatEditText.setVisibility(View.GONE);
                    recodeVoiceContainer.setVisibility(View.VISIBLE);
                    mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                    isVoice = true;
                }
                if (isLL_moreShowing) {
                    showMore.setVisibility(View.GONE);
                    isLL_moreShowing = false;
                }
                break;
            case R.id.ll_send_image_camera: // 拍照发图片
                takePhonePath = FileUtil.takePhoto(this);
                break;
            case R.id.ll_send_image:  // 更多项里面发图片
                // MyHandler case 105 sends a list of picked paths one by one; it is reachable
                // through the handler stored in PreferenceConstant in onCreate.
                EvvoVio.circleLog(Tag, "选择本地图片");
                FileUtil.StartPickPictureTotalActivity(this,new Intent());
                break;
            case R.id.send_collection: //表情收藏
                showMore.setVisibility(View.GONE);
                expressViewPager.setVisibility(View.VISIBLE);
                break;
            case R.id.send_redpacket:
                // The send screen receives type 1 and the group id under the userId key. Without a
                // connection, a notice dialog is shown instead.
                if (NetWorkIsAvailable.isInternetConnected(this)) {
                    Intent intent = new Intent(this, SendRedPacketActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("userId", groupId);
                    startActivity(intent);
                } else {
                    MyDialog.getInstance().resultRequestDialog(this, "提示", "请先检查网络");
                }
                break;
            case R.id.ll_title_back: //返回键
                // Same cleanup as the hardware back key, except that there is no red packet dialog
                // check first.
                expressViewPager.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);  //强制隐藏键盘
                 /*修改播放状态为不在播放状态*/
                String nowVoicePath = PlayVoice.getInstance().getNowPlayerVoice();
                if (nowVoicePath != null && !"".equals(nowVoicePath)) {
                    DBManager.updataGroupVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
                }
                finish();
                break;
            case R.id.btn_get_lookdetail://查看群信息
                expressViewPager.setVisibility(View.GONE);
                Intent intentUserInfo = new Intent(this, GroupInfoActivity.class);
                intentUserInfo.putExtra("groupId", groupId);
                startActivity(intentUserInfo);
                break;
        }
    }
    /**
     * 处理照相获取的图片
     * 图片尺寸合格则直接发送，否则按800*800缩放保存后再发送*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvvoVio.circleLog(Tag, "本地图片返回的效果");
        // A cancelled result skips everything.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    try {
                        if (resultCode == RESULT_OK && takePhonePath != null) {
                            // A photo that passes the size check is sent as taken. Otherwise it is
                            // decoded to fit 800 x 800, saved as a new file, and that copy is
                            // sent. Any exception or OutOfMemoryError is logged, nothing is sent
                            // and the user is told.
                            if(BitmapLoader.verifyPictureSize(takePhonePath)){
                                sendPictureMessage(takePhonePath);
                            }else {
                                Bitmap bitmap=BitmapLoader.getBitmapFromFile(takePhonePath, 800, 800);
                                String tempPath=BitmapLoader.saveBitmapToLocal(bitmap);
                                sendPictureMessage(tempPath);
                            }
                            EvvoVio.circleLog(Tag, "拍照的图片路径：" + takePhonePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EvvoVio.circleToast(Tag, "图片发送失败");
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        EvvoVio.circleToast(Tag, "图片发送失败");
                    } finally {
                        // resultBitmap is assigned only by the preview branch of the receiver, and
                        // it is released here as well as in onDestroy.
                        if (resultBitmap != null) {
                            resultBitmap.recycle();
                            resultBitmap = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 发送图片消息*/
    private void sendPictureMessage(String file) {
        // Each call checks connectivity on its own. With several picked pictures from case 105,
        // some may start sending and others may only show the banner. The upload runs on the
        // thread pool as type "02".
        if (!NetWorkIsAvailable.isInternetConnected(GroupChat.this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            EvvoVio.circleLog(Tag, "群聊中，开始发送图片！");
            flag_isTyping = true;
            SendMessageToGroupTask sendMessageToGroupTask = new SendMessageToGroupTask(GroupChat.this, groupId,
                    GlobalParams.loginZXID, file, handler, "02");//file图片路径
            sendMessageToGroupTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
            mNetErrorView.setVisibility(View.GONE);
        }
    }
    private boolean saveImage(Bitmap resultBitmap, String filename) {
        /*保存到自己APP目录*/
        File myCaptureFile = new File(MainApplication.getInstance().IMAGEFILEPATH, filename);
        EvvoVio.circleLog("路径名", myCaptureFile.toString());
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);// 将图片以流的形式输入到文件中
            EvvoVio.circleLog("GroupChat", "图片的大小：" + resultBitmap.getByteCount() / 1024);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private boolean isInImageFolder(String path) {
        // Resolves the image folder and the candidate to canonical paths and checks that the
        // candidate lies under the folder. The separator is appended so a sibling does not pass:
        // with folder /data/img, the file /data/imgs/a.png fails. A name such as ../x.png resolves
        // outside and returns false, and so does any IOException.
        try {
            String basePath = new File(MainApplication.getInstance().IMAGEFILEPATH + File.separator).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    @Override
    protected void onPause() {
        // Dismisses an open red packet dialog and sets isBack, so a state reply that arrives while
        // the page is hidden does not open a new one.
        super.onPause();
        isOpened = false;
        isBack = true;
        if (openRedPacketDialog != null && openRedPacketDialog.isShowing()) {
            openRedPacketDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // dflag is cleared before the rest of the teardown, so handler cases that check it stop
        // touching views. The group's stored messages are trimmed by
        // deleteGroupMessageInfoByTimeAndNum, marked read, and the minimum time is updated as in
        // onResume. The receiver is unregistered before the views are nulled, and the adapter's
        // cache and cursor are released. chatActivity is cleared only if it still points to this
        // instance, since a newer chat page may have replaced it.
        super.onDestroy();
        System.gc();
        EvvoVio.circleLog(Tag, Tag + " onDestroy");
        dflag=false;
        mediaPlayer.release();
        DBManager.deleteGroupMessageInfoByTimeAndNum(groupId);
        DBManager.updataGroupMessageInfo(groupId, "1");
        ChatMessageUtils.getInstance().setMinTimeOfGroup(this, groupId);
        /*通知MsegFragment刷新*/
        Intent intent = new Intent("com.yx.straightline.msg_change");
        MainApplication.getInstance().sendBroadcast(intent);
        /*收起键盘*/
        mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
        unregisterReceiver(receiver);
        if (adapter != null && adapter.getCursor() != null) {
            adapter.DeleteCache();
            adapter.getCursor().close();
        }
        MyDialog.getInstance().clearpreRequestDialog();
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (chatActivity == this) {
            chatActivity = null;
        }
        sendMore = null;
        recodeVoiceContainer = null;
        mRecordButton = null;
        mChatEditText = null;
        sendContainer = null;
        mSendMsgBtn = null;
        showVoiceContainer = null;
        mShowVioceBtn = null;
        showMore = null;
        mMsgListView = null;
        expressViewPager = null;
        send_collection = null;
        mNetErrorView = null;
        mTitle = null;
        back = null;
        btn_get_checkinfo = null;
        cameraButton = null;
        pictureButton = null;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    /**
     * Holds the page only through a WeakReference, so pending messages do not keep a finished page
     * alive; a message for a collected page is dropped by the null check. mMemoryCache is the
     * shared bitmap cache from ImageUtils, read when an image is saved to the gallery.
     */
    static class MyHandler extends Handler {
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        WeakReference<GroupChat> groupChatWeakReference;
        public MyHandler(GroupChat groupChat) {
            groupChatWeakReference = new WeakReference<GroupChat>(groupChat);
        }
        @Override
        public void handleMessage(Message msg) {
            /*回调方法*/
            final GroupChat groupChat = groupChatWeakReference.get();
            if(groupChat!=null){
                JSONObject json1, json;
                switch (msg.what) {
                    case 1: // 群聊信息发送成功
                        // Send results carry a JSON string whose uniqueId and tTime identify the
                        // stored row. Success sets its state to "1", and failure in case -1 sets
                        // it to "2". The list is then rebound if the page is still alive. A
                        // missing key throws JSONException, and the row keeps its state.
                        EvvoVio.circleLog(Tag, "群聊信息已经发送到服务器");
                        if (msg.obj != null) {
                            try {
                                json = new JSONObject(msg.obj.toString());
                                String uniqueId = json.getString("uniqueId");
                                String tTime = json.getString("tTime");
                                DBManager.updateGroupMessageState(uniqueId, tTime, "1");
                                if(groupChat.dflag){
                                    groupChat.notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case -1: // 群聊信息发送失败
                        EvvoVio.circleLog(Tag, "发送服务器失败");
                        if (msg.obj != null) {
                            try {
                                json1 = new JSONObject(msg.obj.toString());
                                String uniqueId = json1.getString("uniqueId");
                                String tTime = json1.getString("tTime");
                                DBManager.updateGroupMessageState(uniqueId, tTime, "2");
                                EvvoVio.circleLog(Tag, "uniqueId = " + uniqueId + ",tTime=" + tTime);
                                if(groupChat.dflag){
                                    groupChat.notifyDataSetChanged();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case 8: // 搜索好友成功
                        // Reply to the profile lookup that ShowGroupMemberInfo starts for a
                        // non-contact. The avatar row takes img_num as its path when img_type is
                        // "2" and img_url otherwise, with img_setTime as its md5. A missing key
                        // stops the case with JSONException. If that key is read after
                        // insertFriendAvatar, the avatar is already stored but AddFriend is not
                        // opened.
                        if(groupChat.dflag){
                            if (msg.obj != null) {
                                //更改对应ID的头像属性
                                JSONObject jsontp = (JSONObject) msg.obj;
                                try {
                                    String zx_id = jsontp.getString("zx_id");
                                    String img_type = jsontp.getString("img_type");
                                    FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
                                    friendAvatarInfo.setUserId(zx_id);
                                    friendAvatarInfo.setAvatarType(img_type);
                                    friendAvatarInfo.setMd5(jsontp.getString("img_setTime"));
                                    if (img_type.equals("2")) {
                                        friendAvatarInfo.setAvatarPath(jsontp.getString("img_num"));
                                    } else {
                                        friendAvatarInfo.setAvatarPath(jsontp.getString("img_url"));
                                    }
                                    DBManager.insertFriendAvatar(friendAvatarInfo);
                                    SearchFriendInfo searchFriendInfo = new SearchFriendInfo();
                                    searchFriendInfo.setZx_id(zx_id);
                                    searchFriendInfo.setUsername(jsontp.getString("username"));
                                    searchFriendInfo.setNickname(jsontp.getString("nickname"));
                                    searchFriendInfo.setImg_url(jsontp.getString("img_url"));
                                    searchFriendInfo.setImg_type(img_type);
                                    searchFriendInfo.setImg_num(jsontp.getString("img_num"));
                                    searchFriendInfo.setAddress(jsontp.getString("address"));
                                    searchFriendInfo.setImg_setTime(jsontp.getString("img_setTime"));
                                    Intent intent = new Intent(groupChat, AddFriend.class);
                                    intent.putExtra("data", searchFriendInfo);
                                    groupChat.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case 108: // 搜索好友失败
                        if(groupChat.dflag){
                            if (msg.obj != null) {
                                String code = (String) msg.obj;
                                // Only the error codes "-1" and "2000" produce the failure dialog;
                                // any other code is ignored.
                                if ("-1".equals(code) || "2000".equals(code)) {
                                    MyDialog.getInstance().resultRequestDialog(groupChat, "提示", "搜索好友失败");
                                }
                            }
                        }
                        break;
                    case 109: // 刷新群聊列表
                        // Ends the pull-to-refresh animation and rebinds like
                        // notifyDataSetChangedByTime, keeping the scroll position. An empty result
                        // keeps the old adapter.
                        if(groupChat.dflag){
                            groupChat.mMsgListView.onRefreshComplete();
                            Cursor cursor = DBManager.queryGroupChatMessageInfo(groupChat.groupId);
                            if (cursor.moveToFirst()) {
                                Cursor oldCursor = groupChat.adapter != null ? groupChat.adapter.getCursor() : null;
                                groupChat.adapter = new GroupMessageAdapter(groupChat.mediaPlayer, groupChat, cursor,
                                        true, groupChat.handler, groupChat.mMsgListView);
                                groupChat.mMsgListView.setAdapter(groupChat.adapter);
                                if (oldCursor != null) {
                                    oldCursor.close();
                                }
                            } else {
                                cursor.close();
                            }
                        }
                        break;
                    case 1001: // 信息插入数据库成功
                        if(groupChat.dflag){
                            EvvoVio.circleLog(Tag, "信息插入数据库成功");
                            groupChat.notifyDataSetChanged();
                        }
                        break;
                    case 1011: // 信息插入数据库失败
                        EvvoVio.circleLog(Tag, "信息插入数据库失败");
                        break;
                    case 106: // 关闭群聊界面
                        if(groupChat.dflag){
                            groupChat.finish();
                        }
                        break;
                    case 102: // 点击图片查看大图
                        if(groupChat.dflag){
                            if (msg.obj != null) {
                                View viewImageR = (View) msg.obj;
                                GroupMessageAdapter.BaseViewHolder imageViewHolderR = (GroupMessageAdapter.BaseViewHolder) viewImageR.getTag();
                                String filepath=imageViewHolderR.FilePath;
                                String bigFilePath;
                                // The full-size path is the thumbnail path with "b" inserted
                                // before the extension, unless the name already ends in "b". For
                                // example, /p/12.jpg becomes /p/12b.jpg, and /p/12b.jpg stays as
                                // it is. It is derived before the '#' lookup, so it keeps the
                                // stored form, while localfilePath gets the local path when a row
                                // exists.
                                String bigFilePathhead=filepath.substring(0,filepath.lastIndexOf("."));
                                if(bigFilePathhead.substring(bigFilePathhead.length()-1,bigFilePathhead.length()).equals("b")){
                                    bigFilePath=filepath;
                                }else {
                                    String bigFilePathfoot=filepath.substring(filepath.lastIndexOf("."),filepath.length());
                                    bigFilePath=bigFilePathhead+"b"+bigFilePathfoot;
                                }
                                EvvoVio.circleLog("bigFilePath","点击图片的地址为"+bigFilePath);
                                // 以#开头的路径需查询对应的本地路径
                                if(filepath.substring(0, 1).equals("#")) {
                                    Cursor  cursor = null;
                                    try {
                                        cursor = DBManager.queryImageOrVice(filepath, "0");
                                        if (cursor.moveToFirst()) {
                                            filepath = cursor
                                                    .getString(cursor.getColumnIndex("localPath"));
                                        }else {
                                            EvvoVio.circleLog(Tag,"没有查询到");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }

                                Intent imageIntent = new Intent(groupChat, ImageMessageDetailActivity.class);
                                imageIntent.putExtra("ImageType", "1");
                                imageIntent.putExtra("localfilePath", filepath);
                                imageIntent.putExtra("filePath", bigFilePath);
                                groupChat.startActivity(imageIntent);
                            }
                        }
                        break;
                    case 105: // 发送选择的图片
                        if(groupChat.dflag) {
                            if (msg.obj != null) {
                                List<String> imagePath = (List<String>) msg.obj;
                                // Each path is sent through sendPictureMessage in list order.
                                for(String path:imagePath){
                                    groupChat.sendPictureMessage(path);
                                }
                            }
                        }
                        break;
                    case 104: // 查看群成员信息
                        if(groupChat.dflag){
                            if (msg.obj != null) {
                                // The tapped row's view tag carries the sender id;
                                // ShowGroupMemberInfo then chooses between the profile screen and
                                // a server lookup.
                                GroupMessageAdapter.BaseViewHolder baseViewHolder = (GroupMessageAdapter.BaseViewHolder) ((View) msg.obj).getTag();
                                groupChat.ShowGroupMemberInfo(baseViewHolder.userId);
                            }
                        }
                        break ;
                    case 111: // 图片的保存、收藏、转发
                        // Offers save, collect and forward for an image row. Save takes the bitmap
                        // from the memory cache keyed by the row's FilePath and inserts it into
                        // MediaStore. A null return or an exception shows the failure toast, and
                        // the media scan broadcast is sent either way. Collect stores the row as
                        // type "2". Forward passes type "1" and the local path from getImagepath.
                        if(groupChat.dflag && msg.obj != null){
                            View viewImageCollection = (View) msg.obj;
                            GroupMessageAdapter.ImageViewHolder imageViewHolderC = (GroupMessageAdapter.ImageViewHolder) viewImageCollection.getTag();
                            final String userIdi =imageViewHolderC.userId;
                            final String timei =imageViewHolderC.sendTime;

                            groupChat.mList = new ArrayList<>();
                            groupChat.mList.add("保存");
                            groupChat.mList.add("收藏");
                            groupChat.mList.add("转发");

                            MyListDialog myListDialog = new MyListDialog(groupChat, groupChat.mList);
                            myListDialog.show(new MyListDialog.MyListDialogItemListener() {
                                @Override
                                public void onFirstItemClicker(View v) {
                                    String pth = imageViewHolderC.FilePath;
                                    EvvoVio.circleLog("图片路径", pth);
                                    long time = System.currentTimeMillis();
                                    String fileName = String.valueOf(time)+".png";
                                    Bitmap bitResult =mMemoryCache.get(pth);
                                    try {
                                        String savedUri = MediaStore.Images.Media.insertImage(MainApplication.getInstance().getContentResolver(),
                                                bitResult , fileName, null);
                                        if (savedUri != null) {
                                            EvvoVio.circleLog(Tag, "保存到相册成功");
                                            groupChat.showToast(3);
                                        } else {
                                            groupChat.showToast(2);
                                            EvvoVio.circleLog(Tag, "保存到相册失败");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        groupChat.showToast(2);
                                        EvvoVio.circleLog(Tag, "保存到相册失败");
                                    }
                                    // 通知图库更新
                                    MainApplication.getInstance().sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(MainApplication
                                            .getInstance().IMAGEFILEPATH
                                            + File.separator
                                            + fileName)));
                                }

                                @Override
                                public void onSecondItemClicker(View v) {
                                    EvvoVio.circleLog(Tag, "收藏成功");
                                    groupChat.saveCollectionMessage(userIdi,timei,"2");
                                }

                                @Override
                                public void onThirdItemClicker(View v) {
                                    Intent intent = new Intent(groupChat, SendToFriendActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("filepath",groupChat.getImagepath(imageViewHolderC.FilePath));
                                    groupChat.startActivity(intent);
                                }
                            });
                        }
                        break;
                    case 112: // 语音收藏
                        // Only the second button of the two-button dialog acts; it collects the
                        // voice row as type "3".
                        if(groupChat.dflag){
                            View viewVoiceCollection = (View) msg.obj;
                            GroupMessageAdapter.VoiceViewHolder voiceViewHolderC = (GroupMessageAdapter.VoiceViewHolder) viewVoiceCollection.getTag();
                            final String userIdv =voiceViewHolderC.userId;
                            final String timev =voiceViewHolderC.sendTime;
                            AlterDialogTwoButton twoButtonv =new AlterDialogTwoButton(groupChat, "", "收藏");
                            twoButtonv.show(new AlterDialogTwoButton.IBaseDialogListener() {
                                @Override
                                public void onFirstButtonClicked(View v) {
                                }
                                @Override
                                public void onSecondButtonClicked(View v) {
                                    EvvoVio.circleLog(Tag, "收藏成功");
                                    groupChat.saveCollectionMessage(userIdv,timev,"3");
                                }
                            });
                        }
                        break;
                    case 120:
                        /*抢红包*/
                        boolean couldOpen = true;
                        if (0 != groupChat.redpacketClickTime) {
                            long now = System.currentTimeMillis();
                            if (now - groupChat.redpacketClickTime >= MIN_CLICK_DELAY_TIME) {
                                groupChat.redpacketClickTime = now;
                                couldOpen = true;
                            } else {
                                couldOpen = false;
                            }
                        } else {
                            groupChat.redpacketClickTime = System.currentTimeMillis();
                        }
                        if (couldOpen) {
                            View viewImageR = (View) msg.obj;
                            GroupMessageAdapter.RedPacketViewHolder redPacketViewHolder = (GroupMessageAdapter.RedPacketViewHolder) viewImageR.getTag();
                            groupChat.userIdr = redPacketViewHolder.userId;
                            groupChat.timer = redPacketViewHolder.sendTime;
                            // The sender name given to the dialog is "我" for the logged-in user;
                            // otherwise it is the nickname text of the tapped row.
                            if (groupChat.userIdr.equals(GlobalParams.loginZXID)) {
                                groupChat.name = "我";
                            } else {
                                groupChat.name = ((TextView) viewImageR.findViewById(R.id.tv_nickname)).getText().toString().trim();
                            }
                            String isReadOrSend = DBManager.queryGroupIsReadOrSendByTime(groupChat.timer);
                            // A row whose read/send state is null, empty or "2" is ignored.
                            // Otherwise the stored validity of the packet decides what happens
                            // next. No stored value, "" or "0" ask the server through
                            // CGetRedPacketStateTask, sending {"sendIdList":[{"SendId":id}]} with
                            // reply codes 55 and -55. "1" and "2" open the dialog at once, and any
                            // other value does nothing.
                            if (isReadOrSend != null && !"".equals(isReadOrSend) && !"2".equals(isReadOrSend)) {
                                groupChat.sendId = DBManager.queryRedPacketSendId(groupChat.userIdr, groupChat.timer);
                                /*初次进入打开红包*/
                                String isEffective = DBManager.queryRedPacketIsEffective(groupChat.sendId);
                                if (isEffective == null) {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject obj = new JSONObject();
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("SendId", groupChat.sendId);
                                        jsonArray.put(jsonObject);
                                        obj.put("sendIdList", jsonArray);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    // isOpened is set before the task starts, so
                                    // getRedPacketDialog stays silent until the reply case clears
                                    // it.
                                    groupChat.isOpened=true;
                                    new CGetRedPacketStateTask(groupChat, groupChat.handler, obj, 55, -55).excute();
                                } else {
                                    if ("".equals(isEffective) || "0".equals(isEffective)) {

                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject obj = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("SendId", groupChat.sendId);
                                            jsonArray.put(jsonObject);
                                            obj.put("sendIdList", jsonArray);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        groupChat.isOpened = true;
                                        new CGetRedPacketStateTask(groupChat, groupChat.handler, obj, 55, -55).excute();
                                    } else if ("1".equals(isEffective)) {
                                        groupChat.getRedPacketDialog("1");
                                    } else if ("2".equals(isEffective)) {
                                        groupChat.getRedPacketDialog("2");
                                    }
                                }
                            }
                        }
                        break;
                    case 55: // 获取红包状态成功
                        // The returned state is stored as the packet's validity and then drives
                        // the dialog. A null result leaves both untouched, but isOpened is still
                        // cleared.
                        groupChat.isOpened = false;
                        if (msg.obj != null) {
                            DBManager.updateRedPacketIsEffective(groupChat.sendId, msg.obj.toString());
                        }
                        if (msg.obj != null) {
                            groupChat.getRedPacketDialog(msg.obj.toString());
                        }
                        break;
                    case -55: // 获取红包状态失败
                        // On failure the dialog is chosen with a null validity. In
                        // getRedPacketDialog, that offers the openable dialog if the packet is not
                        // yet marked opened locally.
                        groupChat.isOpened = false;
                        groupChat.getRedPacketDialog(null);
                        break;
                    case 150: // 抢红包成功
                        // Closes the dialog, marks the packet opened with "1" and opens the result
                        // screen. If the reply lacks sendId or time, the screen still opens with
                        // empty strings for any value not read, and the opened mark is skipped.
                        if (msg.obj != null) {
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            EvvoVio.circleLog("GroupChat", "抢红包成功  ：" + jsonObject.toString());
                            String sendId = "";
                            String time = "";
                            if (groupChat.openRedPacketDialog != null && groupChat.openRedPacketDialog.isShowing()) {
                                groupChat.openRedPacketDialog.dismiss();
                            }
                            try {
                                sendId = jsonObject.getString("sendId");
                                time = jsonObject.getString("time");
                                DBManager.updateRedPacketIsOpen(jsonObject.getString("sendId"), "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(groupChat, OpenSuccessActivity.class);
                            intent.putExtra("sendId", sendId);
                            intent.putExtra("time", time);
                            intent.putExtra("type", "1");
                            groupChat.startActivity(intent);
                        }
                        break;
                    case -150: // 抢红包失败
                        // The failure is reported to the dialog only while it is still showing.
                        if (groupChat.openRedPacketDialog != null && groupChat.openRedPacketDialog.isShowing()) {
                            groupChat.openRedPacketDialog.OnOpenRedPacketFail();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Runs on the main thread for the actions registered in onCreate and works directly on the
     * page's fields and views.
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("image_download_success")) {
                EvvoVio.circleLog(Tag, "群聊图片下载成功更新UI！"+ adapter.getCount());
                // Chooses between keeping the position and jumping to the bottom. If the last
                // visible row is not at adapter.getCount() and nothing was just sent, the history
                // view is kept. Otherwise the list scrolls down and flag_isTyping is cleared. For
                // example, with 50 rows, the last visible row at 20 and no recent send, the
                // position stays.
                if(mMsgListView.getLastVisiblePosition() != adapter.getCount() && !flag_isTyping){
                    notifyDataSetChangedLookHistory();
                    EvvoVio.circleLog(Tag, "看历史");
                }else {
                    notifyDataSetChanged();
                    EvvoVio.circleLog(Tag, "在聊！");
                    flag_isTyping = false;
                }
            }
            if (action.equals("com.yx.straightline.group_msg_change") || action.equals(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED)) {
                EvvoVio.circleLog(Tag, "群聊信息更新啦！");
                // The same choice is made for message changes, and afterwards the refresh dialog
                // from onCreate is dismissed.
                if(mMsgListView.getLastVisiblePosition() != adapter.getCount() && !flag_isTyping){
                    notifyDataSetChangedLookHistory();
                    EvvoVio.circleLog(Tag, "看历史");
                }else {
                    notifyDataSetChanged();
                    EvvoVio.circleLog(Tag, "在聊！");
                    flag_isTyping = false;
                }
                MyDialog.getInstance().clearpreRequestDialog();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network only logs, so the banner stays as it was.
                if (netInfo != null) {
                    if (netInfo.isConnected()) {
                        mNetErrorView.setVisibility(View.GONE);
                    } else {
                        mNetErrorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "");
                }
            } else if (action.equals("com.yx.straightline.group_chat_activity_finish")) {
                finish();
            } else if (action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE)) {
                if (groupId.equals(intent.getStringExtra("groupId"))) {
                    finish();
                }
            } else if (action.equals(BroadCastCount.GETUNREADCHATMESSAGRE)) {
                // Reply to pull-to-refresh; the intent must carry the flag extra. Only flag "0"
                // rebinds, keeping the position. The refresh animation always ends, and hflag is
                // re-armed so the next pull can request again.
                String flag = intent.getStringExtra("flag");
                if (flag.equals("0")) {
                    EvvoVio.circleLog(Tag, "下拉消息收到");
                    notifyDataSetChangedByTime();
                }
                mMsgListView.onRefreshComplete();
                hflag = true;
            } else if (action.equals(BroadCastCount.MYSENDMESSAGETOGROUP)) {
                notifyDataSetChanged();
            } else if (action.equals("com.yx.straightline.groupChat_updata_my_Image")) {
                notifyDataSetChangedByTime();
            } else if (action.equals("start play voice")) {
                // The tapped voice's date and state are read for this group and user, and a
                // missing state counts as "0". A state other than "0" plays just that voice. State
                // "0" with voicflag set builds a playlist of the group's voices from
                // queryAllGroupVoice for that date, skipping empty results, and plays it if it is
                // non-empty. State "0" with voicflag cleared only resets the flag and stores state
                // "0" for the path.
                String voicepath = intent.getStringExtra("path");
                String voiceDate = DBManager.queryGroupVoiceDate(groupId, voicepath, GlobalParams.loginZXID);
                String voicestate = DBManager.queryVoiceStatebyGroupId(groupId, voicepath, GlobalParams.loginZXID);
                if (voicestate == null || "".equals(voicestate)) {
                    voicestate = "0";
                }
                if (!voicestate.equals("0")) {
                    clearlist();
                    /*解析路径*/
                    voicepathList.add(0, playerVoice(voicepath));
                    EvvoVio.circleLog(Tag, "播放单条语音");
                    PlayVoice.getInstance().playerVoiceList(GroupChat.this, voicepathList, mediaPlayer);
                } else {
                    if (voicflag) {
                        clearlist();
                        EvvoVio.circleLog(Tag, "播放多条语音");
                        Cursor cursor = null;
                        try {
                            cursor = DBManager.queryAllGroupVoice(groupId, GlobalParams.loginZXID, voiceDate);
                            if (cursor.moveToFirst()) {
                                // playerVoice runs up to three times per row, each time with its
                                // own lookup for a '&' path; any of these calls that finds no row
                                // clears voicflag.
                                if (playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))) != null
                                        && playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))).length() > 0) {
                                    voicepathList.add(playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))));
                                }
                                while (cursor.moveToNext()) {
                                    if (playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))) != null
                                            && playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))).length() > 0) {
                                        voicepathList.add(playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        EvvoVio.circleLog(Tag, voicepathList.size() + "");
                        if (voicepathList.size() > 0) {
                            PlayVoice.getInstance().playerVoiceList(GroupChat.this, voicepathList, mediaPlayer);
                        }
                    } else {
                        voicflag = true;
                        DBManager.updataGroupVoiceStateByFilepath("0", voicepath);
                    }
                }
            } else if (action.equals(BroadCastCount.VOICECOLLECTION)) {
                // One-item list dialog; only the first item acts, and it collects the voice as
                // type "3".
                final String userId =intent.getStringExtra("userId");
                final String date  =intent.getStringExtra("date");
                mList = new ArrayList<>();
                mList.add("收藏");
                MyListDialog myListDialog=new MyListDialog(GroupChat.this,mList);
                myListDialog.show(new MyListDialog.MyListDialogItemListener() {
                    @Override
                    public void onFirstItemClicker(View v) {
                        EvvoVio.circleLog(Tag,"收藏成功");
                        saveCollectionMessage(userId,date,"3");
                    }
                    @Override
                    public void onSecondItemClicker(View v) {

                    }

                    @Override
                    public void onThirdItemClicker(View v) {

                    }
                });
            } else if (action.equals("com.yx.straightline.groupChat_voice_player_end")) {
                // At the end of playback, the path is resolved to its local form and then back to
                // the network form before state "1" is stored. unregisterSensor is then called.
                String path = playerVoice(intent.getStringExtra("path"));
                if (path != null) {
                    DBManager.updataGroupVoiceStateByFilepath("1", getIntentVoicePath(path));
                }
                unregisterSensor();
            } else if (action.equals(BroadCastCount.TEXT_VOICE_END)) {
                unregisterSensor();
            } else if (action.equals("con.yx.straightline.groupChat_voice_player")) {
                // At the start of playback, state "2" is stored for the network form of the path
                // and registerSensor is called; with a null path, only the sensor call runs.
                String receivePath = intent.getStringExtra("path");
                if (receivePath != null) {
                    DBManager.updataGroupVoiceStateByFilepath("2", getIntentVoicePath(receivePath));
                }
                registerSensor();
            }  else if (action.equals("preview_take_photo_Test")) {
                // 返回的是图片目录下的文件名
                String fileName = intent.getStringExtra("filePath");
                // Only a name that resolves inside the image folder is accepted; otherwise the
                // broadcast is ignored. The photo's stored degree is read and passed to
                // compressWithDimen. The result goes into resultBitmap and is written out under a
                // new millisecond name, and that copy is sent. A null bitmap or a failed save
                // sends nothing.
                if (!isInImageFolder(MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName)) {
                    return;
                }

                int degree= FileUtil.readPictureDegree(MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName);
                resultBitmap= BitmapUtil.compressWithDimen(MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName,degree);
                if (resultBitmap != null) {
                    long time = System.currentTimeMillis();
                    String filename = String.valueOf(time)+".png";
                    if(saveImage(resultBitmap,filename)){
                        sendPictureMessage(MainApplication.getInstance().IMAGEFILEPATH + File.separator
                                + filename);
                    }
                }
            }else if (action.equals("com.yx.straight.playmyvoice")) {
                // Acts only while the page is alive. With a path, the playlist is replaced by that
                // single resolved path. Without one, any remaining playlist is played again.
                // registerSensor is called in both cases.
                if (dflag) {
                    String voicePath = intent.getStringExtra("path");
                    registerSensor();
                    if (voicePath != null&&!"".equals(voicePath)) {
                        clearlist();
                        voicepathList.add(0,playerVoice(voicePath));
                    }
                    if (voicepathList.size() > 0) {
                        PlayVoice.getInstance().playerVoiceList(GroupChat.this, voicepathList, mediaPlayer);
                    }
                }
            } else if (action.equals("com.yx.straight.playmytext")) {
                registerSensor();
            } else if (action.equals("com.yx.straight.collectiontext")) {
                final String collectionUserId = intent.getStringExtra("userId");
                final String collectionTime = intent.getStringExtra("time");
                String str = intent.getStringExtra("message");
                final String s;
                // A null message becomes a single space, so copy and forward always have text. The
                // list offers copy to the clipboard, collect as type "1", and forward with type
                // "0".
                if(str != null){
                    s = str;
                }else {
                    s = " ";
                }
                mList = new ArrayList<>();
                mList.add("复制");
                mList.add("收藏");
                mList.add("转发");
                MyListDialog myListDialog = new MyListDialog(GroupChat.this, mList);
                myListDialog.show(new MyListDialog.MyListDialogItemListener() {

                    @Override
                    public void onThirdItemClicker(View v) {
                        Intent intent = new Intent(GroupChat.this,SendToFriendActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("text", s);
                        GroupChat.this.startActivity(intent);
                    }
                    @Override
                    public void onSecondItemClicker(View v) {
                        EvvoVio.circleLog(Tag,"收藏成功");
                        saveCollectionMessage(collectionUserId,collectionTime,"1");
                    }
                    @Override
                    public void onFirstItemClicker(View v) {
                        EvvoVio.circleLog(Tag,"复制成功");
                        ClipboardManager c = (ClipboardManager) GroupChat.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(s);
                        Toast.makeText(GroupChat.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private void ShowGroupMemberInfo(String userId) {
        // The contact lookup runs before the self check. Tapping one's own avatar only shows a
        // toast. A member already in contacts opens the profile screen with state "0". Anyone else
        // is looked up on the server with reply codes 8 and 108, which MyHandler handles.
        Boolean isExist = DBManager.QueryContactInfoIsExist(userId);
        if (userId.equals(GlobalParams.loginZXID)){
            Toast.makeText(getApplicationContext(),"此ID是您自己",Toast.LENGTH_SHORT).show();
            return;
        }
        if (isExist) {
            Intent intent = new Intent(this, FriendInfoActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("state", "0");
            startActivity(intent);
        } else {
            CSearchFriend cSearchFriend = new CSearchFriend(this, userId, handler, 8, 108);
            cSearchFriend.excute();
        }
    }
    /**
     * 保存收藏的消息内容
     */
    private void saveCollectionMessage(String userId,String time,String type){
        // Builds one collection record for the message identified by group, sender and time, with
        // the logged-in user as owner. The sender's group nickname is used when a member row
        // exists, and the raw id otherwise. If the stored message is not found, the failure toast
        // shows. A record that chechUnique already finds gets the already-collected toast instead
        // of a second insert. Any exception also shows the failure toast, and both cursors close
        // in finally.
        CollectionMessageInfo collectionMessageInfo=new CollectionMessageInfo();
        collectionMessageInfo.setUserIdA(GlobalParams.loginZXID);
        collectionMessageInfo.setUserIdB(userId);
        collectionMessageInfo.setDate(time);
        collectionMessageInfo.setType(type);
        collectionMessageInfo.setGroupId(groupId);
        String message = "";
        String size = "";
        String filepath = "";
        String tx_voice_type = "0";
        Cursor cursorGroupMember = null;  // 获取群成员的昵称
        Cursor cursorGroupMessage = null;
        try{
            cursorGroupMember = DBManager.queryGroupMemberInfo(groupId, userId);
            String userIdBName="";
            if (cursorGroupMember.moveToFirst()) {
                userIdBName = cursorGroupMember.getString(cursorGroupMember.getColumnIndex("groupMemberNichName"));
            } else {
                userIdBName = userId;
            }
            cursorGroupMessage = DBManager.queryGroupMessageInfo(groupId,userId,time);
            if(cursorGroupMessage.moveToFirst()){
                // Type "1" stores the text and size "1". The file path lies under the voice
                // folder, named by the message time converted with TimeUtils.StringToLong. The
                // voice type comes from the member's sex and age, which default to "0" and "20"
                // when absent or unreadable.
                if(type.equals("1")){
                    message=cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("message"));
                    size="1";
                    filepath=MainApplication.getInstance().VOICEFILEPATH+File.separator
                            + TimeUtils.StringToLong(time);
                    Cursor cursor = null;
                    String sex = "";
                    String age = "";
                    try {
                        cursor = DBManager.queryGroupMemberInfo(groupId, userId);
                        if (cursor.moveToFirst()) {
                            sex = cursor.getString(cursor.getColumnIndex("sex"));
                            age = cursor.getString(cursor.getColumnIndex("age"));
                        } else {
                            sex = "0";
                            age = "20";
                        }
                    } catch (Exception e) {
                        sex = "0";
                        age = "20";
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (sex == null) {
                        sex = "0";
                    }
                    if (age == null) {
                        age = "20";
                    }
                    tx_voice_type=""+ VoiceSelecterUtils.getVoiceType(sex, age);
                }else if(type.equals("2")){
                    // Type "2" fills the record only for a stored path starting with '#'. Size is
                    // "1" when the name before the extension ends in "b", else "0", and the local
                    // path comes from getImagepath. For example, #ab.jpg gives size "1" and #a.jpg
                    // gives "0". Other paths leave the message, size and path empty.
                    if(cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).substring(0,1).equals("#")){
                        if (cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).substring(0, 1).equals("#")) {
                            String bigFilePathhead = cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).substring(0,
                                    cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).lastIndexOf("."));
                            if (bigFilePathhead.substring(bigFilePathhead.length() - 1, bigFilePathhead.length()).equals("b")) {
                                size = "1";
                            } else {
                                size = "0";
                            }
                        } else {
                            size = "1";
                        }
                        message = "图片";
                        filepath=getImagepath(cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")));
                    }
                }else if(type.equals("3")) {
                    // Type "3" takes the size from extraInfo and keeps the stored file path
                    // unchanged.
                    message="语音";
                    size = cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("extraInfo"));
                    filepath=cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath"));
                }else{
                    // Any other type stores fixed placeholder values and logs the case.
                    message="信息";
                    size="1";
                    filepath="filsepath";
                    EvvoVio.circleLog(Tag, "收藏出现错误");
                }
                collectionMessageInfo.setUserIdBName(userIdBName);
                collectionMessageInfo.setSize(size);
                collectionMessageInfo.setMessage(message);
                collectionMessageInfo.setFilepath(filepath);
                collectionMessageInfo.setTx_voice_type(tx_voice_type);
                if(DBManager.chechUnique(collectionMessageInfo)==0){
                    DBManager.insertCollectionMessageInfo(collectionMessageInfo);
                    showToast(1);
                }else {
                    Toast.makeText(this,"您已收藏",Toast.LENGTH_SHORT).show();
                }
            }else {
                showToast(0);
                EvvoVio.circleLog(Tag, "收藏出现错误");
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast(0);
        }finally {
            if (cursorGroupMember != null) {
                cursorGroupMember.close();
            }
            if (cursorGroupMessage != null) {
                cursorGroupMessage.close();
            }
        }
    }

    /**
     * 收藏或保存结果的提示
     */
    public void showToast(int i) {
        // The code selects the image: 1 for collect success, 0 for collect failure, 2 for save
        // failure and 3 for save success. Any other code shows the layout with no image set. The
        // toast uses the custom layout centred on screen.
        View layout = getLayoutInflater().inflate(R.layout.layout_mytoast,
                null);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_mytoast);
        if (i == 1) {
            iv.setImageResource(R.drawable.collect_success);
        } else if (i == 0) {
            iv.setImageResource(R.drawable.collect_failed);
        }else if(i==2){
            iv.setImageResource(R.drawable.save_failed);
        }else if(i==3){
            iv.setImageResource(R.drawable.save_success);
        }
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
    void getRedPacketDialog(String isEffective) {
        // Chooses between the open dialog and the result screen from the validity passed in and
        // the local opened flag for sendId. Nothing happens while the page is in the background or
        // a state query is pending. Where the dialog is not chosen, OpenSuccessActivity opens with
        // sendId, timer and type "1". With a null opened flag, only validity "1" still shows a
        // dialog.
        if (!isBack && !isOpened) {
            String isOpen = DBManager.queryRedPacketIsOpen(sendId);
            String extraInfo = DBManager.queryRedPacketExtraInfo(sendId);
            // A null validity, "0" and any unrecognised value show a dialog for an unopened
            // packet. Its start callback sends COpenRedPacketTask with reply codes 150 and -150.
            // Only the null case first calls OnOpenRedPacketSuccess on the dialog.
            if (isEffective == null) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", isOpen, true, timer, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                openRedPacketDialog.OnOpenRedPacketSuccess();
                                // The handler is recreated if it is missing, so the open reply
                                // still has somewhere to go.
                                if (handler == null) {
                                    handler = new MyHandler(GroupChat.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler,
                                        sendId, receiver, type,
                                        150,
                                        -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null,isEffective为null");
                    Intent intent = new Intent(this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            } else if (isEffective.equals("0")) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", isOpen, true, timer, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                if (handler == null) {
                                    handler = new MyHandler(GroupChat.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler,
                                        sendId, receiver, type,
                                        150,
                                        -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null,isEffective为0");
                    Intent intent = new Intent(this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            } else if (isEffective.equals("1")) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", "0", false, timer, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null,isEffective为1");
                    openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", "0", false, timer, extraInfo);
                    openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                        @Override
                        public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                        }

                        @Override
                        public void onOpenRedPacketCancel() {
                        }
                    });
                }
            } else if (isEffective.equals("2")) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", "1", true, timer, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null,isEffective为1");
                    Intent intent = new Intent(this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            } else {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(this, name, userIdr, sendId, GlobalParams.loginZXID, "1", isOpen, true, timer, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                if (handler == null) {
                                    handler = new MyHandler(GroupChat.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler,
                                        sendId, receiver, type,
                                        150,
                                        -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null,isEffective异常");
                    Intent intent = new Intent(this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * 播放语音解析路径
     */
    private String playerVoice(String path) {
        // Returns a playable local path. Null or empty input gives "no path", and a path not
        // starting with '&' is returned unchanged. A '&' path is looked up with type "1" and its
        // localPath is returned. When no row matches, the input comes back and voicflag is
        // cleared; an exception returns "". For example, &v1 with a row whose localPath is
        // /voice/a returns /voice/a.
        String voicePath = "";
        if (path != null && !"".equals(path)) {
            if (!path.substring(0, 1).equals("&")) {
                voicePath = path;
            } else {
                Cursor cursor = null;
                try {
                    cursor = DBManager.queryImageOrVice(path, "1");
                    if (cursor.moveToFirst()) {
                        voicePath = cursor.getString(cursor.getColumnIndex("localPath"));
                    } else {
                        voicePath = path;
                        voicflag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            voicePath = "no path";
        }
        return voicePath;
    }
    /**
     * 本地语音路径转换成对应的网络路径
     */
    private String getIntentVoicePath(String path) {
        // The reverse of playerVoice: a '&' path is already in network form and is returned as is.
        // Any other non-empty path is looked up by local path, and its IntentPath column is
        // returned, or the input if no row matches. Null or empty input gives "no path", and an
        // exception gives "". The result is what updataGroupVoiceStateByFilepath receives.
        String voicePath = "";
        if (path != null && !"".equals(path)) {
            if (path.substring(0, 1).equals("&")) {
                voicePath = path;

            } else {
                Cursor cursor = null;
                try {
                    cursor = DBManager.queryImageOrViceByLocalPath(path, "1");
                    if (cursor.moveToFirst()) {
                        voicePath = cursor.getString(cursor.getColumnIndex("IntentPath"));
                    } else {
                        voicePath = path;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } else {
            voicePath = "no path";
        }
        return voicePath;
    }

    private String getImagepath(String path) {
        // Resolves a '#' image path to its localPath with type "0". It returns the input when no
        // row matches and "" on an exception; other paths come back unchanged. The path must be
        // non-empty, because its first character is read.
        String imagePath = "";

        if (path.substring(0, 1).equals("#")) {
            Cursor cursor = null;
            try {
                cursor = DBManager.queryImageOrVice(path, "0");
                if (cursor.moveToFirst()) {
                    imagePath = cursor
                            .getString(cursor.getColumnIndex("localPath"));
                } else {
                    imagePath = path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {

            imagePath = path;
        }
        return imagePath;
    }

    public void clearlist() {
        // Empties the playlist by removing the head until no items remain, which leaves the same
        // result as voicepathList.clear().
        if (voicepathList.size() > 0) {
            boolean flag = true;
            while (flag) {
                voicepathList.remove(0);
                if (voicepathList.size() > 0) {
                    flag = true;
                } else {
                    flag = false;

                }
            }
        }
    }
}
