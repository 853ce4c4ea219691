/*
 * Runs the group chat screen: it shows the group's stored messages in a list, sends text,
 * expressions, voice and photos, opens the red packet screen, and keeps the list and the session
 * summary in step with the rest of the app. In onCreate the group id is resolved first, from the
 * intent, a stored notice id or saved state. The receiver is then registered, views are bound,
 * listeners and data are wired, members and unread messages are fetched, and the image-pick
 * listener is installed. Send tasks and the member loader report back through GroupMessageHandler,
 * whose message codes drive list refreshes, while broadcasts from other screens reach
 * GroupBroadcastReceiver and run the same reload-and-scroll pattern. Fields such as flag,
 * deleteFlag and LastMessage record what happened during the visit, so updateSession can rewrite
 * the session row when the user leaves by the back key or the title back button.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.evvovio.EvvoVio;
import com.cyvatix.GroupMemberLoader;
import com.cyvatix.SendTextMessageTask;
import com.cyvatix.SendMediaMessageTask;
import com.router.ActivityRouter;
import com.media.AlarmPlayer;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.thread.MyThreadPool;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ShareCard;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.ChatShareDBManager;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.helper.VoiceMessageCache;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressItem;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressTextFormatter;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ShowExpressView;
import com.yx.straightline.ui.msg.chatmanager.getmessage.GetMessageOfGroupChat;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDBManager;
import com.yx.straightline.ui.msg.sessionmanager.SessionDBManage;
import com.yx.straightline.ui.msg.sessionmanager.SessionInfo;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageLoader;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.AudioUtils;
import com.yx.straightline.utils.GroupNameCache;
import com.yx.straightline.utils.KeyboardUtils;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.NetworkStateWatcher;
import com.yx.straightline.widget.RecordButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements View.OnClickListener so one onClick switch serves the title bar, the input bar and
 * the more-panel buttons registered in initView.
 */
public class GroupChatActivityNew extends BaseActivity implements View.OnClickListener {

