/*
 * Runs a one-to-one chat screen for the peer whose id comes from the userId intent extra or from
 * saved state. onCreate registers a broadcast receiver and reads the ids. It then records the open
 * chat under the NowuserId preference, and initView binds the widgets before initData loads
 * messages and wires the listeners. Text, expression, voice and picture sends are handed to
 * background objects together with MyHandler; its result messages and the two broadcasts all lead
 * to the same reload of the list, scrolled to its end. The input panels (more, expressions, voice
 * recorder, keyboard) are switched through onClick, the isVoice flag and the isLL_moreShowing
 * flag.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.cyvatix.CSendMessageToOneChat;
import com.cyvatix.SendImageOrVoiceToOneChatTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.RecordButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Description:一对一聊天界面
 */

public class OneChatActivity extends BaseActivity implements View.OnClickListener{

    private String mUserID; //根据用户id,来查询该用户的聊天记录
    /**
     * Window in milliseconds for expression picks. A pick within 500 ms of the last sent one is
     * dropped: picks at 1000 and 1400 send only the first, and a further pick at 1600 is sent.
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private LinearLayout back,cameraButton,pictureButton;
    private ImageView btn_get_checkinfo;
    private Button mSendMsgBtn;//发送按钮
    private EditText mChatEditText;//编辑框
    private MyListView mMsgListView;  // 聊天消息界面ListView
    private OneChatAdapter adapter;  //一对一聊天界面数据适配器

    private InputMethodManager mInputMethodManager;// 软键盘管理类
    private ImageView sendMore,mShowVioceBtn;
    private ImageView send_collection;
    private LinearLayout showMore,mNetErrorView;//更多布局和网络异常提示
    private ExpressViewPager expressViewPager;
    private TextView mTitle;
    private ImageView send_redpacket;
    private RelativeLayout showVoiceContainer, sendContainer,recodeVoiceContainer;
    private RecordButton mRecordButton;
    /**
     * Created in onCreate on the main thread, so the results that send tasks post to it are
     * handled there.
     */
    private MyHandler handler;
    /**
     * Recomputed on each expression pick. lastClickTime only moves forward when a pick is actually
     * sent, so rapid picks are measured against the last send, not the last tap.
     */
    private boolean flag_doubletouch = false;
    private long lastClickTime = 0;
    /**
     * showName fills the title. userId is only read from saved state here and is the fallback
     * value for the NowuserId preference when mUserID is empty.
     */
    private String showName, userId;
    /**
     * True while the voice recorder replaces the text box; only the btn_showVoice click flips it.
     */
    private boolean isVoice = false;
    /**
     * takePhonePath is the camera output path set before the camera opens. It is written in
     * onSaveInstanceState so that a recreated activity can still find the photo in
     * onActivityResult.
     */
    private String takePhonePath,filePath;
    /**
     * Cleared whenever the edit box is touched or the voice toggle closes the panel, so the next
     * btn_sendMore click opens the panel again.
     */
    private boolean isLL_moreShowing = false;//更多布局中的ImageView,显示隐藏布局的判断
    private String Tag = "OneChatActivity";
    /**
     * Created and registered in onCreate through registerMyReceiver, and unregistered in
     * onDestroy.
     */
    private NotifyDataSetChangedReceiver receiver;// 定义广播接收器对象

    /**
     * 广播接收器: 收到聊天数据变化的广播后，
     * 重新加载一对一聊天数据并刷新列表
     */
    class NotifyDataSetChangedReceiver extends  BroadcastReceiver{

