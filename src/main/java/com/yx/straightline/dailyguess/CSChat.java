/*
 * Runs a one-to-one chat with the customer-service account whose id is stored in preferences under
 * "Custom". Outgoing text, expressions and images go out through sender objects that report back
 * to ChatHandler, and broadcasts from elsewhere reach ChatReceiver. Both reload the conversation
 * through OneChatDataManager, which the adapter reads from, and then scroll to the bottom. Sending
 * results and red-packet broadcasts record a last message and time, and onDestroy writes them as a
 * session row before clearing the unread count. The input area switches between the keyboard, the
 * expression pager and the more-options panel by toggling view visibility.
 */
package com.yx.straightline.dailyguess;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.cyvatix.SendImageMessage;
import com.cyvatix.CSendMessageToOneChat;
import com.evvovio.EvvoVio;
import com.media.AlarmPlayer;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.OneChatAdapter;
import com.yx.straightline.ui.msg.chatmanager.OneChatDataManager;
import com.yx.straightline.ui.msg.chatmanager.ChatNotifier;
import com.yx.straightline.ui.msg.chatmanager.ChatStatusManager;
import com.yx.straightline.ui.msg.chatmanager.OnMessageListener;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.sessionmanager.SessionDBManage;
import com.yx.straightline.ui.msg.sessionmanager.SessionInfo;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class CSChat extends BaseActivity implements View.OnClickListener {
            /**
             * Minimum gap in milliseconds between two expression sends that are both accepted.
             */
            public static final int MIN_TAP_INTERVAL = 500;
    private LinearLayout                                                                                                                                                                                                                                                                networkBar;

    private ImageView                                                                                                                                                                                                                                                                   sendMoreButton;

    /** 录音和文字输入框切换button **/
    private ImageView                                                                                                                                                                                                                                                                   showVoiceButton;

    /** 表情面板 **/
    private ExpressViewPager                                                                                                                                                                                                                                                            expressionPager;

    /** 聊天输入文本框 **/

    private EditText                                                                                                                                                                                                                                                                    inputText;

    private MyListView                                                                                                                                                                                                                                                                  messageList;

    private OneChatAdapter                                                                                                                                                                                                                                                                 chatAdapter;

    private ChatReceiver                                                                                                                                                                                                                                                                receiver;

    private String                                                                                                                                                                                                                                                                      logTag = "CSChat";

    private String                                                                                                                                                                                                                                                                      mUserID;

    private String                                                                                                                                                                                                                                                                      showName;

    private TextView                                                                                                                                                                                                                                                                    titleView;

    private RelativeLayout                                                                                                                                                                                                                                                              showVoiceLayout;

    private RelativeLayout                                                                                                                                                                                                                                                              recordVoiceLayout;

    private RelativeLayout                                                                                                                                                                                                                                                              sendLayout;

    private LinearLayout                                                                                                                                                                                                                                                                moreLayout;

    private InputMethodManager                                                                                                                                                                                                                                                          inputMethodManager;
    private ChatHandler                                                                                                                                                                                                                                                                 handler;

    private String                                                                                                                                                                                                                                                                      takePhonePath;

    /**
     * Set on each expression tap; true means the tap came too soon after the last accepted send.
     */
    private boolean                                                                                                                                                                                                                                                                      isRapidTap     = false;

    /** 列表锁：收到 MSG_LIST_REFRESH 后才随新消息刷新 **/
    private boolean listLocked = false;

    /**
     * Time of the last accepted expression send; 0 at start, so the first tap is always accepted.
     */
    private long                                                                                                                                                                                                                                                                        lastTapTime    = 0;

    /** 更多选项面板是否显示 **/
    private boolean                                                                                                                                                                                                                                                                     moreShown     = false;

    /**
     * Set once a send result or a red packet gives something to show as the session's last
     * message; onDestroy saves a session only when it is true.
     */
    private boolean                                                                                                                                                                                                                                                                     hasLastMessage = false;

    private String                                                                                                                                                                                                                                                                      lastMessage    = "";

    private String                                                                                                                                                                                                                                                                      lastTime       = "";

    /**
     * Reloads the shared chat data for this user and scrolls to the end; the adapter is not
     * notified here.
     */
    public void refreshMessages() {

        OneChatDataManager.getInstance().initOneChatData(mUserID);

        messageList.setSelection(chatAdapter.getCount());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_service_chat);
        // The keyboard stays hidden on entry; the input field is also made non-focusable in
        // findViews until it is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Created before any sender uses it, since the sends set up in initChatList and onClick
        // report their results to this handler.
        handler = new ChatHandler(CSChat.this);
        // Restores the state written by onSaveInstanceState; takePhonePath matters most, because
        // the camera result can come back to a recreated activity.
        if (savedInstanceState != null) {
            logTag = "CSChat";
            showName = savedInstanceState.getString("showName");
            mUserID = savedInstanceState.getString("mUserID");
            takePhonePath = savedInstanceState.getString("takePhonePath");
            lastMessage = savedInstanceState.getString("lastMessage");
            lastTime = savedInstanceState.getString("lastTime");
            hasLastMessage = savedInstanceState.getBoolean("flag");
        }
        registerReceivers();
        // mUserID and showName are set from preferences and a fixed title whether or not state was
        // restored.
        mUserID = PreferenceUtils.getString(CSChat.this, "Custom");
        showName = "圆形客服";
        // Views must be found before initChatList, which attaches listeners to them.
        findViews();
        initChatList();
        registerMessageListener();
    }

    /**
     * Resets the unread count for this user and sends "com.yx.straightline.msg_change" so other
     * screens listening for it can update.
     */
    private void clearSession(String mUserID) {
        DBManager.clearUnreadCount(mUserID);
        Intent intent = new Intent("com.yx.straightline.msg_change");
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(@android.support.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mUserID", mUserID);
        outState.putString("showName", showName);
        outState.putString("takePhonePath", takePhonePath);
        outState.putString("lastMessage", lastMessage);
        outState.putString("lastTime", lastTime);
        outState.putBoolean("flag", hasLastMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityCollector.getInstance().finishAll(this.getComponentName().getClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void registerReceivers() {
        receiver = new ChatReceiver();
        IntentFilter filter = new IntentFilter();
        // Five actions feed ChatReceiver; each one either reloads the chat data or records session
        // data.
        filter.addAction(BroadcastActions.MSG_RECEIVED); // 接收消息推送
        filter.addAction(BroadcastActions.MSG_SENT); // 消息已经发送到服务器
        filter.addAction(BroadcastActions.RED_PACKET_SENT);// 发送红包的广播
        filter.addAction(BroadcastActions.MSG_STATUS_CHANGED); // 改变消息状态
        filter.addAction(BroadcastActions.MSG_LIST_REFRESH);
        registerReceiver(receiver, filter);
    }

    private void unregisterReceivers() {
        // The null check covers a destroy that happens before registerReceivers has run.
        if (receiver != null)
            this.unregisterReceiver(receiver);
    }

    /**
     * Loads the conversation, attaches the adapter to the list backed by OneChatDataManager's
     * beans and wires every input listener; it needs the views from findViews.
     */
    private void initChatList() {

        OneChatDataManager.getInstance().initOneChatData(mUserID);
        // The adapter keeps the manager's list, so later initOneChatData calls followed by
        // notifyDataSetChanged show new data without a new adapter.
        chatAdapter = new OneChatAdapter(this, OneChatDataManager.getInstance().getIndexBeans(), messageList);

        messageList.setAdapter(chatAdapter);
        messageList.setSelection(chatAdapter.getCount());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showName != null)
            titleView.setText(showName);// 标题显示

        messageList.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the refresh state; no older messages are loaded.
                messageList.onRefreshComplete();
            }
        });

        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list takes focus away from the input and hides the expressions;
                // returning false lets the list still scroll.
                inputText.setFocusable(false);
                expressionPager.setVisibility(View.GONE);
                return false;
            }
        });
        /**
         * 表情选择
         */
        expressionPager.setOnExpressSelectedListener(new ExpressViewPager.OnExpressSelectedListener() {

            @Override
            public void onExpressSelected(final String count) {

                EvvoVio.circleLog(logTag, "一对一聊天,表情的点击的个数：" + count);

                // Example: with the last accepted send at 1000 ms, a tap at 1400 ms (gap 400, at
                // most 500) is dropped, and a tap at 1600 ms (gap 600) is sent.
                long currentTapTime = Calendar.getInstance().getTimeInMillis();

                isRapidTap = currentTapTime - lastTapTime <= MIN_TAP_INTERVAL;

                if (!isRapidTap) {
                    int params = 0;
                    try {
                        // An unparseable count leaves params at 0, so the send below uses 1.
                        params = Integer.parseInt(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The selected count is incremented before sending, so a selected "3" goes out
                    // as "4" with message type "04".
                    params++;
                    new CSendMessageToOneChat(CSChat.this, handler,
                            UserPrefs.getInstance().getString(CSChat.this, "USERID"), mUserID, params + "", "", "04")
                            .excute();
                    // Updated only after an accepted send, so a run of quick taps is measured from
                    // the last send and not from the last tap.
                    lastTapTime = currentTapTime;

                }

            }
        });

        inputText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input closes the more panel and the expressions and resets the face
                // icon, then makes the field focusable again after the list touch or findViews
                // turned that off.
                moreLayout.setVisibility(View.GONE);
                moreShown = false;
                expressionPager.setVisibility(View.GONE);
                inputText.setFocusable(true);
                inputText.setFocusableInTouchMode(true);
                sendMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
                inputText.requestFocus();

                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor.
                return false;
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any text shows the send button in place of the voice button; clearing the field
                // swaps them back.
                if (s.length() > 0) {

                    showVoiceLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);

                } else {

                    showVoiceLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.GONE);
                }
            }
        });

        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the keyboard is hidden in both branches; text that is empty
                // after trimming, such as "   ", is also cleared from the field.
                if (!hasFocus) {
                    String inputTextStr = inputText.getText().toString().trim();
                    if (inputTextStr.length() > 0 && !inputTextStr.equals("")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    } else {
                        inputText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                    }
                }
            }
        });

    }

    private void findViews() {

        LinearLayout backButton = (LinearLayout) findViewById(R.id.ll_title_back);

        ImageView detailView = (ImageView) findViewById(R.id.btn_get_lookdetail);

        // The detail button is found and given a listener but kept invisible.
        detailView.setVisibility(View.INVISIBLE);
        detailView.setBackgroundResource(R.drawable.look_friend_infobt);
        backButton.setOnClickListener(this);
        detailView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);

        messageList = (MyListView) findViewById(R.id.msg_listView);

        ImageView sendRedPacket = (ImageView) findViewById(R.id.send_redpacket);

        sendRedPacket.setOnClickListener(this);

        expressionPager = (ExpressViewPager) findViewById(R.id.expression_child_grid);

        ImageView sendCollection = (ImageView) findViewById(R.id.send_collection);

        sendCollection.setOnClickListener(this);

        moreLayout = (LinearLayout) findViewById(R.id.LL_more);

        showVoiceLayout = (RelativeLayout) findViewById(R.id.liear_btn_showVoice);

        sendMoreButton = (ImageView) findViewById(R.id.btn_sendMore);
        sendMoreButton.setOnClickListener(this);

        showVoiceButton = (ImageView) findViewById(R.id.btn_showVoice);
        showVoiceButton.setOnClickListener(this);
        networkBar = (LinearLayout) findViewById(R.id.net_status_bar_top);

        sendLayout = (RelativeLayout) findViewById(R.id.liear_send);

        Button sendTextButton = (Button) findViewById(R.id.send);

        sendTextButton.setOnClickListener(this);

        LinearLayout sendImageCamera = (LinearLayout) findViewById(R.id.ll_send_image_camera);
        sendImageCamera.setOnClickListener(this);
        LinearLayout sendImage = (LinearLayout) findViewById(R.id.ll_send_image);
        sendImage.setOnClickListener(this);

        inputText = (EditText) findViewById(R.id.input_text);

        // Starts non-focusable so the keyboard does not open until the field is touched.
        inputText.setFocusable(false);

        recordVoiceLayout = (RelativeLayout) findViewById(R.id.liear_btn_recordVoice);

    }

    @Override
    public boolean onKeyDown(int keyCode, @android.support.annotation.NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back removes this activity through ActivityCollector, and the key event still goes
            // on to the default handling below.
            ActivityCollector.getInstance().finishOneActivity(getComponentName().getClassName());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_title_back:
                expressionPager.setVisibility(View.GONE);
                // Hides the expressions and the keyboard before leaving through ActivityCollector.
                InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                ActivityCollector.getInstance().finishOneActivity(getComponentName().getClassName());

                break;

            case R.id.btn_sendMore: // 增加更多选项

                // The keyboard is closed on every press of this button, whether the panel opens or
                // closes.
                inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                // Toggles the more panel; moreShown tracks its state, and the button icon changes
                // with it.
                if (moreShown) {

                    moreLayout.setVisibility(View.GONE);
                    moreShown = false;
                    expressionPager.setVisibility(View.GONE);
                    sendMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));

                } else {

                    moreLayout.setVisibility(View.VISIBLE);
                    moreShown = true;
                    sendMoreButton.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                    expressionPager.setVisibility(View.GONE);
                    // Opening the panel also brings back the text input in place of the
                    // voice-record layout and resets the voice button icon.
                    inputText.setVisibility(View.VISIBLE);
                    recordVoiceLayout.setVisibility(View.GONE);
                    showVoiceButton.setImageResource(R.drawable.chat_voice_selector);

                }

                break;

            case R.id.send:

                // Without a connection only the network bar is shown, and the typed text stays in
                // the field.
                if (!NetWorkIsAvailable.isInternetConnected(CSChat.this)) {
                    networkBar.setVisibility(View.VISIBLE);
                } else {
                    // The send time names the text message path passed along with the content.
                    Long timestamp = System.currentTimeMillis();
                    String sendMsg = inputText.getText().toString().trim();
                    // Text that is empty after trimming is not sent; the network bar is still
                    // hidden because the connection check passed.
                    if (sendMsg.length() >= 1) {
                        new CSendMessageToOneChat(CSChat.this, handler,
                                UserPrefs.getInstance().getString(CSChat.this, "USERID"), mUserID,
                                sendMsg, PathUtil.getTextMsgPath(String.valueOf(timestamp)), "01").excute();

                        inputText.setText("");
                    }
                    networkBar.setVisibility(View.GONE);
                }

                expressionPager.setVisibility(View.GONE);

                break;

            case R.id.ll_send_image_camera: // 拍照
                // Stores the capture path so onActivityResult can send the picture when request
                // code 1 comes back.
                takePhonePath = FileUtil.takePhoto(CSChat.this);
                break;

            case R.id.ll_send_image: // 图片
                // 本地
                Intent albums = new Intent();
                FileUtil.StartPickPictureTotalActivity(CSChat.this, albums);
                break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result returns early for every request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled here; it sends the photo at the path that was
                // saved in takePhonePath.
                if (resultCode == Activity.RESULT_OK && takePhonePath != null) {
                    // 直接从相机返回的数据
                    EvvoVio.circleLog(logTag, "一对一聊天，拍照的图片路径：" + takePhonePath);
                    // File type 0 marks a camera photo, while images passed through ChatNotifier
                    // use 1.
                    sendImage(takePhonePath, 0);
                }
                break;
        }
    }

    private void sendImage(String path, int fileType) {

        EvvoVio.circleLog(logTag, "一对一聊天，开始发送图片消息");

        // As with text, without a connection only the network bar is shown and nothing is sent.
        if (!NetWorkIsAvailable.isInternetConnected(CSChat.this)) {

            networkBar.setVisibility(View.VISIBLE);

        } else {

            SendImageMessage sendImageMSg = new SendImageMessage(CSChat.this, handler,
                    UserPrefs.getInstance().getString(CSChat.this, "USERID"), mUserID, "", path, "02", fileType);
            sendImageMSg.send();
            networkBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order: drop the receivers and the ChatNotifier listener, hide the keyboard,
        // save the session summary if one was recorded, stop the alarm player, then clear the
        // unread count and notify.
        unregisterReceivers();
        ChatNotifier.getInstance().setListener(null);

        inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

        if (hasLastMessage) {
            EvvoVio.circleLog(logTag, "自己发送消息了");
            saveSession();
        }

        AlarmPlayer.getInstance().stop();

        clearSession(mUserID);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Receives the results of text, expression and image sends; the weak reference lets the
     * activity be collected while messages are still queued, and messages that arrive after that
     * are ignored.
     */
    static class ChatHandler extends Handler {

        WeakReference<CSChat> activityRef;

        public ChatHandler(CSChat activity) {
            activityRef = new WeakReference<CSChat>(activity);
        }

        public void handleMessage(android.os.Message msg) {

            CSChat activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                // Code -1 is a failed send and 1 a successful one; in both, obj may be a String
                // array holding the message text at index 0 and its time at index 1.
                case -1:

                    // 发送失败
                    if (msg.obj != null) {

                        // Records the last message for saveSession; the failure case does this
                        // too, so a failed message can still become the session summary.
                        activity.hasLastMessage = true;

                        String[] messages = (String[]) msg.obj;

                        activity.lastMessage = messages[0];

                        activity.lastTime = messages[1];
                    }

                    EvvoVio.circleLog(activity.logTag, "发送服务器失败");
                    // The chat data is not reloaded on failure; the failed status is updated for
                    // this user and the list is redrawn.
                    ChatStatusManager.getInstance().updateFailedStatus(activity.mUserID);
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.messageList.setSelection(activity.chatAdapter.getCount());

                    break;

                case 1:
                    // 消息已经发送到服务器
                    if (msg.obj != null) {

                        activity.hasLastMessage = true;

                        String[] messages = (String[]) msg.obj;

                        activity.lastMessage = messages[0];

                        activity.lastTime = messages[1];

                    }

                    EvvoVio.circleLog(activity.logTag, "消息已经发送到服务器啦");
                    // On success the data for this user is reloaded before the adapter redraws, so
                    // the newly stored message appears.
                    OneChatDataManager.getInstance().initOneChatData(activity.mUserID);
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.messageList.setSelection(activity.chatAdapter.getCount());
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * Runs on the main thread for each action registered in registerReceivers; every branch except
     * the red packet one reloads or redraws the shared chat data.
     */
    class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            EvvoVio.circleLog(logTag, "一对一聊天，接受到广播");

            String action = intent.getAction();

            if (BroadcastActions.MSG_RECEIVED.equals(action)) { // 消息推送过来的
                // Pushed messages always reload the data, but the list is only redrawn and
                // scrolled once listLocked has been set by MSG_LIST_REFRESH.
                OneChatDataManager.getInstance().initOneChatData(mUserID);
                EvvoVio.circleLog(logTag, "接受到推送的消息");
                if (listLocked) {
                    chatAdapter.notifyDataSetChanged();
                    messageList.setSelection(chatAdapter.getCount());
                }

                EvvoVio.circleLog(logTag, "标签的状态：" + listLocked);

            } else if (BroadcastActions.MSG_LIST_REFRESH.equals(action)) {
                // Redraws from the data already loaded and sets listLocked so later pushed
                // messages redraw the list right away.
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount());
                listLocked = true;
            } else if (BroadcastActions.MSG_SENT.equals(action)) {// 消息已经发送到服务器
                OneChatDataManager.getInstance().initOneChatData(mUserID);
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount());

            } else if (BroadcastActions.RED_PACKET_SENT.equals(action)) {// 红包

                // A red packet only records the session summary, with its time taken from the
                // "time" extra; the list is not reloaded here.
                hasLastMessage = true;

                lastMessage = "你发送了一个红包";

                lastTime = intent.getStringExtra("time");

            } else if (BroadcastActions.MSG_STATUS_CHANGED.equals(action)) {// 发送消息的时候更改消息的状态

                // Status changes for other users are ignored; only a matching "UserId" extra
                // reloads and redraws.
                if (intent.getStringExtra("UserId").equals(mUserID)) {
                    OneChatDataManager.getInstance().initOneChatData(mUserID);
                    chatAdapter.notifyDataSetChanged();
                    messageList.setSelection(chatAdapter.getCount());
                }
            }
        }
    }

    /**
     * Images passed to ChatNotifier are sent as file type 1 while this activity is alive;
     * onDestroy sets the listener back to null.
     */
    private void registerMessageListener() {
        ChatNotifier.getInstance().setListener(new OnMessageListener() {

            @Override
            public void onMessage(String path) {
                sendImage(path, 1);
            }
        });
    }

    /**
     * Writes the recorded last message and time as this user's session with zero unread, as
     * message type "01" and identity "0", then broadcasts the change.
     */
    private void saveSession() {

        String lastMessageTime;

        String ownerId = PreferenceUtils.getString(CSChat.this, "USERID");

        lastMessageTime = lastTime;

        // A null or empty time skips the whole save, including the broadcast.
        if (lastMessageTime != null && lastMessageTime.length() > 0) {

            SessionInfo sessionInfo = new SessionInfo();

            sessionInfo.setUserId(mUserID);

            sessionInfo.setOwnerId(ownerId); // 拥有者id

            sessionInfo.setIdentity("0");

            sessionInfo.setMessageType("01"); // 消息的类型

            sessionInfo.setLastMessage(lastMessage);

            sessionInfo.setUnReadCount("0");

            sessionInfo.setLastTime(lastMessageTime);// 最后一次与用户单独 or 群
                                           // 聊天的时间
            sessionInfo.setNickName("");

            sessionInfo.setAvatar("");

            sessionInfo.setRemark("");

            // Updates the row when a session for this user already exists and inserts one
            // otherwise, so each user has a single row.
            if (!SessionDBManage.isSessionMissing(mUserID)) {

                SessionDBManage.updateSession(sessionInfo);

            } else {

                SessionDBManage.insertSession(sessionInfo);

            }
            Intent intentBroad = new Intent("com.yx.straightline.msg_change");
            // Sent through the application instance rather than the activity, because this runs
            // while the activity is being destroyed.
            MainApplication.getInstance().sendBroadcast(intentBroad);

        }

    }

}