    private ListView message_listView;//显示聊天消息的ListView
    /**
     * Created lazily: initEvent builds it only when GroupChatDataManager already holds messages.
     * Otherwise the first refresh path that finds messages (a push, a send result, a handler
     * refresh) creates it from the same shared index list.
     */
    private GroupChatAdapter mAdapter;
    /**
     * Set when the camera is launched and read back in onActivityResult; onSaveInstanceState also
     * stores it, so a recreated activity can still send the captured photo.
     */
    private String tempPhotoPath = "";//从相机获取的图片存放的路径
    private PullRefreshLayout swipeRefreshLayout;//下拉刷新布局控件
    private boolean flag_doubletouch = false;//判断是否是连续点击
    private int ctInterval = 500;//设置连续点击间隔,即快速点击时间不超过500ms
    /**
     * Time in milliseconds of the last expression actually sent. Only a real send updates it, so
     * every tap within ctInterval of that send is dropped.
     */
    private long mTime = 0;
    private GroupBroadcastReceiver myReceiver;//监听和自身有关的群聊消息
    private boolean flag = false;//判断是否是自己主动发送消息，如果是则发送广播告知SessionActivity进行刷新
    /**
     * True while the list's last row is visible. onScroll sets it, and the push branch of the
     * receiver reads it to decide whether to jump to new messages now or wait.
     */
    private boolean scollerFlag = true;
    /**
     * Marks a push that arrived while the user was scrolled up; the SCROLL_TO_BOTTOM branch clears
     * it and redraws once the user reaches the end.
     */
    private boolean messageFlag = false;
    /**
     * end and allCount mirror firstVisibleItem + visibleItemCount and totalItemCount from the last
     * onScroll. For 30 rows with rows 10 to 17 showing, end is 18 and allCount is 30, so no bottom
     * broadcast is sent when scrolling stops.
     */
    private int end = 0;
    private int allCount = 0;
    /**
     * Preview text that updateSession writes to the session row. It is set from send results and
     * from the red packet and share broadcasts, or rebuilt from the database when deleteFlag is
     * set.
     */
    private String LastMessage = "";
    /**
     * Saved and restored with the instance state and filled from the share broadcast's uniqueId
     * extra; updateSession takes the session time from the database, not from this field.
     */
    private String LastTime = "";
    private InputMethodManager mImm;
    private String titleName;//群名(标题)
    private String curGroupId;//暂存群ID
    private GroupMessageHandler mHandler;//Handler类GroupMessageHandler的实例化对象
    private LinearLayout ll_send_more;//点击+，出现发图片，拍照界面
    private EditText input_text;//输入文本框
    /**
     * Both icons keep their current drawable id in their view tag, and onClick branches on that
     * tag, so a background change must be paired with the matching setTag.
     */
    private ImageView showVoice,btn_sendMore;//显示语音，发送按钮
    private RecordButton btn_recordVoice;//摁住说话
    private ShowExpressView expressionPanel;//表情显示控件
    /**
     * Member count label. initView hides it, but onCreate, the member-change broadcasts and
     * handler case 3 still keep its text in the form "(n)".
     */
    private TextView show_num;
    /**
     * Running count of images delivered by the picker listener. Each count is passed as the way
     * argument of one image send, and the value survives recreation through saved state.
     */
    private int numPic = 0;
    /**
     * Per-instance cache built from GroupNameCache; updateSession looks up the session title in
     * it.
     */
    private android.support.v4.util.LruCache<String, String> groupNameCache = GroupNameCache.getInstance().createCache();
    private String TAG = "GroupChatActivityNew";
    /**
     * Filled from the local member table in getGroupMembers or by the member broadcasts. It stays
     * 0 when that table is empty and the loader is started instead.
     */
    private int groupMemberCount = 0;
    /**
     * Set when messages are deleted or a link is shared here. It tells updateSession to rebuild
     * LastMessage from the stored last message instead of keeping the cached text.
     */
    private boolean deleteFlag;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets deleteMsg to "0" on each creation. The back handlers delete the session only if
        // this preference reads "1" when the user leaves.
        PreferenceUtils.putString(MainApplication.getInstance(), "deleteMsg", "0");
        // A fresh start reads the group from the intent. A recreation restores each field from the
        // bundle keys written in onSaveInstanceState, so key names in both methods must match.
        if (savedInstanceState == null) {
            curGroupId = getIntent().getStringExtra("groupId");
            titleName = getIntent().getStringExtra("showName");
            if (curGroupId == null) {//当curGroupId == null时，从noticeTempId中取群ID
                curGroupId = PreferenceUtils.getString(GroupChatActivityNew.this, "noticeTempId");
                // The intent's showName is replaced here by a lookup in a temporary name cache
                // keyed by the stored id.
                android.support.v4.util.LruCache<String, String> tempCache = GroupNameCache.getInstance().createTempCache();
                titleName = GroupNameCache.getInstance().resolveName(tempCache, curGroupId);
            }
        } else {
            TAG = "GroupChatActivityNew";
            ctInterval = 500;//设置连续点击间隔
            curGroupId = savedInstanceState.getString("groupId");
            titleName = savedInstanceState.getString("showName");
            flag_doubletouch = savedInstanceState.getBoolean("flag_doubletouch");
            mTime = savedInstanceState.getLong("lastClickTime");
            flag = savedInstanceState.getBoolean("flag");
            LastMessage = savedInstanceState.getString("lastMessage");
            LastTime = savedInstanceState.getString("lastTime");
            numPic = savedInstanceState.getInt("numPic");
            deleteFlag = savedInstanceState.getBoolean("flagDelete");
            scollerFlag = savedInstanceState.getBoolean("scollerFlag");
            messageFlag = savedInstanceState.getBoolean("messageFlag");
            end = savedInstanceState.getInt("end");
            allCount = savedInstanceState.getInt("allCount");
            // The default "" keeps tempPhotoPath non-null even when the bundle lacks that key or
            // holds null.
            tempPhotoPath = savedInstanceState.getString("tempPhotoPath", "");
        }
        // setContentView must come before initView and initEvent, which find views by id. The
        // handler is built before initEvent and getGroupMembers, which pass it to the refresh
        // callback and the member loader.
        setContentView(R.layout.new_chat_activity);//载入聊天布局
        mHandler=new GroupMessageHandler(this);
        regFilter();//注册广播接收器监听群聊消息
        initView();//初始化控件
        initEvent();//设置控件的监听器
        // Runs after initEvent, so the list, adapter and receiver are in place before any member
        // or message fetch starts.
        getGroupMembers(curGroupId);//群聊刷新机制
        setImageLis();
        // groupMemberCount was just set by getGroupMembers from the local table. It is 0 when that
        // table was empty, giving "(0)" until handler case 3 or a member broadcast rewrites it.
        if (show_num != null){
            show_num.setText("(" + groupMemberCount + ")");
        }
    }

    @Override
    protected void onSaveInstanceState(@android.support.annotation.NonNull Bundle outState) {
        // Each key written here is read back in onCreate's restore branch. If a key is renamed on
        // only one side, that value comes back as its default after recreation.
        super.onSaveInstanceState(outState);
        outState.putString("groupId", curGroupId);
        outState.putString("showName", titleName);
        outState.putBoolean("flag_doubletouch", flag_doubletouch);//暂存判断是否是连续点击的标志
        outState.putLong("lastClickTime", mTime);//暂存上次点击产生的时间
        outState.putBoolean("flag", flag);//暂存判断是否是自身发送消息
        outState.putString("lastMessage", LastMessage);//暂存最新一条消息的内容
        outState.putString("lastTime", LastTime);//暂存最新一条消息对应的时间
        outState.putInt("numPic", numPic);//暂存选取图片的次数
        outState.putBoolean("flagDelete", deleteFlag);//暂存判断是否删除了消息的标志
        outState.putInt("end", end);//用于代表ListView滑动到底部
        outState.putInt("allCount", allCount);//用于代表ListView的个数
        outState.putBoolean("scollerFlag", scollerFlag);//用于暂存滚动到最下面标志
        outState.putBoolean("messageFlag", messageFlag);//代表是否有消息推送，true表示有新的消息推送
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    /**
     * 群聊刷新机制，先查看群成员,因为只有群成员才能进入这个界面
     * 然后从服务器获取此时推送的消息
     */
    private void getGroupMembers(String groupId) {
        // First step, members. Each query's cursor is closed in its own finally block, and an
        // exception in this query is printed and does not stop the unread check below.
        Cursor cursor = null;
        try {
            cursor = DBManager.queryGroupMembers(groupId);
            if (!cursor.moveToFirst()) {
                // An empty local member table starts GroupMemberLoader. The 3 and -3 it receives
                // correspond to the handler cases that store the returned member list and log a
                // load failure.
                new GroupMemberLoader(GroupChatActivityNew.this, mHandler, groupId, 3, -3).start();
            }
            else{
                groupMemberCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Second step, unread messages. The session row's unReadCount string is parsed, and a
        // non-numeric value leaves number at 0, so nothing is fetched.
        cursor = null;
        try {
            cursor = SessionDBManage.querySessionById(groupId);
            if (cursor.moveToFirst()) {
                String unReadCount = cursor.getString(cursor.getColumnIndex("unReadCount"));
                int number = 0;
                try {
                    number = Integer.parseInt(unReadCount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The session cursor is closed here before the variable is reused for the max-time
                // query, because the finally block below closes only the cursor the variable holds
                // last.
                cursor.close();
                cursor = DBManager.queryMaxTime(groupId);
                if (cursor.moveToFirst()) {
                    String maxTime = cursor.getString(cursor.getColumnIndex("maxTime"));
                    // Only a positive unread count fetches from the network, asking for that many
                    // messages after the newest stored time; for example, 4 unread with a maxTime
                    // row fetches 4. Without a maxTime row nothing is fetched.
                    if (number > 0) {
                        GetMessageOfGroupChat.getInstance().getGroupMessageFromInternet(groupId, maxTime, number);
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
        // Third step: the unread counter is zeroed on a pool thread whatever happened above, so
        // the session list shows the group as read even if the fetch failed.
        MyThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                SessionDBManage.updateUnReadCount(groupId, "0");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finishAll receives this activity's class name. The group's messages are then given read
        // state "1", and msg_change tells the session screen to reload.
        ActivityCollector.getInstance().finishAll(getComponentName().getClassName());
        DBManager.updateReadState(curGroupId,"1");
        Intent intent=new Intent("com.yx.straightline.msg_change");//发送广播通知SessionActivity更新
        MainApplication.getInstance().sendBroadcast(intent);
        // Registered here and unregistered in onPause, so the watcher is active only while this
        // screen is in the foreground.
        NetworkStateWatcher.getInstance(getApplicationContext()).register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkStateWatcher.getInstance(getApplicationContext()).unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds views and makes this activity the click listener for each id handled in onClick. A new
     * clickable view needs both a setOnClickListener call here and a case in that switch.
     */
    private void initView() {
        LinearLayout ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);

        ImageView details = (ImageView) findViewById(R.id.btn_get_lookdetail);
        details.setVisibility(View.VISIBLE);
        details.setBackgroundResource(R.drawable.btn_groupinfo_new);

        //点击查看
        RelativeLayout ll_title_title = (RelativeLayout) findViewById(R.id.ll_click);

        ll_title_title.setOnClickListener(this);
        ll_title_back.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        message_listView = (ListView) findViewById(R.id.msg_listView);
        show_num = (TextView) findViewById(R.id.show_num);
        show_num.setVisibility(View.GONE);
        //显示表情面板
        ImageView show_express = (ImageView) findViewById(R.id.show_express);
        show_express.setOnClickListener(this);
        //表情面板
        expressionPanel = (ShowExpressView) findViewById(R.id.expression_child_grid);
        //底部底部栏区域
        btn_sendMore = (ImageView) findViewById(R.id.btn_sendMore);
        btn_sendMore.setOnClickListener(this);
        // The starting tags put the input bar in its "more" state and the voice toggle in its
        // voice state, which onClick reads before the first tap.
        btn_sendMore.setTag(R.drawable.new_more);
        ll_send_more = (LinearLayout) findViewById(R.id.LL_more);
        showVoice = (ImageView) findViewById(R.id.btn_showVoice);
        showVoice.setOnClickListener(this);
        showVoice.setTag(R.drawable.new_voice);

        btn_recordVoice = (RecordButton) findViewById(R.id.btn_recordVoice);

        input_text = (EditText) findViewById(R.id.input_text);
        // Focus stays off until the user touches the field (see its touch listener), so the field
        // cannot take focus on entry.
        input_text.setFocusable(false);

        LinearLayout ll_send_image_camera = (LinearLayout) findViewById(R.id.ll_send_image_camera);
        ll_send_image_camera.setOnClickListener(this);
        LinearLayout ll_send_image = (LinearLayout) findViewById(R.id.ll_send_image);
        ll_send_image.setOnClickListener(this);
        LinearLayout ll_send_read = (LinearLayout) findViewById(R.id.ll_send_read);
        ll_send_read.setOnClickListener(this);
    }

    /**
     * 先初始化聊天界面，然后加载未读消息，查看是否有图片和头像信息需要加载
     */
    private void initEvent() {
        // Loads the group's messages into the shared GroupChatDataManager list and its voice
        // cache. The adapter wraps that same list, so a later reload followed by refreshData and
        // notifyDataSetChanged updates the visible rows.
        GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
        VoiceMessageCache.getInstance().loadForGroup(curGroupId);
        if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0) {
            // setSelection(getCount()) jumps to the last row; every later refresh in this class
            // repeats that pairing.
            mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
            message_listView.setAdapter(mAdapter);
            message_listView.setSelection(mAdapter.getCount());
        }
        swipeRefreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the data with an extra argument of 5. Handler case 2, posted
                // below, ends the spinner and refreshes the adapter from the reloaded data.
                GroupChatDataManager.getInstance().initGroupChatData(GroupChatActivityNew.this.curGroupId, 5);
                // 1秒后停止刷新
                mHandler.sendEmptyMessageDelayed(2, 1000);
            }
        });
        // Any touch on the message list drops input focus and closes the expression and more
        // panels; returning false leaves scrolling to the list.
        message_listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                input_text.setFocusable(false);
                expressionPanel.setVisibility(View.GONE);
                ll_send_more.setVisibility(View.GONE);
                return false;
            }
        });
        message_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, SCROLL_TO_BOTTOM is broadcast,
                // and the receiver then applies any push that arrived while the user was scrolled
                // up.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (GroupChatActivityNew.this.end == GroupChatActivityNew.this.allCount) {
                        Intent intent = new Intent(BroadcastActions.SCROLL_TO_BOTTOM);
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps end, allCount and scollerFlag current. With 20 rows and 12 showing from
                // row 8, end equals 20 and scollerFlag becomes true.
                GroupChatActivityNew.this.end = firstVisibleItem + visibleItemCount;
                GroupChatActivityNew.this.allCount = totalItemCount;
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    scollerFlag = true;
                } else {
                    scollerFlag = false;
                }
            }
        });
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (titleName != null) {
            titleTextView.setText(titleName);
        }
        expressionPanel.setMySelectExpress(new ShowExpressView.ExpressSelectListener() {
            @Override
            public void onExpressSelected(ExpressItem express) {
                if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
                    // Double-tap guard: a selection within ctInterval (500 ms) of the last sent
                    // expression is ignored, so taps at 1000 ms and 1300 ms send only once.
                    long nowTime = Calendar.getInstance().getTimeInMillis();
                    flag_doubletouch = (nowTime - mTime) <= ctInterval ? true : false;
                    if (!flag_doubletouch) {

                        // The expression type picks an offset: "1" uses the index, "2" adds 1000,
                        // "3" adds 2000, and the sent code is that sum plus one. Index 5 of type
                        // "2" gives "1006"; any other type sends "1".
                        String type = express.getType();
                        int number = 0;
                        if ("1".equals(type)) {
                            number = express.getIndex();
                        } else if ("2".equals(type)) {
                            number = express.getIndex() + 1000;
                        } else if ("3".equals(type)) {
                            number = express.getIndex() + 2000;
                        }
                        // The code is passed as both message arguments with message type "04", and
                        // the result is reported to mHandler.
                        new SendTextMessageTask(GroupChatActivityNew.this, curGroupId, UserPrefs.getInstance().getString
                                (GroupChatActivityNew.this, "USERID"), (number + 1) + "", (number + 1) + "", mHandler, "04").send();
                        mTime = nowTime;
                    }
                } else {
                    EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
                }
            }
        });
        // Touching the field grants focus, closes the more and expression panels, and sets the
        // send button from the trimmed text: non-blank text shows new_send, otherwise new_more.
        // Returning false lets the EditText handle the touch itself.
        input_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                input_text.setFocusable(true);
                input_text.setFocusableInTouchMode(true);
                btn_sendMore.setBackgroundResource(R.drawable.new_more);
                btn_sendMore.setTag(R.drawable.new_more);
                ll_send_more.setVisibility(View.GONE);//点击完EditText以后，隐藏+所指示的选项框

                expressionPanel.setVisibility(View.GONE);

                input_text.requestFocus();
                if (input_text.getText().toString().trim().length() > 0) {
                    btn_sendMore.setBackgroundResource(R.drawable.new_send);
                    btn_sendMore.setTag(R.drawable.new_send);
                } else {
                    btn_sendMore.setBackgroundResource(R.drawable.new_more);
                    btn_sendMore.setTag(R.drawable.new_more);
                }
                return false;
            }
        });
        input_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    btn_sendMore.setBackgroundResource(R.drawable.new_send);
                    btn_sendMore.setTag(R.drawable.new_send);
                } else {
                    btn_sendMore.setBackgroundResource(R.drawable.new_more);
                    btn_sendMore.setTag(R.drawable.new_more);
                }
            }
        });
        input_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field. Both branches hide the keyboard and
                // differ only in whether the text is cleared.
                if (!hasFocus) {
                    String messageContent = input_text.getText().toString().trim();
                    if (!(messageContent.length() > 0) || messageContent.equals("")) {//如果没有输入内容或者输入的是空:空格，清空EditText
                        input_text.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0); // 强制关闭输入法
                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0); // 强制关闭输入法
                    }
                }
            }
        });
        //设置录音完成后的监听，录音完成后将文件路径传过来并发送语音
        btn_recordVoice.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String recordFile, int duration) {
                // A null or empty file path is ignored. Otherwise the recording and its duration,
                // as a string, are sent with type "03"; without a network connection the recording
                // is not sent.
                if (recordFile != null && recordFile.length() > 0) {
                    if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
                        new SendMediaMessageTask(GroupChatActivityNew.this, curGroupId, UserPrefs.getInstance().getString
                                (GroupChatActivityNew.this, "USERID"), recordFile, mHandler, "03", String.valueOf(duration)).sendVoice();
                    } else {
                        EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
                    }
                }
            }
        });
    }

    /**
     * 注册广播接收器
     */
    private void regFilter() {
        // The receiver stays registered from onCreate until unregReciver in onDestroy, so
        // broadcasts reach this screen even while it is paused.
        myReceiver = new GroupBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.MESSAGE_PUSH);//消息推送
        filter.addAction(BroadcastActions.MESSAGE_UPDATE);//消息更新
        filter.addAction(BroadcastActions.RED_PACKET_SENT); // 发送红包
        filter.addAction(BroadcastActions.MESSAGE_REFRESH);//消息刷新
        filter.addAction(BroadcastActions.MEMBER_CHANGED);//成员改变
        filter.addAction(BroadcastActions.SCROLL_TO_BOTTOM);//滚动显示到底部
        filter.addAction("com.yx.straightline.group_info_changed_nameorintroduction");//标题更改
        filter.addAction("GroupInfoChanged");
        filter.addAction("DeleteManager.DeleteGroupInfo");//解散群
        filter.addAction("PopupListManager.TextMsg");//转发消息
        filter.addAction("PopupListManager.deleteGroupMessage");//删除消息
        filter.addAction("MyShareActivity.groupChatShare");//分享连接
        filter.addAction("InviteGroupMemberActivity.add");//增加成员
        filter.addAction("DeleteGroupMemberActivity.delete");//删除成员
        filter.addAction("ShowGroupInfoActivity.groupMemberChanged");//群成员信息改变
        registerReceiver(myReceiver, filter);
    }

    /**
     * 注销广播接收器
     */
    private void unregReciver() {
        // unregReciver is called only from onDestroy, so the receiver is unregistered once, when
        // the activity is torn down.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, @android.support.annotation.NonNull KeyEvent event) {
        // The back key does the same as the title back button. If flag shows that something was
        // sent or changed here, the session row is rewritten and is deleted when deleteMsg reads
        // "1". The activity then leaves the collector and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag) {
                updateSession();
                EvvoVio.circleLog(TAG, "自己发送消息了");
                if ("1".equals(PreferenceUtils.getString(this, "deleteMsg"))) {
                    SessionDBManage.deleteSession(curGroupId);
                }
            }
            ActivityCollector.getInstance().removeActivity(this);
            finish();
        }
        // super.onKeyDown still runs for each key, including back after finish().
        return super.onKeyDown(keyCode, event);
    }

    /**----------------------------以下为处理点击事件的方法----------------------------*/

    /**
     * 获取当前的GroupId
     */
    public String getGroupId() {
        return curGroupId;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back://回退事件
                // Same session update as the back key, followed by hiding the keyboard before
                // finish.
                ActivityCollector.getInstance().removeActivity(this);
                expressionPanel.setVisibility(View.GONE);
                if (flag) {
                    updateSession();
                    EvvoVio.circleLog(TAG, "自己发送消息了");
                    if ("1".equals(PreferenceUtils.getString(this, "deleteMsg"))){
                        SessionDBManage.deleteSession(curGroupId);
                    }
                }
                InputMethodManager imm = (InputMethodManager) input_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input_text.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;
            case R.id.ll_click://查看群信息
                expressionPanel.setVisibility(View.GONE);
                // Navigates by class name through ActivityRouter, with the group id as the only
                // parameter.
                Map<String,String> params = new HashMap<>();
                params.put("groupId",curGroupId);
                ActivityRouter.getInstance().navigate(this, "com.yx.straightline.ui.msg."
                        + "groupinfo.ShowGroupInfoActivity",params);
                break;
            case R.id.btn_sendMore:
                // The tag, not the drawable, gives the button its role. new_more toggles the more
                // panel and resets the voice toggle to text input; new_send sends the typed text.
                if (R.drawable.new_more == (Integer) btn_sendMore.getTag()) {//点击+所做的反应，显示拍照、相册
                    if (ll_send_more.getVisibility() == View.GONE) {
                        ll_send_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_send_more.setVisibility(View.GONE);
                    }
                    //如果此时的语音配置语音的按钮显示,则恢复原状态
                    showVoice.setBackgroundResource(R.drawable.new_voice);
                    showVoice.setTag(R.drawable.new_voice);
                    btn_recordVoice.setVisibility(View.GONE);
                    input_text.setVisibility(View.VISIBLE);
                    input_text.setFocusable(true);
                    input_text.requestFocus();
                    expressionPanel.setVisibility(View.GONE);
                    mImm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);//强制关闭键盘
                    btn_sendMore.setTag(R.drawable.new_more);
                } else if (R.drawable.new_send == (Integer) btn_sendMore.getTag()) {//点击发送所做的反应
                    if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
                        String content = input_text.getText().toString().trim();
                        // Trimmed content must be at least one character, so whitespace-only input
                        // is not sent. After a send, setText("") fires the text watcher, which
                        // also restores the new_more background.
                        if (content.length() >= 1) {
                            new SendTextMessageTask(GroupChatActivityNew.this, curGroupId, UserPrefs.getInstance().getString
                                    (GroupChatActivityNew.this, "USERID"), content, mHandler, "01").send();
                            input_text.setText("");
                            btn_sendMore.setTag(R.drawable.new_more);
                        }
                    } else {
                        EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
                    }
                }
                break;
            case R.id.btn_showVoice://显示语音，文字图标切换
                // In voice mode the text field is hidden and the record button shown; in input
                // mode the field returns with the keyboard. Either way the more and expression
                // panels close.
                if (R.drawable.new_voice == (Integer) showVoice.getTag()) {//当现实的是语音按钮，切换到键盘图表
                    mImm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);
                    input_text.setVisibility(View.GONE);
                    showVoice.setBackgroundResource(R.drawable.new_input);
                    btn_recordVoice.setVisibility(View.VISIBLE);
                    showVoice.setTag(R.drawable.new_input);
                } else if (R.drawable.new_input == (Integer) showVoice.getTag()) {//当现实的是键盘按钮，切换到语音图标
                    input_text.setVisibility(View.VISIBLE);
                    input_text.requestFocus();
                    mImm.showSoftInput(input_text, 0);
                    showVoice.setBackgroundResource(R.drawable.new_voice);
                    btn_recordVoice.setVisibility(View.GONE);
                    showVoice.setTag(R.drawable.new_voice);
                }
                ll_send_more.setVisibility(View.GONE);
                expressionPanel.setVisibility(View.GONE);
                break;
            case R.id.ll_send_image_camera:
                // onActivityResult sends the photo at this path when request code 1 returns
                // RESULT_OK.
                tempPhotoPath = FileUtil.takePhoto(this);
                break;
            case R.id.ll_send_image:
                // onActivityResult handles only request code 1; images chosen here are sent from
                // the ChatNotifier listener installed in setImageLis.
                FileUtil.StartPickPictureTotalActivity(this, new Intent());
                break;
            case R.id.show_express://点击表情按钮所做的反应
                // Opening the panel switches the bar back to text input and posts handler code 4
                // after 200 ms, which redraws the list and jumps to its end.
                if (expressionPanel.getVisibility() == View.GONE) {
                    expressionPanel.setVisibility(View.VISIBLE);
                    input_text.setVisibility(View.VISIBLE);
                    showVoice.setBackgroundResource(R.drawable.new_voice);
                    btn_recordVoice.setVisibility(View.GONE);
                    showVoice.setTag(R.drawable.new_voice);
                    mHandler.sendEmptyMessageDelayed(4, 200);
                } else {
                    expressionPanel.setVisibility(View.GONE);
                }
                ll_send_more.setVisibility(View.GONE);
                mImm.hideSoftInputFromWindow(input_text.getWindowToken(), 0); //强制隐藏键盘
                break;
            case R.id.ll_send_read://点击红包所做出的反应
                if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
                    Intent intent = new Intent(GroupChatActivityNew.this, SendRedPacketActivity.class);
                    // The red packet screen receives type 1 and the group id under the userId key,
                    // and opens only with a network connection.
                    intent.putExtra("type", 1);
                    intent.putExtra("userId", curGroupId);
                    startActivity(intent);
                } else {
                    EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
                }
                break;
        }
    }

    /**
     * 接收产生的数据
     */
    @Override
    public void onActivityResult(int position, int resultCode, Intent data) {
        super.onActivityResult(position, resultCode, data);
        // The first parameter is the request code. Only code 1 with RESULT_OK sends anything; any
        // other code or result is ignored.
        if (resultCode != RESULT_CANCELED) {//未取消时处理
            switch (position) {
                case 1://调用系统相机拍摄图片
                    if (resultCode == RESULT_OK) {
                        sendPhoto(tempPhotoPath);//把拍到的照片发出去
                    }
                    break;
            }
        }
    }

    /**
     * 发送照片的方法，由onActivityResult函数成功拍照后调用
     */
    private void sendPhoto(String filePath) {
        // Empty paths, such as the initial "" when no camera was launched, are skipped; number 0
        // is passed on to sendMessage.
        if (filePath != null && filePath.length() > 0) {
            sendMessage(filePath, 0);
        }
    }

    /**
     * 发送图片消息
     */
    private void sendMessage(String filePath, int number) {
        // Image messages use type "02" and report their result to mHandler.
        if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
            new SendMediaMessageTask(GroupChatActivityNew.this, curGroupId, UserPrefs.getInstance().getString(GroupChatActivityNew.this, "USERID"),
                    filePath, mHandler, "02", number).send();
        } else {
            EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
        }
    }

    /**
     * 发送图片消息，这个方法是给图片选择器发送消息用的
     */
    private void sendMessagefromCamera(String filePath, int number, String way) {
        if (NetWorkIsAvailable.isInternetConnected(GroupChatActivityNew.this)) {
            // Unlike sendMessage, this passes the application context and the way string. It is
            // called from the runnable queued in setImageLis.
            new SendMediaMessageTask(getApplicationContext(), curGroupId, UserPrefs.getInstance().getString(GroupChatActivityNew.this, "USERID"),
                    filePath, mHandler, "02", number, way).send();
        } else {
            EvvoVio.circleToast("GroupChatActivityNew", "请检查网络");
        }
    }

    /**
     * 更新该群的消息记录，并通知会话列表刷新
     */
    private void upTimeSet(String groupId) {
        // Calls DBManager.clearMessages with the group id and the stored USERID, then broadcasts
        // msg_change. onDestroy runs it each time the activity is destroyed.
        DBManager.clearMessages(groupId, PreferenceUtils.getString(this,"USERID"));
        Intent intent=new Intent("com.yx.straightline.msg_change");//发送广播通知SessionActivity更新
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: keyboard, upTimeSet with its broadcast, the receiver, audio, then shared
        // caches. The shared index list is cleared here, so any adapter still wrapping it would
        // show no rows.
        super.onDestroy();
        mImm.hideSoftInputFromWindow(input_text.getWindowToken(), 0);//强制关闭键盘
        KeyboardUtils.hideKeyboard(this, mImm);
        upTimeSet(curGroupId);
        unregReciver();//注销广播接收器
        AlarmPlayer.getInstance().stop();//停止播放
        GroupChatDataManager.getInstance().getIndexBeans().clear();
        ChatCache.getInstance().clear();
        // Drops Glide's in-memory image cache built up by this chat.
        com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();
        releaseHelpers();//释放监听器
        // Clearing the singleton listeners removes their references to this activity; the
        // ChatNotifier listener from setImageLis captures it.
        HeadImageManager.getInstance().setTransmitListener(null);
        HeadImageManager.getInstance().setTransmitCallback(null);
        ChatNotifier.getInstance().setListener(null);
    }

    /**
     * 监听选择图片后的回调
     */
    private void setImageLis() {
        ChatNotifier.getInstance().setListener(new OnMessageListener() {
            @Override
            public void onMessage(final String imagePath) {
                // Each picked image increments numPic, and the count is passed as the way
                // argument, so the third pick sends "3". The runnable uses the count taken when
                // it was queued.
                GroupChatActivityNew.this.numPic = GroupChatActivityNew.this.numPic + 1;
                final String way = GroupChatActivityNew.this.numPic + "";
                AudioUtils.RecorderHolder.getInstance(1).execute(new Runnable() {
                    @Override
                    public void run() {
                        EvvoVio.circleLog(TAG, "选择图片的路径：" + imagePath);
                        sendMessagefromCamera(imagePath, 1, way);
                        // The release follows the send call inside the same runnable, so it
                        // happens once per picked image.
                        AudioUtils.RecorderHolder.getInstance(1).getSemaphore().release();
                    }
                });
            }
        });
    }

    /**
     * 更新SessionDBManage对应记录
     */
    private void updateSession() {
        // 取得要插入的数据
        Cursor cursor = null;
        // Reads the type and time of the last stored message for the group. If that query throws,
        // both stay "", and the guard at the end skips the session write.
        String userId = PreferenceUtils.getString(GroupChatActivityNew.this, "USERID");
        String message_type = "";
        String time = "";
        try {
            cursor = DBManager.queryLastMessage(curGroupId);
            if (cursor != null) {
                message_type = cursor.getString(cursor.getColumnIndex("messageType"));
                time = cursor.getString(cursor.getColumnIndex("time"));
            } else {
                message_type = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // The session title comes from this activity's name cache, not from titleName.
        String title = GroupNameCache.getInstance().lookupName(this.groupNameCache, this.curGroupId);
        if (deleteFlag) {//当进行多选删除，转发后，数据库对应的信息也会被删除
            // While messages remain, LastMessage is rebuilt by type: "01" reads the text stored at
            // that time, "02" and "03" get fixed labels, "04" formats the expression row, "05"
            // depends on the sender, and "07"/"08" prefix the share title. With the list empty the
            // preview becomes "".
            if (GroupChatDataManager.getInstance().getIndexBeans().size() > 0) {
                if ("01".equals(message_type)) {
                    try {
                        cursor = DBManager.queryMessageByTime(curGroupId, time);
                        if (cursor.moveToFirst()) {
                            LastMessage = cursor.getString(cursor.getColumnIndex("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("02".equals(message_type)) {
                    LastMessage = "[图片]";
                } else if ("03".equals(message_type)) {
                    LastMessage = "[语音]";
                } else if ("04".equals(message_type)) {
                    try {
                        cursor = ExpressionDBManager.queryGroupChatExpressionMsg(curGroupId, time);
                        if (cursor.moveToFirst()) {
                            String message = cursor.getString(cursor.getColumnIndex("message"));
                            String type = cursor.getString(cursor.getColumnIndex("type"));
                            LastMessage = ExpressTextFormatter.getInstance().format(message, type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("05".equals(message_type)) {
                    try {
                        cursor = RedPacketDBManager.queryGroupChatRedPacketMsg(curGroupId, time);
                        if (cursor.moveToFirst()) {
                            // A userIdA equal to the current user marks the packet as sent by this
                            // user; any other sender gives the received label.
                            if (cursor.getString(cursor.getColumnIndex("userIdA")).equals(userId)) {
                                LastMessage = "发出了一个红包";
                            } else {
                                LastMessage = "收到了一个红包";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("07".equals(message_type) || "08".equals(message_type)) {
                    try {
                        // This query takes the time before the group id, the reverse order of the
                        // other per-type lookups.
                        cursor = ChatShareDBManager.queryGroupChatShareByGroupAndTime(time, curGroupId);
                        if (cursor.moveToFirst()) {
                            LastMessage = "[链接]" + cursor.getString(cursor.getColumnIndex("shareTitle"));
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
                LastMessage = "";
            }
        }
        // A session row is written only when both type and time were found, so a group with no
        // stored messages leaves the session table untouched.
        if (time.length() > 0 && message_type.length() > 0) {
            SessionInfo sessionInfo = new SessionInfo();
            sessionInfo.setGroupId(curGroupId);
            sessionInfo.setUserId(userId);
            sessionInfo.setName(title);
            sessionInfo.setMessageType(message_type);
            sessionInfo.setLastMessage(LastMessage);
            sessionInfo.setUnReadCount("0");
            sessionInfo.setTime(time);
            sessionInfo.setPicUrl("");
            sessionInfo.setHeadImage("");
            sessionInfo.setExtra("");
            // Inserts a new row when the group has no session yet; otherwise updates the message,
            // user, time and type of the existing row.
            if (SessionDBManage.isSessionMissing(curGroupId)) {
                SessionDBManage.insertSession(sessionInfo);
            } else {
                SessionDBManage.updateSessionMessageAndTime(curGroupId, LastMessage, userId, time, message_type);
            }
            Intent intent = new Intent("com.yx.straightline.msg_change");
            MainApplication.getInstance().sendBroadcast(intent);//发送广播提醒数据改变
        }
    }

    /**
     * 监听与当前群聊有关的广播，并相应改变界面的显示内容
     */
    class GroupBroadcastReceiver extends BroadcastReceiver {
        /**
         * Several branches follow one pattern: reload GroupChatDataManager for this group, then
         * refresh the existing adapter and jump to the last row. If no adapter exists yet and
         * messages are present, the adapter is created instead.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Data is reloaded on each push, but it is redrawn at once only when the user is at
            // the bottom. Otherwise messageFlag defers the redraw until SCROLL_TO_BOTTOM, and
            // stopDrawing halts voice playback first.
            if (BroadcastActions.MESSAGE_PUSH.equals(action)){//请求消息推送
                GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                EvvoVio.circleLog(TAG, "接受到推送的消息");
                stopDrawing();
                if (scollerFlag) {
                    messageFlag = false;
                    if (mAdapter != null) {
                        mAdapter.refreshData();
                        mAdapter.notifyDataSetChanged();
                        message_listView.setSelection(mAdapter.getCount());
                    } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                        mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                        message_listView.setAdapter(mAdapter);
                        message_listView.setSelection(mAdapter.getCount());
                    }
                } else {
                    messageFlag = true;
                }
            }else if (BroadcastActions.SCROLL_TO_BOTTOM.equals(action)){//自动滚到底部
                // refreshData runs here every time, but notifyDataSetChanged and the jump run only
                // when a push was deferred; scollerFlag is set true whichever path ran.
                if (mAdapter != null) {
                    mAdapter.refreshData();
                    if (messageFlag) {
                        messageFlag = false;
                        mAdapter.notifyDataSetChanged();
                        message_listView.setSelection(mAdapter.getCount());
                    }
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0) {
                    if (messageFlag) {
                        messageFlag = false;
                        if (message_listView != null) {
                            mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                            message_listView.setAdapter(mAdapter);
                            message_listView.setSelection(mAdapter.getCount());
                        }
                    }
                }
                scollerFlag = true;
            }else if (BroadcastActions.MESSAGE_UPDATE.equals(action)){//进行多选删除，转发
                GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                if (mAdapter != null && message_listView != null) {
                    mAdapter.refreshData();
                    mAdapter.notifyDataSetChanged();
                    message_listView.setSelection(mAdapter.getCount());
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                    mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                    message_listView.setAdapter(mAdapter);
                    message_listView.setSelection(mAdapter.getCount());
                }
            }else if (BroadcastActions.RED_PACKET_SENT.equals(action)) { // 发送红包
                // Only marks the visit as changed and sets the preview; the list is not reloaded
                // in this branch.
                flag = true;
                LastMessage = "你发送了一个红包";
            }else if (BroadcastActions.MESSAGE_REFRESH.equals(action)){//请求消息刷新
                GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                if (mAdapter != null && message_listView != null) {
                    mAdapter.refreshData();
                    mAdapter.notifyDataSetChanged();
                    message_listView.setSelection(mAdapter.getCount());
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                    mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                    message_listView.setAdapter(mAdapter);
                    message_listView.setSelection(mAdapter.getCount());
                }
            }else if (BroadcastActions.MEMBER_CHANGED.equals(action)){//群成员变化
                // Acts only when the UserId extra equals this group's id.
                String userId = intent.getStringExtra("UserId");
                if (userId.equals(curGroupId)) {
                    GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                    if (mAdapter != null && message_listView != null) {
                        mAdapter.refreshData();
                        mAdapter.notifyDataSetChanged();
                        message_listView.setSelection(mAdapter.getCount());
                    } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                        mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                        message_listView.setAdapter(mAdapter);
                        message_listView.setSelection(mAdapter.getCount());
                    }
                }
            }else if ("GroupInfoChanged".equals(action)) {
                // The title is reread from ChatGroupManager rather than taken from the broadcast.
                if (titleTextView != null && curGroupId != null) {
                    titleTextView.setText(ChatGroupManager.getInstance().getGroupName(curGroupId));
                }
            }else if ("DeleteManager.DeleteGroupInfo".equals(action)) {
                // Finishes when the dissolved group is this one; no session update runs on this
                // path.
                String groupId = intent.getStringExtra("groupId");
                if (groupId.equals(curGroupId)) {
                    finish();
                }
            }else if ("PopupListManager.TextMsg".equals(action)) {
                GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                if (mAdapter != null) {
                    mAdapter.refreshData();
                    mAdapter.notifyDataSetChanged();
                    message_listView.setSelection(mAdapter.getCount());
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                    mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                    message_listView.setAdapter(mAdapter);
                    message_listView.setSelection(mAdapter.getCount());
                }
            }else if ("PopupListManager.deleteGroupMessage".equals(action)) {//删除消息
                GroupChatDataManager.getInstance().initGroupChatData(curGroupId);
                if (mAdapter != null) {
                    mAdapter.refreshData();
                    mAdapter.notifyDataSetChanged();
                    message_listView.setSelection(mAdapter.getCount());
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                    mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                    message_listView.setAdapter(mAdapter);
                    message_listView.setSelection(mAdapter.getCount());
                }
                // Both flags make the next exit rebuild the preview from the database through
                // updateSession.
                deleteFlag = true;
                //如果是Session删除消息
                flag = true;
            }else if ("MyShareActivity.groupChatShare".equals(action)) {//分享连接
                // Refreshes without reloading GroupChatDataManager first. It stores recentMsg and
                // uniqueId, but with deleteFlag set and messages present, updateSession replaces
                // LastMessage from the database on exit.
                if (mAdapter != null) {
                    mAdapter.refreshData();
                    mAdapter.notifyDataSetChanged();
                    message_listView.setSelection(mAdapter.getCount());
                } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && message_listView != null) {
                    mAdapter = new GroupChatAdapter(GroupChatActivityNew.this, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) message_listView);
                    message_listView.setAdapter(mAdapter);
                    message_listView.setSelection(mAdapter.getCount());
                }
                flag = true;
                deleteFlag = true;
                LastMessage = intent.getStringExtra("recentMsg");
                LastTime = intent.getStringExtra("uniqueId");
            }else if ("DeleteGroupMemberActivity.delete".equals(action)
                    || "InviteGroupMemberActivity.add".equals(action)
                    || "ShowGroupInfoActivity.groupMemberChanged".equals(action)) {
                // Member add, remove and change all recount rows from the local table, and the
                // label changes only if at least one row exists.
                Cursor cursor = null;
                try {
                    cursor = DBManager.queryGroupMembers(curGroupId);
                    if (cursor.moveToFirst()) {
                        groupMemberCount = cursor.getCount();
                        if (show_num != null) {
                            show_num.setText("(" + groupMemberCount + ")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * 停止语音播放并处理正在播放的语音图标
     */
    private void stopDrawing() {
        // Runs before each handler message and each push, so any playing voice stops before rows
        // may be redrawn.
        VoiceAnimationManage.getInstance().stopAnimation();
        if (AlarmPlayer.getInstance().isPlaying()) {
            AlarmPlayer.getInstance().stop();
        }
        final String type = PreferenceUtils.getString(this, "imageType");
        String tag = PreferenceUtils.getString(this, "MediaPlayerTag");
        // The view tagged with the stored MediaPlayerTag is restored according to imageType: "0"
        // text, "1" right, "2" left animation, and other values only log. If no list child has
        // that tag, findViewWithTag returns null and nothing is restored.
        ImageView tageView = (ImageView) message_listView.findViewWithTag(tag);
        if (tageView != null) {
            if ("0".equals(type))
                VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(tageView);
            else if ("1".equals(type))
                VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(tageView);
            else if ("2".equals(type))
                VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(tageView);
            else
                EvvoVio.circleLog(TAG, "类型不对");
        }
    }

    /**
     * 释放接口，由onDestroy()方法调用
     */
    private void releaseHelpers() {
        // Clears the ChatCache and ShareCard singletons at teardown.
        ChatCache.getInstance().clear();
        ChatCache.getInstance().clear();
        ShareCard.getInstance().clear();
        ChatCache.getInstance().clear();
        ChatCache.getInstance().clear();
    }

    /**
     * GroupChatActivityNew内部类，用于处理群成员获取、消息发送结果和列表刷新，并在此改变页面显示
     */
    static class GroupMessageHandler extends Handler {
        /**
         * The weak reference keeps queued or delayed messages, such as the one-second refresh,
         * from holding a finished activity. Once it is collected, handleMessage does nothing.
         */
        WeakReference<GroupChatActivityNew> mImp;

        public GroupMessageHandler(GroupChatActivityNew imp) {
            mImp = new WeakReference<GroupChatActivityNew>(imp);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupChatActivityNew activity = mImp.get();
            if (activity != null) {
                // Each message first stops voice playback, since every case may redraw rows.
                activity.stopDrawing();
                // Codes: -3 member load failed; 1 and -1 send succeeded or failed, with the
                // message text in obj; 2 pull-to-refresh ended; 3 member JSON array; 4 redraw
                // after the expression panel opens.
                switch (msg.what) {
                    case -3:
                        EvvoVio.circleLog(activity.TAG, "拉取群成员失败");
                        break;
                    case 1:
                        if (msg.obj != null) {
                            //更改列表样式显示最新信息
                            EvvoVio.circleLog(activity.TAG, "群聊信息已经发送到服务器");
                            // flag makes the back paths rewrite the session, and LastMessage takes
                            // the sent text after the list is refreshed.
                            activity.flag = true;
                            if (activity.mAdapter != null) {
                                activity.mAdapter.refreshData();
                                activity.mAdapter.notifyDataSetChanged();
                                activity.message_listView.setSelection(activity.mAdapter.getCount());
                            } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0) {
                                if (activity.message_listView != null) {
                                    activity.mAdapter = new GroupChatAdapter(activity, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) activity.message_listView);
                                    activity.message_listView.setAdapter(activity.mAdapter);
                                    activity.message_listView.setSelection(activity.mAdapter.getCount());
                                }
                            }
                            activity.LastMessage = (String) msg.obj;
                        }
                        break;
                    case -1:
                        if (msg.obj != null) {
                            EvvoVio.circleLog(activity.TAG, "发送服务器失败");
                            // A failed send still marks the visit and sets the preview text, so
                            // the session row shows it on exit.
                            activity.flag = true;
                            activity.LastMessage = (String) msg.obj;
                        }
                        break;
                    case 2:
                        if (activity.swipeRefreshLayout != null) {
                            activity.swipeRefreshLayout.setRefreshing(false);
                        }
                        if (activity.mAdapter != null && activity.message_listView != null) {
                            activity.mAdapter.refreshData();
                            activity.mAdapter.notifyDataSetChanged();
                            try {
                                // After a pull, the selection uses GroupChatDataManager.getCount()
                                // instead of the adapter count. An exception here is printed and
                                // the case still finishes.
                                activity.message_listView.setSelection(GroupChatDataManager.getInstance().getCount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && activity.message_listView != null) {
                            activity.mAdapter = new GroupChatAdapter(activity, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) activity.message_listView);
                            activity.message_listView.setAdapter(activity.mAdapter);
                            activity.message_listView.setSelection(activity.mAdapter.getCount());
                        }
                        break;
                    case 3:
                        if (msg.obj != null) {
                            EvvoVio.circleLog(activity.TAG, "获取到的指定群的成员信息:" + msg.obj);
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            List<GroupMemberInfo> groupMembers = new ArrayList<>();
                            try {
                                // Each element must carry every key read below, because getString
                                // throws JSONException for a missing key. That abandons the whole
                                // batch before anything reaches DBManager, although earlier
                                // members were already passed to ChatGroupManager.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                                    groupMemberInfo.setTime(jsonArray.getJSONObject(j).getString("Time"));
                                    groupMemberInfo.setGroupId(jsonArray.getJSONObject(j).getString("GroupId"));
                                    groupMemberInfo.setMemberId(jsonArray.getJSONObject(j).getString("GroupMemberId"));
                                    groupMemberInfo.setRemark(jsonArray.getJSONObject(j).getString("Remark"));
                                    groupMemberInfo.setRole(jsonArray.getJSONObject(j).getString("Role"));
                                    groupMemberInfo.setFlag("0");
                                    groupMemberInfo.setExtra("");
                                    groupMemberInfo.setSex(jsonArray.getJSONObject(j).getString("Sex"));
                                    groupMemberInfo.setAge(jsonArray.getJSONObject(j).getString("Age"));
                                    String img_type = jsonArray.getJSONObject(j).getString("ImgType");
                                    groupMemberInfo.setImgType(img_type);
                                    // ImgType "1" takes ImgUrl, "2" takes ImgNum, and any other
                                    // type stores "0" as the image value.
                                    if ("1".equals(img_type)) {
                                        groupMemberInfo.setImgUrl(jsonArray.getJSONObject(j).getString("ImgUrl"));
                                    } else if ("2".equals(img_type)) {
                                        groupMemberInfo.setImgUrl(jsonArray.getJSONObject(j).getString("ImgNum"));
                                    } else {
                                        groupMemberInfo.setImgUrl("0");
                                    }
                                    ChatGroupManager.getInstance().saveGroupMember(groupMemberInfo.getMemberId(), groupMemberInfo.getRemark());
                                    groupMembers.add(groupMemberInfo);
                                }
                                // With 3 parsed members, for example, the label reads "(3)". The
                                // group's old member rows, keyed by the first element's GroupId,
                                // are deleted and replaced, and then head images are loaded. An
                                // empty array stores nothing.
                                if (groupMembers.size() > 0) {
                                    if (activity.show_num != null){
                                        activity.show_num.setText("("+groupMembers.size()+")");
                                    }
                                    String groupId = jsonArray.getJSONObject(0).getString("GroupId");
                                    DBManager.deleteGroupMembers(groupId);
                                    DBManager.saveGroupMembers(groupMembers, null, "1");
                                    HeadImageLoader.getInstance().loadHeadImage(activity, jsonArray.getJSONObject(0).getString("GroupId"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 4:
                        // Code 4 from the expression button notifies without calling refreshData
                        // and jumps to the last row.
                        if (activity.mAdapter != null && activity.message_listView != null) {
                            activity.mAdapter.notifyDataSetChanged();
                            activity.message_listView.setSelection(activity.mAdapter.getCount());
                        } else if (GroupChatDataManager.getInstance().getIndexBeans() != null && GroupChatDataManager.getInstance().getIndexBeans().size() > 0 && activity.message_listView != null) {
                            activity.mAdapter = new GroupChatAdapter(activity, GroupChatDataManager.getInstance().getIndexBeans(), (MyListView) activity.message_listView);
                            activity.message_listView.setAdapter(activity.mAdapter);
                            activity.message_listView.setSelection(activity.mAdapter.getCount());
                        }
                        break;
                }
            }
        }
    }
}