        /**
         * Both accepted actions take the same path: reload the rows for mUserID, notify the
         * existing adapter, and select position getCount() so the list lands on the newest
         * message. Any other action is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            EvvoVio.circleLog(Tag, "一对一聊天，接受到广播");
            String action = intent.getAction();
            if (BroadCastCount.UPDATE_ONECHAT_INDEXMSG.equals(action)) {
                OneChatDataManager.getInstance().initOneChatData(mUserID);
                adapter.notifyDataSetChanged();
                mMsgListView.setSelection(adapter.getCount());
            } else if (BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED.equals(action)) {
                OneChatDataManager.getInstance().initOneChatData(mUserID);
                adapter.notifyDataSetChanged();
                mMsgListView.setSelection(adapter.getCount());
            }
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so queued send results do not
     * keep a closed activity reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<OneChatActivity> oneChatActivityWeakReference;

        public MyHandler(OneChatActivity oneChatActivity) {
            oneChatActivityWeakReference = new WeakReference<OneChatActivity>(oneChatActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            OneChatActivity oneChatActivity = oneChatActivityWeakReference.get();
            // Drops the message when the activity has been collected or onDestroy has already
            // nulled mMsgListView. adapter is null only before initData has run.
            if (oneChatActivity == null || oneChatActivity.mMsgListView == null || oneChatActivity.adapter == null) {
                return;
            }
            // Case 1 logs a successful server send and case -1 a failure. Both reload the
            // conversation so the affected row shows its new state; any other code is ignored.
            switch (msg.what) {
                case 1:
                    EvvoVio.circleLog(oneChatActivity.Tag, "消息已经发送到服务器啦");
                    OneChatDataManager.getInstance().initOneChatData(oneChatActivity.mUserID);
                    oneChatActivity.adapter.notifyDataSetChanged();
                    oneChatActivity.mMsgListView.setSelection(oneChatActivity.adapter.getCount());
                    break;
                case -1:
                    EvvoVio.circleLog(oneChatActivity.Tag, "发送服务器失败");
                    OneChatDataManager.getInstance().initOneChatData(oneChatActivity.mUserID);
                    oneChatActivity.adapter.notifyDataSetChanged();
                    oneChatActivity.mMsgListView.setSelection(oneChatActivity.adapter.getCount());
                    break;
            }
        }
    }
    /**
     * Rebuilds from scratch: reloads data for mUserID, creates a new OneChatAdapter over
     * getIndexBeans(), attaches it and scrolls to the end. The receiver and handler only notify
     * the current adapter, while this replaces it, so it must run after initView has bound
     * mMsgListView.
     */
    public void notifyDataSetChanged(){
        OneChatDataManager.getInstance().initOneChatData(mUserID);
        adapter = new OneChatAdapter(this, OneChatDataManager.getInstance().getIndexBeans(), mMsgListView );
        mMsgListView.setAdapter(adapter);
        mMsgListView.setSelection(adapter.getCount());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the keyboard hidden on entry; initView also makes the edit box unfocusable until
        // it is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The handler and receiver exist before the views do, and both use adapter, which is only
        // set once initData calls notifyDataSetChanged.
        handler = new MyHandler(this);
        registerMyReceiver();
        // 获取聊天对象信息
        if(savedInstanceState != null){
            mUserID = savedInstanceState.getString("mUserID");
            showName = savedInstanceState.getString("showName");
            userId = savedInstanceState.getString("userId");
            filePath = savedInstanceState.getString("filePath");
            takePhonePath = savedInstanceState.getString("takePhonePath");
        }else{
            mUserID = getIntent().getStringExtra("userId");
            showName = getIntent().getStringExtra("showName");
        }

        // 保存打开的聊天界面userId
        if (mUserID != null && !"".equals(mUserID)) {
            PreferenceUtils.setString(this, "NowuserId", mUserID);
        } else if (userId != null && !userId.equals("")) {
            PreferenceUtils.setString(this, "NowuserId", userId);
        }
        // Order matters: initData sets the title and list on widgets that initView looks up.
        initView();
        initData();
        }

    // 保存界面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All five strings are written, null or not, under the same keys that onCreate reads back.
        outState.putString("mUserID",mUserID);
        outState.putString("showName",showName);
        outState.putString("userId",userId);
        outState.putString("filePath",filePath);
        outState.putString("takePhonePath",takePhonePath);
    }

    @Override
    protected void onResume() {
            super.onResume();
            // Each time the screen comes to the front, the stored chat with mUserID is marked with
            // status "1".
            DBManager.updateOneChatIsReadOrSend(mUserID, "1");//1.为已读状态
            // Runs on every resume with this activity's class name, not only on the first start.
            ActivityCollector.getInstance().finishAll(getComponentName()
                    .getClassName());
    }
    @Override
    protected void onPause() {
            super.onPause();
    }


    @Override
    protected void onStop() {
            super.onStop();
    }

    /**
     * 作用：
     * 注册广播
     */
    private void registerMyReceiver (){
        // One receiver instance handles both actions. It stays registered from onCreate until
        // onDestroy, so updates are also handled while the screen is stopped.
        receiver = new NotifyDataSetChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastCount.UPDATE_ONECHAT_INDEXMSG);
        filter.addAction(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
        registerReceiver(receiver, filter);
    }

