/*
 * Runs a one-to-one chat screen: it loads the stored conversation with one peer (mUserID) from
 * DBManager into a MessageAdapter, and sends text, expression, voice and picture messages through
 * background tasks. Each task reports back through MyHandler as an integer code, and so do the
 * adapter's row clicks; the handler updates message state in the database and rebuilds the list. A
 * registered NotifyDataSetChangedRecieve reacts to broadcasts by refreshing the list, toggling the
 * network error bar, queueing voice playback through PlayVoice and opening copy/collect/forward
 * menus. Red packet taps go through a debounce, a cached validity lookup and, when needed, a
 * server state query. Before calling getRedPacketDialog, the handler fills the shared fields
 * sendId, timer, userIdr and name, which that method then reads to pick a dialog or
 * OpenSuccessActivity.
 */
package com.yx.straightline.ui.msg;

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
import com.cyvatix.CSendMessageOfOneChat;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CollectionMessageInfo;
import com.yx.straightline.handle.SendMessageTask;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.activity.SendToFriendActivity;
import com.yx.straightline.ui.me.redpacket.OpenRedPacketDialog;
import com.yx.straightline.ui.me.redpacket.OpenSuccessActivity;
import com.yx.straightline.ui.me.redpacket.OpenedRedPacketInfo;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.adapter.MessageAdapter;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.TimeUtils;
import com.yx.straightline.utils.VoiceSelecterUtils;
import com.yx.straightline.widget.MyListDialog;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.RecordButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All buttons wired in initView register this activity as their click listener, so onClick
 * dispatches on the view id; results of asynchronous work arrive through the MyHandler instance
 * instead.
 */
public class ChatActivityTwo extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private LinearLayout pictureButton;
    private EditText mChatEditText;

    /**
     * Window in milliseconds used by two debounces: the expression send in initView (against
     * lastClickTime) and the red packet tap in MyHandler case 120 (against redpacketClickTime).
     */
    public static final int MIN_CLICK_DELAY_TIME=500;
    /**
     * Recomputed on every expression selection; true when the selection falls within
     * MIN_CLICK_DELAY_TIME of the last expression that was actually sent.
     */
    private boolean flag_doubletouch=false;
    /**
     * Time of the last expression that was sent, not of the last tap, so a burst of taps at 0, 300
     * and 600 ms after a send sends only at 0 and 600.
     */
    private long lastClickTime = 0;
    /**
     * Zero means no red packet has been tapped yet, which case 120 treats as "allowed to open"; it
     * is otherwise the time of the last tap that was let through.
     */
    private long redpacketClickTime = 0;

    private ImageView btn_get_checkinfo;

    /**
     * True while the record button container is shown and the edit box hidden; flipped by the
     * btn_showVoice branch of onClick.
     */
    private boolean isVoice = false;

    private Button mSendMsgBtn;
    private LinearLayout cameraButton;

    private TextView mTitle;
    private String mUserID;
    private MessageAdapter adapter;

    private LinearLayout mNetErrorView;
    private RecordButton mRecordButton;

    private ImageView mShowVioceBtn;
    private RelativeLayout recodeVoiceContainer;
    private RelativeLayout sendContainer;
    private RelativeLayout showVoiceContainer;

    private LinearLayout showMore;
    /**
     * Mirrors the visibility of the showMore panel; the edit box touch listener and the voice
     * toggle clear it when they hide the panel.
     */
    private boolean isLL_moreShowing = false;
    private ImageView sendMore;
    private InputMethodManager mInputMethodManager;
    private ExpressViewPager expressViewPager;

    private MyListView mMsgListView;

    /**
     * Static handle on the current chat screen; onDestroy clears it only if it still points at
     * this instance, so an older instance being destroyed does not wipe a newer one.
     */
    static Context chatActivity;

    /**
     * Saved and restored in onSaveInstanceState/onCreate together with the other ids.
     */
    private String filePath;
    /**
     * Sender id taken from the tapped red packet row in cases 120/121; passed to
     * OpenRedPacketDialog.
     */
    private String userIdr;
    /**
     * Send date of the tapped red packet row; used to look up the packet's sendId and passed as
     * the "time" extra to OpenSuccessActivity.
     */
    private String timer;

    private String showName;
    private MediaPlayer mediaPlayer;
    /**
     * Red packet id looked up for the tapped row; the result cases 55/56 store server validity
     * under it and getRedPacketDialog reads open state and extra info by it.
     */
    private String sendId;
    /**
     * Labels for the next MyListDialog; rebuilt for each menu, and their order decides which of
     * the first/second/third item callbacks handles each label.
     */
    private ArrayList<String> mList;
    /**
     * Path returned by FileUtil.takePhoto; it is stored in the saved instance state so
     * onActivityResult can still find the photo if the activity was recreated while the camera was
     * open.
     */
    private String takePhonePath;
    private MyHandler handler;

    private NotifyDataSetChangedRecieve receiver;
    /**
     * Overwritten with the "userId" extra of every broadcast received (possibly null); onCreate
     * also restores it and uses it as the fallback peer for the "NowuserId" preference.
     */
    private String userId;
    private ImageView send_collection;
    private ImageView send_redpacket;
    /**
     * Playback queue handed to PlayVoice.playerVoiceList; clearlist empties it before each refill.
     */
    private ArrayList<String> voicepathList;
    private final String Tag = "ChatActivityTwo";
    private Bitmap resultBitmap = null;
    /**
     * True while this activity is alive; onDestroy sets it false, so handler cases and the
     * "playmyvoice" broadcast that check it stop touching the list or starting screens.
     */
    private boolean flag = true;
    /**
     * Cleared by playerVoice when an "&" voice path has no local row; the "start play voice"
     * branch then only resets it and marks the group voice state instead of playing a batch.
     */
    private boolean voiceflag = true;
    /**
     * Name shown in the red packet dialog: the friend's name from DBManager for a received packet
     * (case 120), or "我" for one's own (case 121).
     */
    private String name = "";
    /**
     * True while a red packet state query started from case 120 or 121 is running;
     * getRedPacketDialog shows nothing while it is set, so each result case clears it before
     * calling that method.
     */
    private boolean isOpend = false;
    /**
     * True between onPause and onResume, so a red packet result that arrives while the screen is
     * in the background does not pop up a dialog.
     */
    private boolean isBack = false;
    /**
     * The red packet dialog shown last; onPause, the back key and the success case 150 dismiss it,
     * and case -150 forwards the failure to it.
     */
    private OpenRedPacketDialog openRedPacketDialog;
    private COpenRedPacketTask cOpenRedPacketTask;
    /**
     * Rebuilds the list from scratch: it queries every stored message for mUserID, wraps the
     * cursor in a new MessageAdapter that posts row clicks to handler, and scrolls to the bottom.
     */
    public void notifyDataSetChanged() {
        Cursor cursor = DBManager.QueryMessageInfo(mUserID);
        MessageAdapter oldAdapter = adapter;
        adapter = new MessageAdapter(mediaPlayer, ChatActivityTwo.this,
                cursor, true,handler);
        mMsgListView.setAdapter(adapter);
        // Selecting position getCount() moves the list to the newest message at the end.
        mMsgListView.setSelection(adapter.getCount());
        // The old cursor is closed only after the list has switched to the new adapter, so the
        // list never holds an adapter over a closed cursor.
        if (oldAdapter != null && oldAdapter.getCursor() != null) {
            oldAdapter.getCursor().close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        // The soft keyboard stays hidden on entry; the edit box also starts non-focusable in
        // initView, so it appears only after the user touches the edit box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created first because initData, through notifyDataSetChanged, hands this handler to the
        // adapter; a null handler there would leave row clicks with nowhere to go.
        handler = new MyHandler(ChatActivityTwo.this);

        voicepathList=new ArrayList<String>();
        //初始化图片
        ImageView iv = new ImageView(ChatActivityTwo.this);
        iv.setImageResource(R.drawable.send_3);

        // The receiver's onReceive runs on the main thread, so it may touch the views; it is
        // unregistered in onDestroy.
        receiver = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.msg_change");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED);
        filter.addAction("image_download_success");
        filter.addAction("start play voice");
        filter.addAction("com.yx.straightline.groupChat_voice_player_end");
        filter.addAction("con.yx.straightline.groupChat_voice_player");
        filter.addAction(BroadCastCount.VOICECOLLECTION);
        filter.addAction(BroadCastCount.TEXT_VOICE_END);
        filter.addAction("com.yx.straight.playmyvoice");
        filter.addAction("com.yx.straight.playmytext");
        filter.addAction("com.yx.straight.collectiontext");
        registerReceiver(receiver, filter);

        // A restored state wins over the launch intent; filePath and takePhonePath exist only in
        // the saved state, the intent supplies just the peer id and display name.
        if (savedInstanceState != null) {
            mUserID = savedInstanceState.getString("mUserID");
            showName = savedInstanceState.getString("showName");
            userId = savedInstanceState.getString("userId");
            filePath = savedInstanceState.getString("filePath");
            takePhonePath = savedInstanceState.getString("takePhonePath");
        } else {
            mUserID = getIntent().getStringExtra("userId");
            showName = getIntent().getStringExtra("showName"); //聊天对象的昵称
        }
        // Records the current chat peer under "NowuserId", using the restored userId only when
        // mUserID is null or empty.
        if(mUserID!=null && !mUserID.equals("")){
            PreferenceUtils.setString(MainApplication.getInstance(), "NowuserId", mUserID);//跟谁在沟通
        }else if(userId!=null && !userId.equals("")){
            PreferenceUtils.setString(MainApplication.getInstance(), "NowuserId", userId);//跟谁在沟通
        }

        // initView must run before initData, because initData writes the title and fills the list
        // view that initView looks up.
        initView();
        initData();
        chatActivity = this;
        // Publishes the handler in a shared static field so code outside this class can post
        // messages to this screen.
        PreferenceConstant.selectPictureToChatActivity = handler;
        PreferenceConstant.flag = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Keeps the peer ids and photo paths across process or configuration recreation; onCreate
        // reads the same keys back.
        outState.putString("mUserID", mUserID);
        outState.putString("showName", showName);
        outState.putString("userId", userId);
        outState.putString("filePath", filePath);
        outState.putString("takePhonePath", takePhonePath);
    }

    protected void onResume() {
        super.onResume();
        // Returning to the foreground re-enables red packet dialogs by clearing both gates checked
        // in getRedPacketDialog.
        isOpend = false;
        isBack = false;
        ActivityCollector.getInstance().finishAll(getComponentName().getClassName());
    }

    protected void onPause() {
        super.onPause();
        isOpend = false;
        // Marks the screen as in the background before dismissing any open red packet dialog, so a
        // late result cannot reopen one.
        isBack = true;
        if(openRedPacketDialog != null && openRedPacketDialog.isShowing()){
            openRedPacketDialog.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Grabs the input method service, sets the title when a display name is known, calls
     * DBManager.updateAllMessage for the peer before the first list load, then creates the
     * MediaPlayer shared with later adapters and PlayVoice.
     */
    private void initData() {

        mInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (showName != null)
            mTitle.setText(showName);

        DBManager.updateAllMessage(mUserID);
        notifyDataSetChanged();
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Looks up every view and wires the listeners; the edit box and voice/send containers are
     * switched between text mode, voice mode and the more panel by the listeners set here and by
     * onClick.
     */
    private void initView() {

        back = (LinearLayout) findViewById(R.id.ll_title_back);

        btn_get_checkinfo = (ImageView) findViewById(R.id.btn_get_lookdetail);
        btn_get_checkinfo.setVisibility(View.VISIBLE);
        btn_get_checkinfo.setBackgroundResource(R.drawable.look_friend_infobt);

        back.setOnClickListener(this);

        btn_get_checkinfo.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mMsgListView = (MyListView) findViewById(R.id.msg_listView);

        // Pull-to-refresh finishes at once; the list is always fully loaded by
        // notifyDataSetChanged, so there is nothing older to fetch.
        mMsgListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mMsgListView.onRefreshComplete();
            }
        });
        // Touching the message list drops focus from the edit box (which triggers its focus
        // listener to hide the keyboard) and hides the expression pager; returning false lets the
        // list still scroll.
        mMsgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mChatEditText.setFocusable(false);
                expressViewPager.setVisibility(View.GONE);
                return false;
            }
        });

        send_redpacket = (ImageView) findViewById(R.id.send_redpacket);
        send_redpacket.setOnClickListener(this);

        expressViewPager = (ExpressViewPager) findViewById(R.id.expression_child_grid);
        // Sends an expression message each time one is picked, unless it comes within
        // MIN_CLICK_DELAY_TIME of the previous sent one.
        expressViewPager.setOnExpressSelectedListener(new ExpressViewPager.OnExpressSelectedListener() {
            @Override
            public void onExpressSelected(String selectCount) {
                EvvoVio.circleLog(Tag, "一对一聊天,表情的点击的个数：" + selectCount);


                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {// 超过最小间隔时间才发送，否则忽略这次点击
                    flag_doubletouch = false;
                } else {
                    flag_doubletouch = true;
                }

                if (!flag_doubletouch) {
                    // An unparsable selectCount leaves count at 0; the value sent is count+1 in
                    // both the message and extra slots, so "4" sends "5","5" and garbage sends
                    // "1","1".
                    int count = 0;
                    try {
                        count = Integer.parseInt(selectCount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    CSendMessageOfOneChat taskExpression = new CSendMessageOfOneChat(ChatActivityTwo.this, handler, GlobalParams.loginZXID, mUserID, ""+(count+1),(count+1)+"", "04");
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
        // Touching the edit box switches to text input: it closes the more panel and the
        // expression pager, restores the face icon, and makes the box focusable so the keyboard
        // can appear.
        mChatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMore.setVisibility(View.GONE);
                isLL_moreShowing = false;
                expressViewPager.setVisibility(View.GONE);
                mChatEditText.setFocusable(true);
                mChatEditText.setFocusableInTouchMode(true);

                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                mChatEditText.requestFocus();
                return false;
            }
        });
        // Starts non-focusable so the keyboard does not come up until the user touches the box.
        mChatEditText.setFocusable(false);
        mChatEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so typing only spaces already swaps the voice toggle
                // for the send button; clearing the box swaps them back.
                if (s.length() > 0) {// 输入框中有内容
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
                // On losing focus the keyboard is hidden in both branches; input that trims to
                // empty, such as "   ", is also cleared, which in turn restores the voice toggle
                // through afterTextChanged.
                if(!hasFocus){
                    String inputStr = mChatEditText.getText().toString().trim();
                    if (inputStr.length() > 0 && !inputStr.equals("")) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                    } else {
                        mChatEditText.setText("");
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                    }

                }
            }
        });
        recodeVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_recordVoice);
        mRecordButton = (RecordButton) findViewById(R.id.btn_recordVoice);
        // Called when a recording ends; a null path sends nothing, and without a network the
        // recording is not sent or queued, only the error bar is shown.
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int voiceTime) {

                if (audioPath != null) {
                    if (NetWorkIsAvailable.isInternetConnected(ChatActivityTwo.this)) {
                        EvvoVio.circleLog(Tag, "一对一聊天，录音完成");

                        // Sends the duration as the message text and the audio file with type code
                        // "03"; executeOnExecutor with THREAD_POOL_EXECUTOR runs it in parallel
                        // rather than behind other AsyncTasks on the serial executor.
                        SendMessageTask taskVoice = new SendMessageTask(
                                handler, GlobalParams.loginZXID, mUserID, String.valueOf(voiceTime),
                                audioPath, "03");
                        taskVoice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mNetErrorView.setVisibility(View.GONE);
                    } else {
                        mNetErrorView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


    }

    /**
     * With a red packet dialog open, back only dismisses the dialog; otherwise the voice currently
     * playing is set to state "1" (keyed by its network path form from getIntentVoicePath) before
     * the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(openRedPacketDialog != null && openRedPacketDialog.isShowing()){
                openRedPacketDialog.dismiss();
            }else {
                String nowVoicePath = PlayVoice.getInstance().getNowPlayerVoice();
                if (nowVoicePath != null && !"".equals(nowVoicePath)) {
                    DBManager.updataVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the more panel; the keyboard is hidden first so the panel is not covered by
            // it.
            case R.id.btn_sendMore: {
                mInputMethodManager.hideSoftInputFromWindow(
                        mChatEditText.getWindowToken(), 0);

                if (isLL_moreShowing) {
                    showMore.setVisibility(View.GONE);
                    isLL_moreShowing = false;
                    expressViewPager.setVisibility(View.GONE);
                    sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                } else {
                    // Opening the panel also puts the input bar back into text mode by showing the
                    // edit box and hiding the recorder.
                    showMore.setVisibility(View.VISIBLE);
                    isLL_moreShowing = true;
                    sendMore.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                    expressViewPager.setVisibility(View.GONE);
                    mChatEditText.setVisibility(View.VISIBLE);
                    recodeVoiceContainer.setVisibility(View.GONE);
                    mShowVioceBtn.setImageResource(R.drawable.chat_voice_selector);
                }
                break;
            }
            // Sends the trimmed text with type code "01"; offline, the error bar is shown and the
            // text stays in the box, and an empty trimmed text sends nothing.
            case R.id.send: {

                if (!NetWorkIsAvailable.isInternetConnected(ChatActivityTwo.this)) {
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                     // Current time in milliseconds, used to name a file under VOICEFILEPATH that
                     // is passed with the text message; saveCollectionMessage builds a path the
                     // same way from a message time.
                     Long fileName = System.currentTimeMillis();
                    String s = mChatEditText.getText().toString().trim();
                    if (s.length() >= 1) {

                        CSendMessageOfOneChat taskText = new CSendMessageOfOneChat(ChatActivityTwo.this, handler, GlobalParams.loginZXID, mUserID, s, (MainApplication.getInstance().VOICEFILEPATH
                                + File.separator + fileName),"01");
                        taskText.excute();

                        // Clearing the box after sending makes afterTextChanged swap the send
                        // button back to the voice toggle.
                        mChatEditText.setText("");
                    }
                    mNetErrorView.setVisibility(View.GONE);
                }
                expressViewPager.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_showVoice: {
                expressViewPager.setVisibility(View.GONE);
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                // Switches between text mode (edit box plus keyboard) and voice mode (record
                // button, keyboard hidden); either way the expression pager and more panel are
                // closed.
                if (isVoice) {
                    mChatEditText.setVisibility(View.VISIBLE);
                    mChatEditText.requestFocus();
                    mInputMethodManager.showSoftInput(mChatEditText, 0);
                    recodeVoiceContainer.setVisibility(View.GONE);
                    mShowVioceBtn.setImageResource(R.drawable.chat_voice_selector);
                    mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_voice_selector));
                    isVoice = false;
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(
                            mChatEditText.getWindowToken(), 0);
                    mChatEditText.setVisibility(View.GONE);
                    mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                    recodeVoiceContainer.setVisibility(View.VISIBLE);
                    isVoice = true;

                }
                if (isLL_moreShowing) {
                    showMore.setVisibility(View.GONE);
                    isLL_moreShowing = false;
                }
                break;
            }
            // The photo path is kept in takePhonePath so onActivityResult can send it once the
            // camera returns.
            case R.id.ll_send_image_camera:
                takePhonePath = FileUtil.takePhoto(ChatActivityTwo.this);
                break;

            case R.id.ll_send_image:
                FileUtil.StartPickPictureTotalActivity(ChatActivityTwo.this, new Intent());
                break;

            // Shows the expression pager in place of the more panel.
            case R.id.send_collection:
                showMore.setVisibility(View.GONE);
                expressViewPager.setVisibility(View.VISIBLE);
                break;
            // Opens the send-red-packet screen for this peer with type 0; offline, a dialog
            // reports the network error instead.
            case R.id.send_redpacket:
                if(NetWorkIsAvailable.isInternetConnected(ChatActivityTwo.this)){
                    Intent intent = new Intent(this, SendRedPacketActivity.class);
                    intent.putExtra("type",0);
                    intent.putExtra("userId",mUserID);
                    startActivity(intent);
                }else {
                    MyDialog.getInstance().resultRequestDialog(this,"提示","网络异常，请检查");
                }

                break;
            // Same exit steps as the back key: the playing voice's state is set to "1" and the
            // keyboard is hidden before finishing.
            case R.id.ll_title_back: {
                expressViewPager.setVisibility(View.GONE);
                String nowVoicePath = PlayVoice.getInstance().getNowPlayerVoice();
                if (nowVoicePath != null && !"".equals(nowVoicePath)) {
                    DBManager.updataVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
                }
                InputMethodManager inputManager = (InputMethodManager) mChatEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                finish();
                break;
            }
            // Opens the peer's info screen with state "1", the same extras case 104 uses when an
            // avatar is tapped.
            case R.id.btn_get_lookdetail: {
                expressViewPager.setVisibility(View.GONE);
                Intent intentUserInfo = new Intent(ChatActivityTwo.this, FriendInfoActivity.class);
                intentUserInfo.putExtra("userId", mUserID);
                intentUserInfo.putExtra("state", "1");
                startActivity(intentUserInfo);

                break;

            }
            default:
                break;
        }
    }


    /**
     * A cancelled result is ignored; only request code 1 with RESULT_OK and a known takePhonePath
     * sends a picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EvvoVio.circleLog(Tag, "一对一聊天接收到数据");

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1:// 拍照

                if (resultCode == RESULT_OK && takePhonePath!= null) {
                    try{
                        // A photo that passes verifyPictureSize is sent as taken; otherwise it is
                        // decoded scaled to 800x800, saved, and the saved copy is sent. Any
                        // exception along the way shows the send-failed toast.
                        if(BitmapLoader.verifyPictureSize(takePhonePath)){
                            sendPictureMessage(takePhonePath);
                        }else{
                            Bitmap bitmap = BitmapLoader.getBitmapFromFile(takePhonePath,800,800);
                            String IMAGEFILEPATH = BitmapLoader.saveBitmapToLocal(bitmap);
                            sendPictureMessage(IMAGEFILEPATH);
                        }
                        EvvoVio.circleLog(Tag, "一对一聊天，拍照的图片路径：" + takePhonePath);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(ChatActivityTwo.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    /**
     * Sends one image file with an empty message text and type code "02" on the thread pool;
     * offline, the picture is dropped and only the error bar is shown.
     */
    private void sendPictureMessage(String file){
        EvvoVio.circleLog(Tag, "一对一聊天，开始发送图片消息");
        if (!NetWorkIsAvailable.isInternetConnected(ChatActivityTwo.this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            SendMessageTask taskImage = new SendMessageTask(handler, GlobalParams.loginZXID,
                    mUserID, "", file, "02");
            taskImage .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mNetErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so queued task results do not keep
     * a finished activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<ChatActivityTwo> chatActivityTwoWeakReference;
        /**
         * Shared image cache; the "save" menu item of case 111 reads the bitmap to save from here.
         */
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();

        public MyHandler(ChatActivityTwo chatActivityTwo) {
            chatActivityTwoWeakReference = new WeakReference<ChatActivityTwo>(chatActivityTwo);
        }

        @Override
        public void handleMessage(Message msg) {

            ChatActivityTwo chatActivityTwo = chatActivityTwoWeakReference.get();
            // Once the activity is gone, only the message-state cases 1 and -1 still run, since
            // they update the database and check for null themselves; every other case may
            // dereference chatActivityTwo.
            if (chatActivityTwo == null && msg.what != 1 && msg.what != -1) {
                return;
            }
            switch (msg.what) {


                // On success, the open dialog is closed, the packet is marked opened, an
                // opened-packet record for this one-to-one chat (group "oneChat", one of one
                // received) is stored, and OpenSuccessActivity starts with type "0".
                case 150: //抢红包成功
                    if (msg.obj != null) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        EvvoVio.circleLog("ChatActivityTwo", "抢红包成功  ：" + jsonObject.toString());
                        if(chatActivityTwo.openRedPacketDialog != null && chatActivityTwo.openRedPacketDialog.isShowing()){
                            chatActivityTwo.openRedPacketDialog.dismiss();
                        }
                        String coin = "";
                        String sendId = "";
                        String time = "";
                        // If the JSON lacks a field, the remaining values stay empty strings and
                        // the record is still inserted with them.
                        try {
                            coin = jsonObject.getString("coin");
                            sendId = jsonObject.getString("sendId");
                            time = jsonObject.getString("time");
                            DBManager.updateRedPacketIsOpen(jsonObject.getString("sendId"), "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OpenedRedPacketInfo openedRedPacketInfo = new OpenedRedPacketInfo();
                        openedRedPacketInfo.setSender(chatActivityTwo.mUserID);
                        openedRedPacketInfo.setReceiver(GlobalParams.loginZXID);
                        openedRedPacketInfo.setGroupId("oneChat");
                        openedRedPacketInfo.setType("0");
                        openedRedPacketInfo.setCoin(coin);
                        openedRedPacketInfo.setMaxnum("1");
                        openedRedPacketInfo.setReceivenum("1");
                        openedRedPacketInfo.setSendId(sendId);
                        openedRedPacketInfo.setDate(time);
                        DBManager.insertOpenedRedPacketInfo(openedRedPacketInfo);
                        Intent intent = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", "0");
                        chatActivityTwo.startActivity(intent);
                    }
                    break;

                case -150: //抢红包失败
                    // The failure is passed to the dialog only while it is still showing;
                    // otherwise nothing happens.
                    if (msg.obj != null) {
                        EvvoVio.circleLog("ChatActivityTwo", "抢红包失败  ：" + msg.obj.toString());
                        if(chatActivityTwo.openRedPacketDialog != null && chatActivityTwo.openRedPacketDialog.isShowing()){
                            chatActivityTwo.openRedPacketDialog.OnOpenRedPacketFail();
                        }
                    }
                    break;
                case 1://消息发送成功
                    EvvoVio.circleLog("ChatActivityTwo", "消息已经发送到服务器啦");
                    // Marks the message identified by uniqueId and tTime as state "1" even if the
                    // screen is gone; the list is rebuilt only while the activity is alive and
                    // flag is set.
                    if (msg.obj != null) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String uniqueId = json.getString("uniqueId");
                            String tTime = json.getString("tTime");
                            DBManager.updateMessageState(uniqueId, tTime, "1");
                            if(chatActivityTwo != null && chatActivityTwo.flag){
                                chatActivityTwo.notifyDataSetChanged();
                            }
                            EvvoVio.circleLog("ChatActivityTwo", "uniqueId = " + uniqueId + ",tTime=" + tTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case -1://消息发送失败
                    // Same as case 1 but stores state "2" for the failed message.
                    if (msg.obj != null) {
                        try {
                            JSONObject json1 = new JSONObject(msg.obj.toString());
                            String uniqueId = json1.getString("uniqueId");
                            String tTime = json1.getString("tTime");
                            DBManager.updateMessageState(uniqueId, tTime, "2");
                            EvvoVio.circleLog("ChatActivityTwo", "uniqueId = " + uniqueId + ",tTime=" + tTime);
                            if(chatActivityTwo != null && chatActivityTwo.flag){
                                chatActivityTwo.notifyDataSetChanged();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;

                case 55://对方红包状态查询成功
                    // isOpend is cleared before getRedPacketDialog, which would otherwise refuse
                    // to show anything; the returned validity is cached under sendId so later taps
                    // can skip the query.
                    chatActivityTwo.isOpend = false;
                    if(msg.obj != null){
                        DBManager.updateRedPacketIsEffective(chatActivityTwo.sendId, msg.obj.toString());
                        chatActivityTwo.getRedPacketDialog(msg.obj.toString());
                    }

                    break;
                case -55://对方红包状态查询失败
                    // A failed query passes null, which getRedPacketDialog handles from the local
                    // open state alone.
                    chatActivityTwo.isOpend = false;
                    chatActivityTwo.getRedPacketDialog(null);
                    break;

                case 56://自己红包状态查询成功
                    // For one's own packet, validity "1" shows the dialog; any other result, or
                    // none, opens OpenSuccessActivity with type "0".
                    chatActivityTwo.isOpend = false;
                    if (msg.obj != null) {
                        DBManager.updateRedPacketIsEffective(chatActivityTwo.sendId, msg.obj.toString());
                        if(msg.obj.toString().equals("1")){
                            chatActivityTwo.getRedPacketDialog("1");
                        }else{
                            Intent intent1 = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                            intent1.putExtra("sendId", chatActivityTwo.sendId);
                            intent1.putExtra("time", chatActivityTwo.timer);
                            intent1.putExtra("type", "0");
                            chatActivityTwo.startActivity(intent1);
                        }
                    } else {
                        Intent intent1 = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                        intent1.putExtra("sendId", chatActivityTwo.sendId);
                        intent1.putExtra("time", chatActivityTwo.timer);
                        intent1.putExtra("type", "0");
                        chatActivityTwo.startActivity(intent1);
                    }
                    break;
                // A failed query for one's own packet goes straight to OpenSuccessActivity.
                case -56://自己红包状态查询失败
                    chatActivityTwo.isOpend = false;
                    Intent intent1 = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                    intent1.putExtra("sendId", chatActivityTwo.sendId);
                    intent1.putExtra("time", chatActivityTwo.timer);
                    intent1.putExtra("type", "0");
                    chatActivityTwo.startActivity(intent1);
                    break;

                // Debounce for received red packets: with taps at 0, 300 and 700 ms, the first
                // opens and stores 0, the second is dropped without updating the stored time, and
                // the third opens because 700 - 0 >= 500.
                case 120://拆红包
                    boolean couldOpen = false;
                    if(0 != chatActivityTwo.redpacketClickTime){
                        long now = System.currentTimeMillis();
                        if (now - chatActivityTwo.redpacketClickTime < MIN_CLICK_DELAY_TIME) {
                            couldOpen = false;
                        } else {
                            couldOpen = true;
                            chatActivityTwo.redpacketClickTime = now;
                        }
                    }else{
                        couldOpen = true;
                        chatActivityTwo.redpacketClickTime = System.currentTimeMillis();
                    }
                    if(couldOpen) {
                        if (msg.obj != null) {
                            // The tapped row view carries its RedPacketViewHolder as its tag,
                            // which supplies the sender and send date.
                            MessageAdapter.RedPacketViewHolder redPacketViewHolder = (MessageAdapter.RedPacketViewHolder) ((View) msg.obj).getTag();
                            chatActivityTwo.userIdr = redPacketViewHolder.userId;
                            chatActivityTwo.timer = redPacketViewHolder.sendDate;
                            chatActivityTwo.name = DBManager.queryFriendName(chatActivityTwo.userIdr);
                            String isReadOrSend = DBManager.queryIsReadOrSendByTime(chatActivityTwo.timer);
                            // A missing or empty read/send state, or state "2", does nothing.
                            if (isReadOrSend != null && !"".equals(isReadOrSend)) {
                                if ("2".equals(isReadOrSend)) {//状态为2时不处理

                                } else {
                                    chatActivityTwo.sendId = DBManager.queryRedPacketSendId(chatActivityTwo.userIdr, chatActivityTwo.timer);
                                    // The cached validity decides: null, "" or "0" start a server
                                    // query with body {"sendIdList":[{"SendId":sendId}]} reporting
                                    // 55/-55; "1" shows the dialog directly; "2" opens
                                    // OpenSuccessActivity; other values do nothing.
                                    String isEffective = DBManager.queryRedPacketIsEffective(chatActivityTwo.sendId);
                                    if (isEffective == null) {
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject obj = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("SendId", chatActivityTwo.sendId);
                                            jsonArray.put(jsonObject);
                                            obj.put("sendIdList", jsonArray);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Set before the query starts so getRedPacketDialog stays
                                        // blocked until case 55 or -55 clears it.
                                        chatActivityTwo.isOpend = true;
                                        CGetRedPacketStateTask taskState = new CGetRedPacketStateTask(chatActivityTwo, chatActivityTwo.handler, obj, 55, -55);
                                        taskState.excute();
                                    } else if ("".equals(isEffective) || "0".equals(isEffective)) {
                                        JSONArray jsonArray = new JSONArray();
                                        JSONObject obj = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("SendId", chatActivityTwo.sendId);
                                            jsonArray.put(jsonObject);
                                            obj.put("sendIdList", jsonArray);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        chatActivityTwo.isOpend = true;
                                        CGetRedPacketStateTask taskState = new CGetRedPacketStateTask(chatActivityTwo, chatActivityTwo.handler, obj, 55, -55);
                                        taskState.excute();
                                    } else {
                                        if (isEffective.equals("1")) {
                                            chatActivityTwo.getRedPacketDialog("1");
                                        } else if (isEffective.equals("2")) {
                                            Intent intent111 = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                                            intent111.putExtra("sendId", chatActivityTwo.sendId);
                                            intent111.putExtra("time", chatActivityTwo.timer);
                                            intent111.putExtra("type", "0");
                                            chatActivityTwo.startActivity(intent111);
                                        }
                                    }


                                }
                            }
                        }
                    }
                    break;

                // Same lookup as case 120 for one's own red packet, without the debounce, with "我"
                // as the name and 56/-56 as the result codes.
                case 121://拆红包
                    if (msg.obj != null) {
                        MessageAdapter.RedPacketViewHolder redPacketViewHolder = (MessageAdapter.RedPacketViewHolder) ((View) msg.obj).getTag();
                        chatActivityTwo.userIdr = redPacketViewHolder.userId;
                        chatActivityTwo.timer = redPacketViewHolder.sendDate;
                        chatActivityTwo.name = "我";
                        String isReadOrSend = DBManager.queryIsReadOrSendByTime(chatActivityTwo.timer);
                        if (isReadOrSend != null && !"".equals(isReadOrSend)) {
                            if ("2".equals(isReadOrSend)) {//状态为2时不处理

                            } else {
                                chatActivityTwo.sendId = DBManager.queryRedPacketSendId(chatActivityTwo.userIdr, chatActivityTwo.timer);
                                String isEffective = DBManager.queryRedPacketIsEffective(chatActivityTwo.sendId);
                                if (isEffective == null) {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject obj = new JSONObject();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        jsonObject1.put("SendId", chatActivityTwo.sendId);
                                        jsonArray.put(jsonObject1);
                                        obj.put("sendIdList", jsonArray);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    chatActivityTwo.isOpend = true;
                                    CGetRedPacketStateTask taskState = new CGetRedPacketStateTask(chatActivityTwo, chatActivityTwo.handler, obj, 56, -56);
                                    taskState.excute();
                                } else if ("".equals(isEffective) || "0".equals(isEffective)) {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject obj = new JSONObject();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        jsonObject1.put("SendId", chatActivityTwo.sendId);
                                        jsonArray.put(jsonObject1);
                                        obj.put("sendIdList", jsonArray);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    chatActivityTwo.isOpend = true;
                                    CGetRedPacketStateTask taskState = new CGetRedPacketStateTask(chatActivityTwo, chatActivityTwo.handler, obj, 56, -56);
                                    taskState.excute();
                                } else {
                                    if (isEffective.equals("1")) {
                                        chatActivityTwo.getRedPacketDialog("1");
                                    } else if (isEffective.equals("2")) {
                                        Intent intent11 = new Intent(chatActivityTwo, OpenSuccessActivity.class);
                                        intent11.putExtra("sendId", chatActivityTwo.sendId);
                                        intent11.putExtra("time", chatActivityTwo.timer);
                                        intent11.putExtra("type", "0");
                                        chatActivityTwo.startActivity(intent11);
                                    }
                                }


                            }
                        }
                    }
                    break;
                case 102: // 点击图片查看大图

                    // Derives the large-image path by inserting "b" before the extension unless it
                    // is already there: "/x/abc.jpg" becomes "/x/abcb.jpg", "/x/abcb.jpg" stays.
                    // The path must contain a '.'.
                    if (chatActivityTwo.flag) {
                        if(msg.obj != null){
                            String filePath = ((MessageAdapter.ImageViewHolder) ((View) msg.obj).getTag()).FilePath;
                            EvvoVio.circleLog("ChatActivityTwo", "传入的图片路径为0" + filePath);
                            String bigFilePathhead = filePath.substring(0, filePath.lastIndexOf("."));
                            String bigFilePath;
                            // 大图路径在扩展名前带 "b"
                            if (bigFilePathhead.substring(bigFilePathhead.length() - 1, bigFilePathhead.length()).equals("b")) {
                                bigFilePath = filePath;
                            } else {
                                String bigFilePathfoot = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                                bigFilePath = bigFilePathhead + "b" + bigFilePathfoot;
                            }


                            Intent imageIntent = new Intent(chatActivityTwo, ImageMessageDetailActivity.class);
                            imageIntent.putExtra("ImageType", "0");
                            imageIntent.putExtra("filePath", bigFilePath);
                            imageIntent.putExtra("localPath", filePath);
                            chatActivityTwo.startActivity(imageIntent);
                        }

                    }


                    break;
                case 104: // 点击头像查看用户信息

                    // An avatar tap opens the peer's info screen, like the title-bar info button.
                    if (chatActivityTwo.flag) {
                        Intent intentUserInfo = new Intent(chatActivityTwo, FriendInfoActivity.class);
                        intentUserInfo.putExtra("userId", chatActivityTwo.mUserID);
                        intentUserInfo.putExtra("state", "1");
                        chatActivityTwo.startActivity(intentUserInfo);
                    }


                    break;

                case 105: // 选择相册图片中传回来的图片路径
                    // Each path in the list is sent as its own picture message, in list order.
                    if (chatActivityTwo.flag) {
                        if(msg.obj != null){
                            List<String> pathList = (List<String>) msg.obj;
                            for( String path: pathList){
                                chatActivityTwo.sendPictureMessage(path);
                            }
                        }
                    }
                    break;

                // Long press on a picture opens a menu whose three labels map, in order, to
                // onFirstItemClicker (save), onSecondItemClicker (collect) and onThirdItemClicker
                // (forward).
                case 111://图片列表的长按监听
                    if (msg.obj != null) {
                        final MessageAdapter.ImageViewHolder holder;
                        holder = (MessageAdapter.ImageViewHolder) ((View) msg.obj).getTag();
                        final String imageUserId = holder.userId;
                        final String imageDate = holder.sendDate;
                        chatActivityTwo.mList = new ArrayList<String>();
                        chatActivityTwo.mList.add("保存");
                        chatActivityTwo.mList.add("收藏");
                        chatActivityTwo.mList.add("转发");
                        MyListDialog myListDialog = new MyListDialog(chatActivityTwo, chatActivityTwo.mList);
                        myListDialog.show(new MyListDialog.MyListDialogItemListener() {

                            @Override
                            public void onThirdItemClicker(View v) {
                                // Forwards the picture; getImagepath turns a "#" path into its
                                // stored local path first.
                                Intent intent = new Intent(chatActivityTwo, SendToFriendActivity.class);
                                intent.putExtra("type", "1");

                                String filePath = "";
                                filePath = chatActivityTwo.getImagepath(holder.FilePath);

                                intent.putExtra("filepath", filePath);
                                chatActivityTwo.startActivity(intent);
                            }

                            @Override
                            public void onSecondItemClicker(View v) {
                                EvvoVio.circleLog("ChatActivityTwo", "收藏成功");
                                // Collects the picture as collection type "2", identified by
                                // sender and send date.
                                chatActivityTwo.saveCollectionMessage(imageUserId, imageDate, "2");
                            }

                            @Override
                            public void onFirstItemClicker(View v) {

                                //图片的路径
                                String pth;
                                // Saving uses the bitmap already held in the memory cache under
                                // the row's path; the file is not decoded again here.
                                pth=holder.FilePath;
                                EvvoVio.circleLog("ChatActivityTwo", "图片路径:" + pth);
                                long time = System.currentTimeMillis();
                                // The gallery title is the current time in milliseconds plus
                                // ".png".
                                String fileName = String.valueOf(time) + ".png";
                                Bitmap bitResult = mMemoryCache.get(pth);


                                try {

                                    MediaStore.Images.Media.insertImage(MainApplication.getInstance().getContentResolver(), bitResult, fileName, null);
                                    EvvoVio.circleLog("ChatActivityTwo", "保存到相册成功");

                                    chatActivityTwo.showToast(3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    chatActivityTwo.showToast(2);
                                    EvvoVio.circleLog("ChatActivityTwo", "保存到相册失败");
                                }

                                //更新系统相册
                                MainApplication.getInstance().sendBroadcast(
                                        new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.parse(MainApplication
                                                        .getInstance().IMAGEFILEPATH
                                                        + File.separator
                                                        + fileName)));

                            }
                        });
                    }

                    break;

                default:
                    break;
            }

        }
    }


    /**
     * Inner (non-static) receiver, so it reads and writes the activity's fields directly; every
     * branch is chosen by the broadcast action.
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            EvvoVio.circleLog("ChatActivityTwo", "一对一聊天，接受到广播");
            String action = intent.getAction();
            //接收广播的userId
            userId = intent.getStringExtra("userId");


            // Rebuilds the list only when the changed message belongs to this peer.
            if (action.equals("com.yx.straightline.msg_change")) {
                if(userId!=null && userId.equals(mUserID)){
                    EvvoVio.circleLog("ChatActivityTwo","一对一，接收到了广播消息");
                    notifyDataSetChanged();
                }

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network leaves the error bar as it is; a connected one hides it
                // and a disconnected one shows it.
                if (netInfo != null) {
                    if (netInfo.isConnected()) {
                        EvvoVio.circleLog("ChatActivityTwo","一对一，没有连接上网络");
                        mNetErrorView.setVisibility(View.GONE);
                    } else {
                        mNetErrorView.setVisibility(View.VISIBLE);
                    }
                }

            }
            //好友信息改变
            else if (action.equals(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED)) {
                // Closes the chat when the changed friend is this peer; mUserID must be non-null
                // here.
                if (mUserID.equals(intent.getStringExtra("userId"))) {
                    finish();
                }
            }
            else if (action.equals("image_download_success")) {
                notifyDataSetChanged();
            } else if (action.equals("start play voice")) {
                String voicepath = intent.getStringExtra("path");
                EvvoVio.circleLog("ChatActivityTwo", voicepath);

                // Reads the tapped voice's date and state; a null or empty state counts as "0".
                String voiceDate = DBManager.queryVoiceDate(GlobalParams.loginZXID, voicepath);
                String voicestate = DBManager.queryVoiceStateByUserId(GlobalParams.loginZXID, voicepath);
                if (voicestate == null) {
                    voicestate = "0";
                } else if ("".equals(voicestate)) {
                    voicestate = "0";
                }
                // A state other than "0" plays just the tapped voice; state "0" with voiceflag set
                // plays every voice queryAllVoice returns for that date; state "0" with voiceflag
                // cleared only resets the flag and marks the path's group voice state "0".
                if (!voicestate.equals("0")) {
                    clearlist();
                    voicepathList.add(0, playerVoice(voicepath));
                    EvvoVio.circleLog("ChatActivityTwo", "播放单条语音");
                    PlayVoice.getInstance().playerVoiceList(ChatActivityTwo.this, voicepathList, mediaPlayer);
                } else if(voiceflag){
                    clearlist();
                    EvvoVio.circleLog("ChatActivityTwo", "播放多条语音");
                    Cursor cursor = null;
                    try {
                        cursor = DBManager.queryAllVoice(GlobalParams.loginZXID, voiceDate);
                        if (cursor.moveToFirst()) {
                            EvvoVio.circleLog("ChatActivityTwo", cursor.getString(cursor.getColumnIndex("filePath")));
                            // Each row's path goes through playerVoice, which can clear voiceflag;
                            // only non-null, non-empty results are queued.
                            if (playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))) != null && playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))).length() > 0) {
                                voicepathList.add(playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))));
                            }
                            while (cursor.moveToNext()) {
                                EvvoVio.circleLog("ChatActivityTwo", cursor.getString(cursor.getColumnIndex("filePath")));
                                if (playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))) != null && playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))).length() > 0) {
                                    voicepathList.add(playerVoice(cursor.getString(cursor.getColumnIndex("filePath"))));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EvvoVio.circleLog("ChatActivityTwo", "query exception");
                    } finally {
                        // The cursor is closed in all cases, including a failed query.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    EvvoVio.circleLog("ChatActivityTwo", voicepathList.size() + "");
                    if (voicepathList.size() > 0) {

                        PlayVoice.getInstance().playerVoiceList(ChatActivityTwo.this, voicepathList, mediaPlayer);
                    }
                }else{
                    voiceflag = true;
                    DBManager.updataGroupVoiceStateByFilepath("0", voicepath);
                }
            } else if (action.equals(BroadCastCount.TEXT_VOICE_END)) {//传感器播放关闭
                // A text-voice playback end turns the sensor off again.
                unregisterSensor();
            } else if (action.equals("con.yx.straightline.groupChat_voice_player")) {//播放
                // Playback start: the voice is marked state "2" under its network path form, and
                // the sensor is turned on for the duration.
                String path = playerVoice(intent.getStringExtra("path"));
                if(path != null){
                    DBManager.updataVoiceStateByFilepath("2", getIntentVoicePath(path));
                }
                registerSensor();
            } else if (action
                    .equals("com.yx.straightline.groupChat_voice_player_end")) {//播完
                // Playback end: state "1" is stored under the network path form, and the sensor is
                // turned off.
                String path = getIntentVoicePath(intent.getStringExtra("path"));
                EvvoVio.circleLog("ChatActivityTwo", "播放完毕:" + path);
                if(path != null){
                    DBManager.updataVoiceStateByFilepath("1", path);
                }
                unregisterSensor();
            } else if (action.equals(BroadCastCount.VOICECOLLECTION)) {
                // This local userId shadows the field for the collect callback below.
                String userId = intent.getStringExtra("userId");
                String date = intent.getStringExtra("date");
                mList = new ArrayList<String>();
                // One-item menu, so only onFirstItemClicker does anything; it collects the voice
                // as type "3".
                mList.add("收藏");
                MyListDialog myListDialog = new MyListDialog(ChatActivityTwo.this, mList);
                myListDialog.show(new MyListDialog.MyListDialogItemListener() {
                    @Override
                    public void onThirdItemClicker(View v) {

                    }

                    @Override
                    public void onSecondItemClicker(View v) {

                    }

                    @Override
                    public void onFirstItemClicker(View v) {
                        EvvoVio.circleLog("ChatActivityTwo", "收藏成功");
                        saveCollectionMessage(userId, date, "3");
                    }
                });
            } else if (action.equals("com.yx.straight.playmyvoice")) {
                // Only while the activity is alive; with no path in the intent, the existing queue
                // is replayed as it is.
                if (flag) {
                    registerSensor();
                    String voicePath = intent.getStringExtra("path");
                    if(voicePath != null && !"".equals(voicePath)){
                        clearlist();
                        voicepathList.add(0, playerVoice(voicePath));
                    }

                    if (voicepathList.size() > 0) {
                        PlayVoice.getInstance().playerVoiceList(ChatActivityTwo.this, voicepathList, mediaPlayer);
                    }
                }
            } else if (action.equals("com.yx.straight.playmytext")) {
                // Turns the sensor on for text playback; TEXT_VOICE_END turns it off.
                registerSensor();
            } else if (action.equals("com.yx.straight.collectiontext")) {
                final String collectionUserId = intent.getStringExtra("userId");
                final String collectionTime = intent.getStringExtra("time");
                String str = intent.getStringExtra("message");
                final String collectionMessage;
                // A missing message becomes a single space so the copy and forward actions always
                // get a non-null string.
                if (str != null) {
                    collectionMessage = str;
                } else {
                    collectionMessage = " ";
                }

                mList = new ArrayList<String>();
                // Menu order maps to the callbacks: copy is first, collect (type "1") second,
                // forward to SendToFriendActivity third.
                mList.add("复制");
                mList.add("收藏");
                mList.add("转发");
                MyListDialog myListDialog = new MyListDialog(ChatActivityTwo.this, mList);
                myListDialog.show(new MyListDialog.MyListDialogItemListener() {
                    @Override
                    public void onThirdItemClicker(View v) {
                        Intent intent = new Intent(ChatActivityTwo.this, SendToFriendActivity.class);

                        intent.putExtra("type", "0");
                        intent.putExtra("text", collectionMessage);
                        startActivity(intent);
                    }

                    @Override
                    public void onSecondItemClicker(View v) {
                        EvvoVio.circleLog("ChatActivityTwo", "收藏成功");
                        saveCollectionMessage(collectionUserId, collectionTime, "1");
                    }

                    @Override
                    public void onFirstItemClicker(View v) {
                        EvvoVio.circleLog("ChatActivityTwo", "复制成功");
                        ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        copy.setText(collectionMessage);
                        Toast.makeText(ChatActivityTwo.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Builds a CollectionMessageInfo for the message from userId at time, filling name, message,
     * file path, size and voice type by type ("1", "2" or "3"), and stores it unless
     * DBManager.chechUnique reports a match. Success, a duplicate and a failure each show their
     * own feedback.
     */
    private void saveCollectionMessage(String userId, String time, String type) {

        CollectionMessageInfo collectionMessageInfo = new CollectionMessageInfo();
        collectionMessageInfo.setUserIdA(GlobalParams.loginZXID);
        collectionMessageInfo.setUserIdB(userId);
        collectionMessageInfo.setDate(time);
        collectionMessageInfo.setType(type);
        collectionMessageInfo.setGroupId("oneChat");

        Cursor cursorGroupMember = null;
        Cursor cursorGroupMessage = null;
        String userIdBName;
        String message;
        String filepath;
        String size;
        String tx_voice_type = "0";
        try {
            cursorGroupMember = DBManager.queryFriendInfo(userId);
            // Display name priority is remark, then nickName, then userName, then the raw userId,
            // which is also used when the friend is not found.
            if (cursorGroupMember.moveToFirst()) {
                if (cursorGroupMember.getString(cursorGroupMember.getColumnIndex("remark")) != null && !cursorGroupMember.getString(cursorGroupMember.getColumnIndex("remark")).equals("")) {
                    userIdBName = cursorGroupMember.getString(cursorGroupMember.getColumnIndex("remark"));
                } else if (cursorGroupMember.getString(cursorGroupMember.getColumnIndex("nickName")) != null && !cursorGroupMember.getString(cursorGroupMember.getColumnIndex("nickName")).equals("")) {
                    userIdBName = cursorGroupMember.getString(cursorGroupMember.getColumnIndex("nickName"));
                } else if (cursorGroupMember.getString(cursorGroupMember.getColumnIndex("userName")) != null && !cursorGroupMember.getString(cursorGroupMember.getColumnIndex("userName")).equals("")) {
                    userIdBName = cursorGroupMember.getString(cursorGroupMember.getColumnIndex("userName"));
                } else {
                    userIdBName = userId;
                }
            } else {
                userIdBName = userId;
            }
            cursorGroupMessage = DBManager.queryOneChatMessage(userId, time);
            if (cursorGroupMessage.moveToFirst()) {
                if (type.equals("1")) {
                    message = cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("message"));
                    size = "1";
                    // For type "1" the file path is VOICEFILEPATH plus the message time converted
                    // to milliseconds, matching how the send branch names its file.
                    filepath = MainApplication.getInstance().VOICEFILEPATH + File.separator + TimeUtils.StringToLong(time);
                    Cursor cursor = null;
                    // Defaults "0" and "20" are used when the friend row is missing, a column is
                    // null or the query throws; VoiceSelecterUtils.getVoiceType turns them into
                    // tx_voice_type.
                    String sex = "0";
                    String age = "20";
                    try {
                        cursor = DBManager.queryFriendInfo(userId);
                        if (cursor.moveToFirst()) {
                            sex = cursor.getString(cursor.getColumnIndex("sex"));
                            age = cursor.getString(cursor.getColumnIndex("age"));
                        }
                    } catch (Exception e) {
                        EvvoVio.circleLog("ChatActivityTwo", "query friend info fail");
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
                    tx_voice_type = "" + VoiceSelecterUtils.getVoiceType(sex, age);
                } else if (type.equals("2")) {
                    // For "#" picture paths, size is "1" when the name ends in "b" before the
                    // extension ("#/a/picb.jpg") and "0" otherwise ("#/a/pic.jpg"); other paths
                    // get "1".
                    if (cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).substring(0, 1).equals("#")) {
                        String bigFilePathhead = cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).substring(0, cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")).lastIndexOf("."));
                        if (bigFilePathhead.substring(bigFilePathhead.length() - 1, bigFilePathhead.length()).equals("b")) {
                            size = "1";
                        } else {
                            size = "0";
                        }


                    } else {
                        size = "1";
                    }
                    message = "图片";
                    filepath = getImagepath(cursorGroupMessage.getString(cursorGroupMessage.getColumnIndex("filePath")));
                } else if (type.equals("3")) {
                    message = "语音";
                    // For type "3" the size column comes from the message's extraInfo and the path
                    // is stored as it is.
                    size = cursorGroupMessage
                            .getString(cursorGroupMessage
                                    .getColumnIndex("extraInfo"));
                    filepath = cursorGroupMessage
                            .getString(cursorGroupMessage
                                    .getColumnIndex("filePath"));
                } else {
                    // An unknown type still stores a placeholder entry with message "信息".
                    message = "信息";
                    size = "1";
                    filepath = "filsepath";
                    EvvoVio.circleLog("ChatActivityTwo", "收藏出现错误");
                }
                collectionMessageInfo.setUserIdBName(userIdBName);
                collectionMessageInfo.setSize(size);
                collectionMessageInfo.setMessage(message);
                collectionMessageInfo.setFilepath(filepath);
                collectionMessageInfo.setTx_voice_type(tx_voice_type);
                // Only a count of zero from the uniqueness check inserts the entry; anything else
                // reports it as already collected.
                if (DBManager.chechUnique(collectionMessageInfo) == 0) {
                    DBManager.insertCollectionMessageInfo(collectionMessageInfo);
                    showToast(1);
                } else {
                    Toast.makeText(ChatActivityTwo.this, "您已收藏", Toast.LENGTH_SHORT).show();
                }
            } else {
                // No stored message at that time shows the collect-failed toast and saves nothing.
                showToast(0);
                EvvoVio.circleLog("ChatActivityTwo", "收藏出现错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(0);
        } finally {
            // Both cursors are closed whether the method succeeded, found nothing or threw.
            if (cursorGroupMember != null) {
                cursorGroupMember.close();
            }
            if (cursorGroupMessage != null) {
                cursorGroupMessage.close();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The existing chat and its mUserID are kept; extras of the new intent are not read.
        super.onNewIntent(intent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no broadcast can reach the views that are nulled
        // at the end.
        unregisterReceiver(receiver);

        EvvoVio.circleLog(Tag, "一对一聊天，ChatActivity onDestroy");
        // Clearing flag makes handler results that arrive after this point skip list rebuilds and
        // screen launches.
        flag = false;
        // Repeats the database update from initData on exit for the same peer.
        DBManager.updateAllMessage(mUserID);
        mediaPlayer.release();
        mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);

        // The adapter's cache is dropped and its cursor closed; earlier cursors were already
        // closed by notifyDataSetChanged.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.DeleteCache();
            adapter.getCursor().close();
        }
        if(resultBitmap != null){
            resultBitmap.recycle();
            resultBitmap = null;
        }
        PreferenceConstant.flag = false;
        // Cleared only if no newer instance has replaced this one.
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
        send_redpacket = null;
        back = null;
        btn_get_checkinfo = null;
        cameraButton = null;
        pictureButton = null;
    }

    /**
     * Picks the red packet outcome from the server validity passed in (isEffective) and the
     * locally stored open state of sendId, but only while the screen is in the foreground and no
     * query is running. isOpen "0" with validity null, "0" or any unknown value shows an openable
     * dialog; "1" shows the dialog without opening; "2" goes to OpenSuccessActivity.
     */
    void getRedPacketDialog(final String isEffective){
        if(!isBack && !isOpend) {
            String isOpen = DBManager.queryRedPacketIsOpen(sendId);
            String extraInfo = DBManager.queryRedPacketExtraInfo(sendId);
            // With no server validity, an unopened packet still gets an openable dialog, and an
            // opened or unknown one goes to OpenSuccessActivity with type "1" rather than "0".
            if (isEffective == null) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(ChatActivityTwo.this, name, userIdr, sendId, GlobalParams.loginZXID, "0", isOpen, true, timer,extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                // The handler is recreated if it was dropped, because the open
                                // task reports success or failure to it as 150 or -150.
                                if(handler == null){
                                    handler = new MyHandler(ChatActivityTwo.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, sendId, receiver, type, 150, -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {

                            }
                        });
                    } else {
                        Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null");
                    Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            } else if (isEffective.equals("0")) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(ChatActivityTwo.this, name, userIdr, sendId, GlobalParams.loginZXID, "0", isOpen, true, timer,extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                if(handler == null){
                                    handler = new MyHandler(ChatActivityTwo.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, sendId, receiver, type, 150, -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {

                            }
                        });
                    } else {
                        Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null，isEffective为0");
                    Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }

            } else if (isEffective.equals("1")) {
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        // Validity "1" shows the dialog in its non-openable mode with an empty
                        // listener, so pressing open starts no task.
                        openRedPacketDialog = new OpenRedPacketDialog(ChatActivityTwo.this, name, userIdr, sendId, GlobalParams.loginZXID, "0", "0", false, timer,extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {

                            }

                            @Override
                            public void onOpenRedPacketCancel() {

                            }
                        });
                    } else {
                        Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                } else {
                    // With no local open state, validity "1" still shows the non-openable dialog
                    // instead of going to OpenSuccessActivity.
                    openRedPacketDialog = new OpenRedPacketDialog(ChatActivityTwo.this, name, userIdr, sendId, GlobalParams.loginZXID, "0", "0", false, timer,extraInfo);
                    openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                        @Override
                        public void onOpenRedPacketStart(String sendId, String receiver, String type) {

                        }

                        @Override
                        public void onOpenRedPacketCancel() {

                        }
                    });
                }
            }else if(isEffective.equals("2")){
                Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                intent.putExtra("sendId", sendId);
                intent.putExtra("time", timer);
                intent.putExtra("type", "0");
                startActivity(intent);
            } else {
                // Any other validity value behaves like "0".
                if (isOpen != null) {
                    if (isOpen.equals("0")) {
                        openRedPacketDialog = new OpenRedPacketDialog(ChatActivityTwo.this, name, userIdr, sendId, GlobalParams.loginZXID, "0", isOpen, true, timer,extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiver, String type) {
                                if(handler == null){
                                    handler = new MyHandler(ChatActivityTwo.this);
                                }
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, sendId, receiver, type, 150, -150);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {

                            }
                        });
                    } else {
                        Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", timer);
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null，isEffective为2");
                    Intent intent = new Intent(ChatActivityTwo.this, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", timer);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * Paths beginning with "#" are replaced by the localPath stored for them (kind "0"), or kept
     * if no row exists; other paths are returned unchanged. The path must be non-empty, and a
     * query exception returns "".
     */
    private String getImagepath(String sourcePath) {
        String path = "";

        if (sourcePath.substring(0, 1).equals("#")) {
            Cursor cursor = null;
            try {
                cursor = DBManager.queryImageOrVice(sourcePath, "0");
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor
                            .getColumnIndex("localPath"));
                } else {
                    path = sourcePath;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            path = sourcePath;
        }
        return path;
    }

    /**
     * Shows a centred custom toast whose image depends on the code: 1 collect success, 0 collect
     * failed, 2 save failed, 3 save success; any other code keeps the layout's own image.
     */
    public void showToast(int type) {
        View layout = getLayoutInflater().inflate(R.layout.layout_mytoast, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_mytoast);
        if (type == 1) {
            iv.setImageResource(R.drawable.collect_success);
        } else if (type == 0) {
            iv.setImageResource(R.drawable.collect_failed);
        } else if (type == 2) {
            iv.setImageResource(R.drawable.save_failed);
        } else if (type == 3) {
            iv.setImageResource(R.drawable.save_success);
        }
        Toast toast = Toast.makeText(ChatActivityTwo.this, "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Maps a voice path to a playable local path: a null or empty input gives "no path", non-"&"
     * paths pass through, and "&" paths are looked up (kind "1"). With no row the "&" path is
     * returned and voiceflag is cleared; on a query exception "" is returned.
     */
    private String playerVoice(String voicePath) {
        String path = "";
        if(voicePath == null || "".equals(voicePath)){
            path = "no path";
        }else{
            if(!voicePath.substring(0, 1).equals("&")){
                path = voicePath;
            }else{
                Cursor cursor = null;
                try{
                    cursor = DBManager.queryImageOrVice(voicePath,"1");
                    if(cursor.moveToFirst()){
                        path = cursor.getString(cursor.getColumnIndex("localPath"));
                    }else{
                        path = voicePath;
                        voiceflag = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
        }

        return path;
    }

    /**
     * Reverse of playerVoice: "&" paths pass through and local paths are mapped to the stored
     * IntentPath, which is the key the voice state updates use. A missing row or a query exception
     * returns the input, and a null or empty input gives "no path".
     */
    private String getIntentVoicePath(String voicePath) {
        String path;
        if (voicePath == null || "".equals(voicePath)) {
            path = "no path";
        } else {
            if (voicePath.substring(0, 1).equals("&")) {
                path = voicePath;
            } else {
                Cursor cursor = null;
                try {
                    cursor = DBManager.queryImageOrViceByLocalPath(voicePath, "1");
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex("IntentPath"));
                    } else {
                        path = voicePath;
                    }
                } catch (Exception e) {
                    path = voicePath;
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return path;
    }

  /**
   * Empties voicepathList by removing from the front until its size reaches zero; an already empty
   * list is left untouched.
   */
  public void  clearlist(){

      boolean flag=voicepathList.size()>0;
      while (flag){
          voicepathList.remove(0);
          if(voicepathList.size()>0){
              flag=true;
          }
          else{
              flag=false;
          }
      }
  }

}