    /**
     * 作用：
     * 取消注册广播
     */
    private void unRegisterMyReceiver() {
        // Called only from onDestroy. The field is not cleared afterwards, and a second
        // unregisterReceiver call on the same receiver would throw IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化一对一聊天界面
     */
    private void initData(){

        // Cached for onClick and onDestroy, both of which call hideSoftInputFromWindow on it.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showName != null) {
            mTitle.setText(showName);
        }
        notifyDataSetChanged();
        // 给listView，注册刷新数据事件
        mMsgListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                mMsgListView.onRefreshComplete();
            }
        });
        // 给listView，注册单击事件，隐藏表情界面
        mMsgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChatEditText.setFocusable(false);
                expressViewPager.setVisibility(View.GONE);// 隐藏表情界面
                return false;
            }
        });

        // 给表情发送界面，注册单击事件
        expressViewPager.setOnExpressSelectedListener(new ExpressViewPager.OnExpressSelectedListener() {
                    @Override
                    public void onExpressSelected(String selectCount) {
                        EvvoVio.circleLog(Tag, "一对一聊天,表情的点击的个数：" + selectCount);
                        Calendar cal = Calendar.getInstance();
                        long currentTime = cal.getTimeInMillis();
                        if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                            flag_doubletouch = true;
                        } else {
                            flag_doubletouch = false;
                        }
                        // A non-numeric selectCount is printed and leaves temp at 0, so it sends
                        // as the first expression. For example, "4" sends "5" and "x" sends "1".
                        if (!flag_doubletouch) {
                            int temp = 0;//表情的点击的编号
                            try {
                                temp = Integer.parseInt(selectCount);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            //发送表情
                            CSendMessageToOneChat taskText = new CSendMessageToOneChat(OneChatActivity.this, handler, GlobalParams.loginZXID, mUserID, "" + (temp + 1), "", "04");
                            taskText.excute();
                            lastClickTime = currentTime;
                        }
                    }
                });

        // 给输入框注册单击事件
        mChatEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMore.setVisibility(View.GONE);// 隐藏更多布局
                isLL_moreShowing = false;
                expressViewPager.setVisibility(View.GONE);// 隐藏表情界面
                mChatEditText.setFocusable(true);
                mChatEditText.setFocusableInTouchMode(true);
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));//把布局中的加号图片设置为笑脸
                mChatEditText.requestFocus();
                return false;
            }
        });

        // 给输入框注册文字变化事件
        mChatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the send button instead of the voice-toggle container whenever the box
                // holds any character, whitespace included.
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
                // On losing focus the keyboard is hidden in both branches. Whitespace-only text is
                // also cleared, which makes the TextWatcher bring the voice container back.
                if (hasFocus == false) {
                    String inputStr = mChatEditText.getText().toString().trim();
                    if (inputStr.length() > 0 && !inputStr.equals("")) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                    } else {
                        mChatEditText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
                    }

                }
            }
        });
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            public void onFinishedRecord(String audioPath, int recordTime) {
                // A null audioPath is ignored. Online, the path, the duration as a string and type
                // "03" go to SendImageOrVoiceToOneChatTask on the thread pool executor. Offline,
                // only the error bar is shown and the recording is not sent.
                if (audioPath != null) {
                    if (NetWorkIsAvailable.isInternetConnected(OneChatActivity.this)) {
                        EvvoVio.circleLog(Tag, "一对一聊天，录音完成");
                        SendImageOrVoiceToOneChatTask taskVoice = new SendImageOrVoiceToOneChatTask(handler, GlobalParams.loginZXID, mUserID, String.valueOf(recordTime), audioPath, "03");
                        taskVoice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mNetErrorView.setVisibility(View.GONE);
                    } else {
                        mNetErrorView.setVisibility(View.VISIBLE);
                    }
                }
                }
            }
        );

    }

    /**
     * 初始化控件
     */
    private void initView(){

        back = (LinearLayout)findViewById(R.id.ll_title_back);//返回按钮
        btn_get_checkinfo = (ImageView)findViewById(R.id.btn_get_lookdetail);//用户信息
        // The title bar's detail button is made visible and used as the entry to the friend info
        // screen.
        btn_get_checkinfo.setVisibility(View.VISIBLE);
        btn_get_checkinfo.setBackgroundResource(R.drawable.look_friend_infobt);
        back.setOnClickListener(this);
        btn_get_checkinfo.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);//标题设置
        mMsgListView = (MyListView) findViewById(R.id.msg_listView);//设置listview
        send_redpacket = (ImageView) findViewById(R.id.send_redpacket);//红包
        send_redpacket.setOnClickListener(this);
        expressViewPager= (ExpressViewPager) findViewById(R.id.expression_child_grid);//表情框
        send_collection = (ImageView) findViewById(R.id.send_collection);//表情
        send_collection.setOnClickListener(this);
        showMore = (LinearLayout) findViewById(R.id.LL_more);//发送更多的隐藏框

        showVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_showVoice);//录音的容器
        sendMore = (ImageView) findViewById(R.id.btn_sendMore);//更多按钮
        sendMore.setOnClickListener(this);
        mShowVioceBtn = (ImageView)findViewById(R.id.btn_showVoice);//录音的按钮
        mShowVioceBtn.setOnClickListener(this);
        mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar_top);//网络

        sendContainer = (RelativeLayout) findViewById(R.id.liear_send);//发送按钮
        mSendMsgBtn = (Button) findViewById(R.id.send);//发送按钮
        mSendMsgBtn.setOnClickListener(this);
        cameraButton = (LinearLayout) findViewById(R.id.ll_send_image_camera);//拍照
        cameraButton.setOnClickListener(this);
        pictureButton = (LinearLayout) findViewById(R.id.ll_send_image);//发送图片
        pictureButton.setOnClickListener(this);
        mChatEditText = (EditText) findViewById(R.id.input_text);//输入框
        // Starts unfocusable so the keyboard stays closed on entry; the edit box touch listener
        // turns focus back on.
        mChatEditText.setFocusable(false);
        recodeVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_recordVoice);//录音的容器
        mRecordButton = (RecordButton) findViewById(R.id.btn_recordVoice);//录音按钮

    }

    /**
     * 作用：
     * 拦截Back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the key event is still passed on to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        // Toggles the more panel according to isLL_moreShowing, hiding the keyboard first in both
        // branches. Opening the panel also hides the expression pager and the recorder and
        // restores the text box and voice icon.
        case R.id.btn_sendMore:
            // 关闭软键盘
            mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            if (isLL_moreShowing) {
                showMore.setVisibility(View.GONE);
                isLL_moreShowing = false;
                expressViewPager.setVisibility(View.GONE);
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
            } else {
                showMore.setVisibility(View.VISIBLE);
                isLL_moreShowing = true;
                sendMore.setImageDrawable(getResources().getDrawable(R.drawable.selete_input_edit));
                expressViewPager.setVisibility(View.GONE);
                mChatEditText.setVisibility(View.VISIBLE);
                recodeVoiceContainer.setVisibility(View.GONE);
                mShowVioceBtn.setImageResource(R.drawable.chat_voice_selector);

            }
            break;
        case R.id.send:
            // Offline, the error bar is shown and the text stays in the box. Online, trimmed text
            // of at least one character is sent with type "01" and a path built from VOICEFILEPATH
            // plus the current milliseconds, and the box is then cleared. Whitespace-only input
            // sends nothing but still hides the error bar.
            if (!NetWorkIsAvailable.isInternetConnected(this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
            } else {
                //文本信息
                Long fileName = System.currentTimeMillis();
                String s = mChatEditText.getText().toString().trim();
                if (s.length() >= 1) {
                    CSendMessageToOneChat taskText = new CSendMessageToOneChat(OneChatActivity.this, handler, GlobalParams.loginZXID, mUserID, s, MainApplication.getInstance().VOICEFILEPATH + File.separator + fileName, "01");
                    taskText.excute();
                    mChatEditText.setText("");
                    }
                mNetErrorView.setVisibility(View.GONE);
                }
            expressViewPager.setVisibility(View.GONE);// 隐藏表情界面
            break;
        case R.id.btn_showVoice:
            expressViewPager.setVisibility(View.GONE);
            sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
            // When isVoice is true the recorder is showing, so this branch brings back the text
            // box with the keyboard. Otherwise the keyboard and text box are hidden and the
            // recorder is shown. Either way, an open more panel is closed.
            if (isVoice) {
                mChatEditText.setVisibility(View.VISIBLE);
                mChatEditText.requestFocus();
                mInputMethodManager.showSoftInput(mChatEditText, 0);
                recodeVoiceContainer.setVisibility(View.GONE);
                mShowVioceBtn.setImageResource(R.drawable.chat_voice_selector);
                mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_voice_selector));
                isVoice = false;
            } else {
                mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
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
        case R.id.ll_send_image_camera:
            //拍照
            takePhonePath = FileUtil.takePhoto(this);
            break;
        case R.id.ll_send_image:
            FileUtil.StartPickPictureTotalActivity(this, new Intent());
            break;
        case R.id.send_collection:
            showMore.setVisibility(View.GONE);
            expressViewPager.setVisibility(View.VISIBLE);
            break;
        case R.id.send_redpacket:
                  // Opens SendRedPacketActivity with type 0 and the peer id only when online;
                  // otherwise a dialog reports the network problem.
                  if(NetWorkIsAvailable.isInternetConnected(this)){
                      Intent intent = new Intent(this, SendRedPacketActivity.class);
                      intent.putExtra("type",0);
                      intent.putExtra("userId", mUserID);
                      this.startActivity(intent);
                  }else{
                      MyDialog.getInstance().resultRequestDialog(this, "提示", "网络异常，请检查");
                  }
            break;
        case R.id.ll_title_back:
            expressViewPager.setVisibility(View.GONE);
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            InputMethodManager inputManager = (InputMethodManager) mChatEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            finish();
            break;
        case R.id.btn_get_lookdetail:
            expressViewPager.setVisibility(View.GONE);
            // Opens FriendInfoActivity for the peer with state "1".
            Intent intentUserInfo = new Intent(this ,FriendInfoActivity.class);
            intentUserInfo.putExtra("userId", mUserID);
            intentUserInfo.putExtra("state","1");
            startActivity(intentUserInfo);
            break;
        default:
        break;
    }
    }

    /**
     * 处理相机拍照返回的照片
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Only request code 1, the camera, is handled here.
        if(resultCode!=RESULT_CANCELED){
            switch (requestCode) {
                //通过Camera，完成照相功能获取新照片
                case 1:
                    //通过Camera（照相机）完成拍照获取相关信息
                    if (resultCode == RESULT_OK) {
                        if (takePhonePath != null) {
                            EvvoVio.circleLog(Tag,"一对一聊天，拍照的图片路径："+takePhonePath);
                            try {
                                // A picture that fails the size check is loaded again with the 800
                                // and 800 limits and saved to a new file, and that copy is sent.
                                // Any exception is printed, nothing is sent and the user is told.
                                if(BitmapLoader.verifyPictureSize(takePhonePath)){
                                    sendPictureMessage(takePhonePath);
                                }else{
                                    Bitmap bitmap = BitmapLoader.getBitmapFromFile(takePhonePath,800,800);
                                    String tempPath = BitmapLoader.saveBitmapToLocal(bitmap);
                                    sendPictureMessage(tempPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                EvvoVio.circleToast(Tag, "图片发送失败");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     *
     * @param temPath
     * 发送图片消息
     */
    private void sendPictureMessage(String temPath){

        EvvoVio.circleLog(Tag, "一对一聊天，开始发送图片消息");
        // Checks the connection itself, since onActivityResult calls it without a check. The image
        // is sent with an empty text field and type "02" on the thread pool executor, and its
        // result comes back through handler.
        if (!NetWorkIsAvailable.isInternetConnected(this)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        }else{
        SendImageOrVoiceToOneChatTask taskImage = new SendImageOrVoiceToOneChatTask(handler, GlobalParams.loginZXID, mUserID, "", temPath, "02");
        taskImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mNetErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
            super.onDestroy();
            // The receiver is unregistered before anything else. The keyboard is hidden while
            // mChatEditText still exists, and PreferenceConstant.flag is reset. The view fields
            // are then nulled, so a late MyHandler message finds mMsgListView null and returns
            // early.
            unRegisterMyReceiver();
            mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            PreferenceConstant.flag = false;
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

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super: the new intent is not stored, and mUserID keeps its current value.
        super.onNewIntent(intent);
    }
    }
