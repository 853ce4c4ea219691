/*
 * Runs a one-to-one chat screen: it loads the conversation with chatUserId through
 * OneChatDataManager into a OneChatAdapter list, and lets the user send text, expressions, voice
 * recordings, camera images and red packets. The send helpers CSendMessageToOneChat and
 * SendImageMessage are handed the ChatHandler, and the messages it handles, together with
 * broadcasts caught by ChatReceiver, set hasPendingSend, lastMessage and lastTime. When the user
 * leaves through either back control with hasPendingSend set, updateSessionRecord rebuilds the
 * session row's preview from the database. Scroll tracking decides whether an incoming message
 * refreshes the list at once or waits until the user reaches the bottom. onDestroy unregisters the
 * receiver, marks the session read and clears several shared singleton caches and listeners.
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

import com.evvovio.EvvoVio;
import com.baoyz.widget.PullRefreshLayout;
import com.cyvatix.SendImageMessage;
import com.cyvatix.CSendMessageToOneChat;
import com.media.AlarmPlayer;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.thread.MyThreadPool;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.NewShowOtherInfo;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatDraftManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatPhotoManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatRecordManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatSearchManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatShareManager;
import com.yx.straightline.ui.msg.chatmanager.manager.ShareCard;
import com.yx.straightline.ui.msg.chatmanager.chatsharemodel.ChatShareDBManager;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.VoiceModelManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressItem;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressSettings;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressTextFormatter;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ShowExpressView;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RedPacketDBManager;
import com.yx.straightline.ui.msg.sessionmanager.SessionDBManage;
import com.yx.straightline.ui.msg.sessionmanager.SessionInfo;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.AudioUtils;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.KeyboardUtils;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.NetworkStateWatcher;
import com.yx.straightline.widget.RecordButton;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class OneChatActivityNew extends BaseActivity implements View.OnClickListener {

	private String cameraImagePath = ""; // 拍照照片路径
	private ImageView voiceButton; // 语音输入按钮
	private PullRefreshLayout refreshLayout; // 下拉刷新
	private RecordButton recordButton; // 录音按钮
	private EditText inputEditText; // 文本输入框
	private ImageView moreButton; // 更多按钮
	private LinearLayout moreLayout; // 更多布局
	private ListView messageList; // 聊天记录展示listview
	private OneChatAdapter chatAdapter; // 聊天列表适配器

	private TextView titleText; // 标题文字
	private InputMethodManager inputMethodManager;

	private ShowExpressView expressionView; // 表情视图

	private boolean doubleTapFlag = false; // 双击标识
	/**
	 * Milliseconds; an expression tap that comes this soon after the last sent expression is
	 * dropped rather than sent.
	 */
	private int doubleTapInterval = 500; // 双击时间间隔
	/**
	 * Updated only when an expression is actually sent, so dropped taps do not push the window
	 * forward.
	 */
	private long lastClickTime = 0L; // 记录上次表情点击事件

	private String chatUserId; // 聊天对方的ID
	private String chatShowName; // 聊天好友的昵称

	/**
	 * When true, leaving through the back key or the title back button rebuilds this chat's
	 * session row. It is set by send results, red packet and share broadcasts, and single-message
	 * deletes.
	 */
	private boolean hasPendingSend = false; // 自己发送消息标识
	/**
	 * Used as the session preview only when updateSessionRecord finds no newer value in the
	 * database.
	 */
	private String lastMessage = ""; // 最后一条消息
	private String lastTime = ""; // 最后一条消息的时间

	/**
	 * Counts images delivered through ChatNotifier; each new image takes the next number as its
	 * extra, and the count is kept in saved state so numbering continues after recreation.
	 */
	private int picCount = 0; // 使用广播存储的图片数量
	/**
	 * Holds the most recent path from the ChatNotifier listener and is what sendPendingImage
	 * sends.
	 */
	private String pendingImagePath = ""; // 等待发送的图片路径

	private String logTag = "OneChatActivityNew";
	private ChatReceiver receiver;
	private ChatHandler messageHandler;
	/**
	 * Starts true so that the first incoming message refreshes the list before any scroll event
	 * has been seen.
	 */
	private boolean scrolledToEnd = true; // 是否滚动到最后
	/**
	 * Set when a message arrives while the user is scrolled up; the list is not refreshed until a
	 * SCROLLED_TO_BOTTOM broadcast clears it.
	 */
	private boolean hasUnseenMessage = false; // 是否有未游览的一对一聊天消息
	/**
	 * Position just past the last visible row (first visible plus visible count), compared with
	 * totalItemCount to detect the bottom.
	 */
	private int lastVisibleIndex = 0; // 最后得见的item的索引
	private int totalItemCount = 0; // 总共item的数量

	/**
	 * Static and holding only a weak reference, so delayed or queued messages do not keep a
	 * finished activity from being collected.
	 */
	static class ChatHandler extends Handler {

		WeakReference<OneChatActivityNew> mActivityReference;

		public ChatHandler(OneChatActivityNew activity) {
			mActivityReference = new WeakReference<OneChatActivityNew>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final OneChatActivityNew activity = mActivityReference.get();

			// If the activity has already been collected the message is dropped silently.
			if (activity != null) {
				// 播放的时候停止其它播放
				activity.stopMediaPlayback();

				// Every message first stops any voice playback and restores its animation, before
				// the what code is examined.
				switch (msg.what) {
				// what 1 with an obj means the send succeeded and obj carries the message text at
				// index 0 and its time at index 1.
				case 1:
					if (msg.obj != null) {
						EvvoVio.circleLog(activity.logTag, "发送服务器成功");

						// Marks that a session update is needed when the user leaves.
						activity.hasPendingSend = true;

						String[] messageArray = (String[]) msg.obj;

						activity.lastMessage = messageArray[0];
						activity.lastTime = messageArray[1];

					} else {
						EvvoVio.circleLog(activity.logTag, "开始向服务器发送消息");

						// what 1 without an obj means a send has started; the list is redrawn and
						// jumped to the end so the outgoing message shows at once.
						if (activity.chatAdapter != null && activity.messageList != null) {

							activity.chatAdapter.notifyDataSetChanged();
							activity.messageList.setSelection(activity.chatAdapter.getCount());

						}
					}
					break;
				// A failed send still records its text and time when an obj is present, so the
				// session preview can show it on exit.
				case -1:
					if (msg.obj != null) {
						activity.hasPendingSend = true;
						String[] messageArray = (String[]) msg.obj;

						activity.lastMessage = messageArray[0];
						activity.lastTime = messageArray[1];
					}
					EvvoVio.circleLog(activity.logTag, "发送服务器失败");

					break;
				// Used by the expression button, which posts this 200 ms after opening the panel
				// so the list is redrawn and moved to the end once the layout has shrunk.
				case 2:
					if (activity.chatAdapter != null) {

						activity.chatAdapter.notifyDataSetChanged();
						activity.messageList.setSelection(activity.chatAdapter.getCount());
					}
					break;
				default:
					break;
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets the flag that, when it reads "1" on exit, makes the back handlers delete this
		// session row.
		PreferenceUtils.putString(this, "deleteMsg", "0");

		// Fresh launch: the peer comes from the starting intent.
		if (savedInstanceState == null) {
			chatUserId = getIntent().getStringExtra("userId");
			chatShowName = getIntent().getStringExtra("showName");

			// Without a userId extra the peer is taken from the "noticeTempId" preference; the
			// title then falls back to the raw id when ChatGroupManager has no name for it.
			if (chatUserId == null) {
				chatUserId = PreferenceUtils.getString(this, "noticeTempId");
				chatShowName = ChatGroupManager.getInstance().getShowName(chatUserId);

				if (chatShowName == null) {
					chatShowName = chatUserId;
				}
			}

		} else {

			// Recreation path: every key read here must match a key written in
			// onSaveInstanceState.
			logTag = "OneChatActivity";
			doubleTapInterval = 500;

			chatUserId = savedInstanceState.getString("mUserID");
			chatShowName = savedInstanceState.getString("showName");

			doubleTapFlag = savedInstanceState.getBoolean("flag_doubletouch");
			lastClickTime = savedInstanceState.getLong("lastClickTime");

			hasPendingSend = savedInstanceState.getBoolean("flag");

			lastMessage = savedInstanceState.getString("lastMessage");
			lastTime = savedInstanceState.getString("lastTime");

			picCount = savedInstanceState.getInt("numPic");
			// Given a default so a missing key yields an empty path rather than null.
			cameraImagePath = savedInstanceState.getString("cameraImagePath", "");

			scrolledToEnd = savedInstanceState.getBoolean("scollerFlag");
			hasUnseenMessage = savedInstanceState.getBoolean("messageFlag");

			lastVisibleIndex = savedInstanceState.getInt("end");
			totalItemCount = savedInstanceState.getInt("allCount");
		}

		setContentView(R.layout.new_chat_activity);

		// Must exist before setupListeners, which passes it to the send helpers.
		messageHandler = new ChatHandler(this);

		// Registered before the views exist; the receiver branches check chatAdapter and
		// messageList for null before touching them.
		registerReceivers();

		initViews();

		// Depends on initViews having assigned every view field, since it dereferences them
		// without null checks.
		setupListeners();

		registerImageListener();

	}

	/**
	 * 刷新消息列表
	 */
	public void refreshMessages() {

		// Reloads the conversation data and jumps to the end; it does not notify the adapter
		// itself.
		OneChatDataManager.getInstance().initOneChatData(chatUserId);

		if (messageList != null && chatAdapter != null) {
			messageList.setSelection(chatAdapter.getCount());
		}

	}

	/**
	 * 将会话里的消息设置为已读状态
	 */
	private void markSessionRead(final String mUserID) {

		// The database update runs on the shared pool thread, and the broadcast is sent only after
		// it finishes so that receivers read the updated read state.
		MyThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {

				// 将数据库会话中消息的状态设为已读
				DBManager.markMessagesRead(mUserID);

				Intent intent = new Intent("com.yx.straightline.msg_change");
				sendBroadcast(intent);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(@android.support.annotation.NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys here are the ones onCreate reads back; renaming one on either side loses that value
		// on recreation.
		outState.putString("mUserID", chatUserId);
		outState.putString("showName", chatShowName);

		outState.putBoolean("flag_doubletouch", doubleTapFlag);
		outState.putLong("lastClickTime", lastClickTime);

		outState.putBoolean("flag", hasPendingSend);

		outState.putString("lastMessage", lastMessage);
		outState.putString("lastTime", lastTime);

		outState.putInt("numPic", picCount);
		outState.putString("cameraImagePath", cameraImagePath);

		outState.putInt("end", lastVisibleIndex);
		outState.putInt("allCount", totalItemCount);

		outState.putBoolean("scollerFlag", scrolledToEnd);
		outState.putBoolean("messageFlag", hasUnseenMessage);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Passes this activity's own class name to ActivityCollector.finishAll each time the
		// screen resumes.
		ActivityCollector.getInstance().finishAll(getComponentName().getClassName());

		// Paired with stop in onPause, so the network watcher runs only while this screen is in
		// the foreground.
		NetworkStateWatcher.getInstance(getApplicationContext()).start();

	}

	@Override
	protected void onPause() {
		super.onPause();

		NetworkStateWatcher.getInstance(getApplicationContext()).stop();

	}

	@Override
	protected void onStop() {
		// Runs on every stop, and again from onDestroy, so messages received while the screen was
		// visible end up marked read.
		super.onStop();

		// 将会话里的消息设置为已读状态
		markSessionRead(chatUserId);

	}

	/**
	 * 初始化各按钮控件
	 */
	private void initViews() {

		// 返回按钮
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_title_back);

		// 好友资料
		ImageView profileButton = (ImageView) findViewById(R.id.btn_get_lookdetail);
		// The profile icon is hidden by default in the shared title layout, so it is shown here;
		// taps are handled by the surrounding profileLayout.
		profileButton.setVisibility(View.VISIBLE);
		profileButton.setBackgroundResource(R.drawable.look_friend_noinfo_new);

		// 用户资料
		RelativeLayout profileLayout = (RelativeLayout) findViewById(R.id.ll_click);
		profileLayout.setOnClickListener(this);

		backLayout.setOnClickListener(this);

		// 标题文字
		titleText = (TextView) findViewById(R.id.tv_title);

		// 聊天记录列表
		messageList = (ListView) findViewById(R.id.msg_listView);

		// 显示表情的按钮
		ImageView expressButton = (ImageView) findViewById(R.id.show_express);
		expressButton.setOnClickListener(this);

		// 表情视图
		expressionView = (ShowExpressView) findViewById(R.id.expression_child_grid);

		// 发送更多按钮
		moreButton = (ImageView) findViewById(R.id.btn_sendMore);
		moreButton.setOnClickListener(this);
		// The drawable id stored as the tag records the button's mode; onClick compares the tag
		// with new_more or new_send to decide between toggling the panel and sending text.
		moreButton.setTag(R.drawable.new_more);

		// 发送更多布局
		moreLayout = (LinearLayout) findViewById(R.id.LL_more);

		// 显示语音的按钮
		voiceButton = (ImageView) findViewById(R.id.btn_showVoice);
		voiceButton.setOnClickListener(this);
		// Same tag scheme: new_voice means text mode is showing, new_input means the record button
		// is showing.
		voiceButton.setTag(R.drawable.new_voice);

		// 录音
		recordButton = (RecordButton) findViewById(R.id.btn_recordVoice);

		// 输入框
		inputEditText = (EditText) findViewById(R.id.input_text);
		// Starts unfocusable so the soft keyboard does not open on entry; the input's touch
		// listener turns focus back on.
		inputEditText.setFocusable(false);

		// 发送图片 拍照片
		LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.ll_send_image_camera);
		cameraLayout.setOnClickListener(this);
		// 发送图片 从相册选取
		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.ll_send_image);
		imageLayout.setOnClickListener(this);

		// 发送红包
		LinearLayout redpacketLayout = (LinearLayout) findViewById(R.id.ll_send_read);
		redpacketLayout.setOnClickListener(this);

		// Only the refresh spinner is used; its listener stops it immediately and loads nothing.
		refreshLayout = (PullRefreshLayout) findViewById(R.id.swipeRefreshLayout);

	}

	/**
	 * 给各按钮控件设置监听器
	 */
	private void setupListeners() {

		// Loads messages and the voice cache before the adapter is built, so the first draw
		// already has data.
		OneChatDataManager.getInstance().initOneChatData(chatUserId);
		VoiceModelManager.VoiceCache.getInstance().load(chatUserId);

		// If getIndexBeans returns null no adapter is created, and later refreshes skip their
		// adapter branches because of their null checks.
		if (OneChatDataManager.getInstance().getIndexBeans() != null && messageList != null) {
			chatAdapter = new OneChatAdapter(this, OneChatDataManager.getInstance().getIndexBeans(), (MyListView) messageList);
			messageList.setAdapter(chatAdapter);
			// A selection at the item count moves the list to its end, showing the newest message;
			// the same call is used after every refresh.
			messageList.setSelection(chatAdapter.getCount());
		}

		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Cancels the pull gesture immediately so the spinner never stays visible.
				refreshLayout.setRefreshing(false);

			}
		});

		// 聊天记录列表监听器
		messageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the list closes both panels and drops input focus; returning false lets
				// the list still scroll and handle clicks.
				inputEditText.setFocusable(false);

				expressionView.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);

				return false;
			}
		});

		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// When scrolling stops at the bottom, the broadcast is caught by this activity's
				// own receiver, which then shows any messages held back.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (lastVisibleIndex == totalItemCount) {
						Intent intent = new Intent(BroadcastActions.SCROLLED_TO_BOTTOM);
						sendBroadcast(intent);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// For example, with first visible row 15, 5 visible rows and 20 items, this gives
				// 20, which equals the total, so scrolledToEnd becomes true.
				lastVisibleIndex = visibleItemCount + firstVisibleItem;
				OneChatActivityNew.this.totalItemCount = totalItemCount;

				// 判断是否在聊天列表底部
				scrolledToEnd = visibleItemCount + firstVisibleItem == totalItemCount;

			}
		});

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (chatShowName != null) {
			titleText.setText(chatShowName);
		}

		// 表情监听器
		expressionView.setMySelectExpress(new ShowExpressView.ExpressSelectListener() {

			/**
			 * 表情被选中
			 */
			@Override
			public void onExpressSelected(ExpressItem expressItem) {
				// Expressions are sent immediately as type "04" messages; nothing is inserted into
				// the text box.
				if (expressItem != null) {

					if (NetWorkIsAvailable.isInternetConnected(OneChatActivityNew.this)) {
						// 获取当前毫秒
						long currentMills = Calendar.getInstance().getTimeInMillis();

						// 如果点击间隔小于预设间隔
						if (currentMills - lastClickTime <= doubleTapInterval) {
							doubleTapFlag = true;
						} else {
							doubleTapFlag = false;
						}

						// For example, an expression sent at 10000 ms sets lastClickTime; a tap at
						// 10300 gives 300, which is within 500, so it is dropped; a tap at 10600
						// is sent.
						if (!doubleTapFlag) {

							String type = expressItem.getType();
							int expressCode;

							// Each expression set gets its own code range: type "1" uses the index
							// as is, "2" adds 1000, "3" adds 2000, and any other type gives 0.
							if ("1".equals(type)) {
								expressCode = expressItem.getIndex();

							} else if ("2".equals(type)) {
								expressCode = expressItem.getIndex() + 1000;

							} else if ("3".equals(type)) {
								expressCode = expressItem.getIndex() + 2000;

							} else {
								expressCode = 0;
							}

							// The addition happens before the string concatenation, so type "2"
							// with index 5 gives 1005, which is sent as "1006"; the expression
							// name goes as the second payload field.
							new CSendMessageToOneChat(getApplicationContext(), messageHandler,
									UserPrefs.getInstance().getString(null, "USERID"), chatUserId,
									expressCode + 1 + "", expressItem.getName(), "04").excute();

							// Set only after a send, so the double-tap window is measured from the
							// last sent expression.
							lastClickTime = currentMills;

						}
					} else {
						EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
					}

				}
			}
		});

		inputEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Re-enables focus that initViews and the list touch listener turn off, and closes
				// both panels so the keyboard has room.
				inputEditText.setFocusable(true);
				inputEditText.setFocusableInTouchMode(true);

				moreButton.setBackgroundResource(R.drawable.new_more);
				moreButton.setTag(R.drawable.new_more);

				moreLayout.setVisibility(View.GONE);
				expressionView.setVisibility(View.GONE);

				inputEditText.requestFocus();

				// Puts the more/send button back into the mode that matches the current text,
				// since closing panels may have left it in the wrong one.
				if (inputEditText.getText().toString().trim().length() > 0) {

					moreButton.setBackgroundResource(R.drawable.new_send);
					moreButton.setTag(R.drawable.new_send);

				} else {

					moreButton.setBackgroundResource(R.drawable.new_more);
					moreButton.setTag(R.drawable.new_more);

				}
				return false;
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Checks raw length, so whitespace-only text shows the send icon, while the send
				// branch in onClick trims it and sends nothing.
				if (s.length() > 0) {
					moreButton.setBackgroundResource(R.drawable.new_send);
					moreButton.setTag(R.drawable.new_send);

				} else {
					moreButton.setBackgroundResource(R.drawable.new_more);
					moreButton.setTag(R.drawable.new_more);

				}
			}
		});

		inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On focus loss the keyboard is hidden in both cases; only text that is empty
				// after trimming is cleared.
				if (!hasFocus) {
					if (inputEditText.getText().toString().trim().length() > 0) {
						InputMethodManager inputMethodManager = (InputMethodManager) OneChatActivityNew.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
					} else {
						// Clearing whitespace-only text also fires afterTextChanged, which puts
						// the button back to the new_more icon.
						inputEditText.setText("");
						InputMethodManager inputMethodManager = (InputMethodManager) OneChatActivityNew.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
					}
				}

			}
		});

		recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int recordTime) {
				// An empty or null path means nothing was recorded, so nothing is sent.
				if (audioPath != null && audioPath.length() > 0) {

					if (NetWorkIsAvailable.isInternetConnected(OneChatActivityNew.this)) {
						EvvoVio.circleLog(logTag, "一对一聊天，录音完成");
						// Voice goes out as type "03", with the record time as the text field and
						// the audio file path as the payload.
						new SendImageMessage(OneChatActivityNew.this, messageHandler, UserPrefs.getInstance()
								.getString(null, "USERID"), chatUserId, String.valueOf(recordTime), audioPath, "03", 0)
								.send();
					} else {
						EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
					}
				}
			}
		});
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		receiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter();
		// Each action registered here has a matching branch in ChatReceiver; an action added here
		// without a branch is received and ignored.
		filter.addAction(BroadcastActions.NEW_MESSAGE);

		filter.addAction(BroadcastActions.MESSAGE_STATE_CHANGED);

		filter.addAction(BroadcastActions.RED_PACKET_SENT);

		filter.addAction(BroadcastActions.USER_MESSAGES_CHANGED);

		filter.addAction(BroadcastActions.SCROLLED_TO_BOTTOM);

		// These actions are plain strings rather than BroadcastActions constants and must match
		// exactly the strings the senders use.
		filter.addAction("FriendInfoChanged");
		filter.addAction("DeleteFriendInfo");
		filter.addAction("PopupListManager.TextMsg");
		filter.addAction("PopupListManager.deleteOneMessage");
		filter.addAction("MyShareActivity.oneChatShare");

		registerReceiver(receiver, filter);
	}

	/**
	 * 注销广播接收器
	 */
	private void unregisterReceivers() {
		// Guarded so that unregistering before registration does not call unregisterReceiver with
		// null.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 点击手机返回按钮的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, @android.support.annotation.NonNull KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Same exit path as the title back button: rebuild the session preview, then delete
			// the row if "deleteMsg" has been set to "1".
			if (hasPendingSend) {
				EvvoVio.circleLog(logTag, "自己发送消息了");

				updateSessionRecord();

				String delete = PreferenceUtils.getString(this, "deleteMsg");
				if ("1".equals(delete)) {
					SessionDBManage.deleteSession(chatUserId);
				}
			}

			// The key event is still passed to super after finish.
			ActivityCollector.getInstance().removeActivity(this);
			finish();

		}

		// Other keys fall through unchanged.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册界面内部按钮的点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/** 返回按钮 **/
		case R.id.ll_title_back:
			// The title back button also hides the soft keyboard before finishing, which the
			// hardware back path does not do.
			ActivityCollector.getInstance().removeActivity(this);
			expressionView.setVisibility(View.GONE);

			if (hasPendingSend) {
				EvvoVio.circleLog(logTag, "自己发送消息了");

				updateSessionRecord();

				String delete = PreferenceUtils.getString(this, "deleteMsg");
				if ("1".equals(delete)) {
					SessionDBManage.deleteSession(chatUserId);
				}
			}

			// Takes the keyboard service from the input's context rather than the cached
			// inputMethodManager field.
			InputMethodManager inputManager = (InputMethodManager) inputEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

			finish();

			break;

		/** 好友资料 **/
		case R.id.ll_click:
			expressionView.setVisibility(View.GONE);
			Intent intent = new Intent(this, NewShowOtherInfo.class);
			intent.putExtra("userId", chatUserId);
			intent.putExtra("state", "0");
			startActivity(intent);

			break;

		/** 发送更多按钮 **/
		case R.id.btn_sendMore:
			// In more mode the button toggles the panel and forces text input back, closing the
			// record button, the expression panel and the keyboard.
			if (R.drawable.new_more == (int) moreButton.getTag()) {

				if (moreLayout.getVisibility() == View.GONE) {
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
				}

				// Resets the voice button to text mode so its tag matches the now visible input
				// box.
				voiceButton.setBackgroundResource(R.drawable.new_voice);
				voiceButton.setTag(R.drawable.new_voice);

				recordButton.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);

				inputEditText.setFocusable(true);
				inputEditText.requestFocus();

				expressionView.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

				moreButton.setTag(R.drawable.new_more);

			} else if (R.drawable.new_send == (int) moreButton.getTag()) {

				// In send mode the text is sent as type "01", with PathUtil.getTextMsgPath built
				// from the current time in milliseconds as the last payload field.
				if (NetWorkIsAvailable.isInternetConnected(this)) {
					// 发送文本消息
					Long sendTime = System.currentTimeMillis();
					String message = inputEditText.getText().toString().trim();

					// Text that is empty after trimming sends nothing and stays in the box.
					if (message.length() >= 1) {

						new CSendMessageToOneChat(getApplicationContext(), messageHandler,
								UserPrefs.getInstance().getString(null, "USERID"), chatUserId, message,
								PathUtil.getTextMsgPath(String.valueOf(sendTime)), "01").excute();

						// Clearing the box also fires afterTextChanged, which switches the button
						// back to the new_more icon and tag.
						inputEditText.setText("");

						moreButton.setTag(R.drawable.new_more);
					}
				} else {
					EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
				}
			}

			break;

		/** 显示语音的按钮 **/
		case R.id.btn_showVoice:

			// Switches to recording: hides the keyboard and input box and shows the record button.
			if (R.drawable.new_voice == (int) voiceButton.getTag()) {

				inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

				inputEditText.setVisibility(View.GONE);

				voiceButton.setBackgroundResource(R.drawable.new_input);
				recordButton.setVisibility(View.VISIBLE);

				voiceButton.setTag(R.drawable.new_input);

			} else if (R.drawable.new_input == (int) voiceButton.getTag()) {

				// Switches back to typing and opens the keyboard on the input box.
				inputEditText.setVisibility(View.VISIBLE);
				inputEditText.requestFocus();

				inputMethodManager.showSoftInput(inputEditText, 0);

				voiceButton.setBackgroundResource(R.drawable.new_voice);
				recordButton.setVisibility(View.GONE);

				voiceButton.setTag(R.drawable.new_voice);
			}

			// Either way both panels are closed so only one input surface is showing.
			moreLayout.setVisibility(View.GONE);
			expressionView.setVisibility(View.GONE);

			break;

		/** 发送图片 拍照 **/
		case R.id.ll_send_image_camera:

			// The returned path is kept in the field, and in saved state, so onActivityResult can
			// send the photo even if the activity was recreated while the camera was open.
			cameraImagePath = FileUtil.takePhoto(this);
			break;

		/** 发送图片 从相册选取 **/
		case R.id.ll_send_image:

			Intent album = new Intent();

			// Starts the picture picker through FileUtil with an empty intent.
			FileUtil.StartPickPictureTotalActivity(this, album);

			break;

		/** 显示表情的按钮 **/
		case R.id.show_express:
			try {

				moreLayout.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

				if (expressionView != null) {
					// Opening the panel forces text mode, since the panel sits under the input
					// row, then schedules a list refresh.
					if (expressionView.getVisibility() == View.GONE) {

						expressionView.setVisibility(View.VISIBLE);
						inputEditText.setVisibility(View.VISIBLE);

						voiceButton.setBackgroundResource(R.drawable.new_voice);
						recordButton.setVisibility(View.GONE);
						voiceButton.setTag(R.drawable.new_voice);

						// what 2 after 200 ms redraws and scrolls the list once the panel has
						// taken its space.
						messageHandler.sendEmptyMessageDelayed(2, 200);
					} else {
						expressionView.setVisibility(View.GONE);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		/** 发送红包 **/
		case R.id.ll_send_read:
			// The red packet screen gets type 0 and the peer id; its result comes back as a
			// RED_PACKET_SENT broadcast.
			if (NetWorkIsAvailable.isInternetConnected(this)) {
				Intent intent2 = new Intent(this, SendRedPacketActivity.class);
				intent2.putExtra("type", 0);
				intent2.putExtra("userId", chatUserId);
				startActivity(intent2);
			} else {
				EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 注册处理拍照和图库返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled here, as the camera result; other codes go only to super.
		switch (requestCode) {

		/** 处理拍照获取到的路径 **/
		case 1:
			// A cancelled capture leaves cameraImagePath set but sends nothing.
			if (resultCode == RESULT_OK) {
				sendCapturedImage(cameraImagePath);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发送拍照的照片
	 */
	private void sendCapturedImage(String imagePath) {
		// Ignores a null or empty path, for example when no capture path was recorded.
		if (imagePath != null && imagePath.length() > 0) {
			EvvoVio.circleLog("Test", "拍照的路径= " + imagePath);

			this.sendImageMessage(imagePath, 0);
		}
	}

	/**
	 * 发送普通图片(或长图)
	 */
	private void sendImageMessage(String imagePath, int imageType) {
		EvvoVio.circleLog(logTag, "一对一聊天，开始发送图片消息");
		// Images go out as type "02" with an empty text field and the given image type; camera
		// photos pass 0.
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			new SendImageMessage(this, messageHandler, UserPrefs.getInstance().getString(null, "USERID"), chatUserId,
					"", imagePath, "02", imageType).sendImage();
		} else {
			EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
		}
	}

	/**
	 * 发送普通图片(或长图)-带扩展
	 */
	private void sendImageMessageWithExtra(String imagePath, int imageType, String extra) {
		EvvoVio.circleLog(logTag, "一对一聊天，开始发送图片消息");
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			// Same as sendImageMessage, plus an extra string, which the ChatNotifier listener
			// fills with the image's running number.
			new SendImageMessage(this, messageHandler, UserPrefs.getInstance().getString(null, "USERID"), chatUserId,
					"", imagePath, "02", imageType, extra).sendImage();
		} else {
			EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
		}
	}

	/**
	 * 发送长图
	 */
	private void sendPendingImage() {
		// Sends pendingImagePath with image type 1 and the current picCount as its extra.
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			EvvoVio.circleLog("Test", "发送的路径 = " + pendingImagePath);
			new SendImageMessage(this, messageHandler, UserPrefs.getInstance().getString(null, "USERID"), chatUserId,
					"", pendingImagePath, "02", 1, picCount + "").sendImage();
		} else {
			EvvoVio.circleToast("OneChatActivityNew", "请检查网络");
		}
	}

	/**
	 * 注销 Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistered first so that no broadcast runs against the caches cleared below.
		unregisterReceivers();

		// Hides the keyboard and releases the input manager only when both were created, which
		// setupListeners and initViews do.
		if (inputEditText != null && inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

			KeyboardUtils.release(this, inputMethodManager);
		}

		// Stops playback so audio does not continue after the screen is gone.
		AlarmPlayer.getInstance().stop();

		// 将会话里的消息设置为已读状态
		markSessionRead(chatUserId);

		// 清理会话消息列表
		OneChatDataManager.getInstance().getIndexBeans().clear();

		// 清理语音缓存
		VoiceModelManager.VoiceCache.getInstance().getList().clear();

		ChatCache.getInstance().clear();

		// 清除glide的内存缓存
		com.bumptech.glide.Glide.get(getApplicationContext()).clearMemory();

		// 释放Chat相关缓存
		releaseChatCaches();

		// 清除表情缓存
		ExpressSettings.getInstance().clearCache();

		// The shared singletons' listeners and callbacks are set to null so they cannot call back
		// into this destroyed activity.
		HeadImageManager.getInstance().setTransmitListener((TransmitListener) null);

		HeadImageManager.getInstance().setTransmitCallback((TransmitCallback) null);

		ChatNotifier.getInstance().setListener(null);
	}

	/**
	 * 注册长图的通知器
	 */
	private void registerImageListener() {
		// Each image path delivered by ChatNotifier is numbered and sent on the executor from
		// AudioUtils.RecorderHolder.getInstance(1), not on the calling thread.
		ChatNotifier.getInstance().setListener(new OnMessageListener() {

			@Override
			public void onMessage(String imagePath) {

				pendingImagePath = imagePath;
				final String path = imagePath;
				// Pre-increment, so the first image is numbered 1; for example, the third delivery
				// sends extra "3". The value is copied to a final local so the runnable sees this
				// image's number.
				final int count = ++picCount;

				// The path and count are captured before execute, so a later delivery that changes
				// the fields does not alter this send.
				AudioUtils.RecorderHolder.getInstance(1).execute(new Runnable() {
					@Override
					public void run() {
						sendImageMessageWithExtra(path, 1, count + "");

						// The holder's semaphore is released after each send finishes.
						AudioUtils.RecorderHolder.getInstance(1).getSemaphore().release();
					}
				});

			}
		});

	}

	/**
	 * 更新会话记录
	 */
	private void updateSessionRecord() {

		Cursor cursor = null;
		// The owner id is read from PreferenceUtils here, while the send calls read it from
		// UserPrefs.
		String session_userId = PreferenceUtils.getString(this, "USERID");
		String mMessageType = "";

		try {
			// Takes the type and time of the newest stored message for this peer; if there is no
			// row, lastTime keeps the value set by the handler or a broadcast.
			cursor = DBManager.queryLastMessage(chatUserId);
			if (cursor.moveToFirst()) {
				mMessageType = cursor.getString(cursor.getColumnIndex("messageType"));
				// The time string is then used as the key to look up the message body in the
				// per-type tables below.
				lastTime = cursor.getString(cursor.getColumnIndex("time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// An empty or null time means no message is known, and the preview becomes two spaces.
		if (lastTime != null && lastTime.length() > 0) {
			// Each message type is turned into preview text: text is read from the table, images
			// and voice get fixed tags, expressions are formatted, red packets depend on the
			// sender, and shares show their title.
			if ("01".equals(mMessageType)) {
				try {
					cursor = DBManager.queryTextMessage(lastTime);
					if (cursor.moveToFirst()) {
						lastMessage = cursor.getString(cursor.getColumnIndex("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			} else if ("02".equals(mMessageType)) {
				lastMessage = "[图片]";
			} else if ("03".equals(mMessageType)) {
				lastMessage = "[语音]";
			} else if ("04".equals(mMessageType)) {
				String message = "";
				String type = "";
				try {
					cursor = ExpressionDBManager.queryOneChatExpressionMsg(lastTime);
					if (cursor.moveToFirst()) {
						message = cursor.getString(cursor.getColumnIndex("message"));
						type = cursor.getString(cursor.getColumnIndex("type"));
						// Type "1" expressions are stored one lower than the code passed to the
						// formatter, so a stored "4" is formatted as "5"; an unparsable value is
						// formatted unchanged.
						if ("1".equals(type)) {
							try {
								message = (Integer.parseInt(message) + 1) + "";
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						lastMessage = ExpressTextFormatter.getInstance().format(message, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			} else if ("05".equals(mMessageType)) {
				// 红包
				try {
					cursor = RedPacketDBManager.queryOneChatRedPacketMsg(lastTime);
					if (cursor.moveToFirst()) {
						String userId = cursor.getString(cursor.getColumnIndex("userIdA"));
						// The sender column is compared with the logged-in id to choose between
						// the sent and received red packet text.
						if (userId.equals(UserPrefs.getInstance().getString(null, "USERID"))) {

							lastMessage = "你发出了一个红包";
						} else {

							lastMessage = "你收到了一个红包";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			} else if ("07".equals(mMessageType) || "08".equals(mMessageType)) {
				// 链接共享
				try {
					cursor = ChatShareDBManager.queryOneChatShareByTime(lastTime);
					if (cursor.moveToFirst()) {
						String shareTitle = cursor.getString(cursor.getColumnIndex("shareTitle"));
						// Types "07" and "08" both show the share title behind the link tag.
						lastMessage = "[链接]" + shareTitle;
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
			lastMessage = "  ";
		}

		SessionInfo sessionInfo = new SessionInfo();
		sessionInfo.setSessionId(chatUserId);
		sessionInfo.setUserId(session_userId);
		sessionInfo.setSessionType("0");
		// The session's message type is always written as "01", whatever the type of the last
		// message was.
		sessionInfo.setMessageType("01");
		sessionInfo.setLastMessage(lastMessage);
		sessionInfo.setUnreadCount("0");
		sessionInfo.setTime(lastTime);
		sessionInfo.setHeadImageUrl("");
		sessionInfo.setRemark("");
		sessionInfo.setExtra("");

		// Inserts a new session row only when none exists for this peer; otherwise only the
		// preview text, owner, time and type are updated.
		if (SessionDBManage.isSessionMissing(chatUserId)) {
			SessionDBManage.insertSession(sessionInfo);

		} else {
			SessionDBManage.updateSessionMessageAndTime(chatUserId, lastMessage, session_userId, lastTime, "01");

		}

		// 更新会话界面
		Intent intent = new Intent("com.yx.straightline.msg_change");
		// Sent through the application context so the session list refreshes even as this activity
		// is finishing.
		MainApplication.getInstance().sendBroadcast(intent);

	}

	/**
	 * Stops the current voice animation and any playing audio, then restores the icon of the row
	 * whose tag is stored in the "MediaPlayerTag" preference.
	 */
	private void stopMediaPlayback() {
		VoiceAnimationManage.getInstance().stopAnimation();
		if (AlarmPlayer.getInstance().isPlaying()) {
			AlarmPlayer.getInstance().stop();
		}

		// 停止动画
		String mImageType = PreferenceUtils.getString(this, "imageType");
		String mTag = PreferenceUtils.getString(this, "MediaPlayerTag");
		// The icon is found by tag among the list's current child views, so it is null when that
		// row has scrolled out of view and only the playback is stopped.
		ImageView imgView = (ImageView) messageList.findViewWithTag(mTag);
		if (imgView != null) {
			// The "imageType" preference picks the animation to restore: "0" for text voice, "1"
			// for right and "2" for left; any other value is only logged.
			if ("0".equals(mImageType)) {
				VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(imgView);
			} else if ("1".equals(mImageType)) {
				VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(imgView);

			} else if ("2".equals(mImageType)) {
				VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(imgView);
			} else {
				EvvoVio.circleLog(logTag, "类型不对");
			}
		}
	}

	/**
	 * 销毁这个界面中的一些缓存
	 */
	private void releaseChatCaches() {

		// Clears the shared chat managers; called on destroy and after a single message is
		// deleted.
		ChatPhotoManager.getInstance().clear();

		ChatSearchManager.getInstance().clear();

		ShareCard.getInstance().clear();

		ChatDraftManager.getInstance().clear();

		ChatRecordManager.getInstance().clear();

		ChatShareManager.getInstance().clear();
	}

	/**
	 * Inner class, so every branch reads and writes this activity's fields directly.
	 */
	class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			EvvoVio.circleLog(logTag, "一对一聊天，接受到广播");

			String act = intent.getAction();

			// A new message always reloads the data, but the adapter is only notified when the
			// user is already at the bottom.
			if (BroadcastActions.NEW_MESSAGE.equals(act)) {
				/** 接受到了消息、更新列表 **/
				OneChatDataManager.getInstance().initOneChatData(chatUserId);

				stopMediaPlayback();

				// At the bottom the new message is shown and scrolled to at once.
				if (scrolledToEnd) {
					hasUnseenMessage = false;
					if (chatAdapter != null) {

						chatAdapter.notifyDataSetChanged();

						messageList.setSelection(chatAdapter.getCount());
					}
				} else {
					// Scrolled up: the data is reloaded but the visible list is left as it is, so
					// the user's position does not jump.
					hasUnseenMessage = true;
				}
			} else if (BroadcastActions.SCROLLED_TO_BOTTOM.equals(act)) {
				// Fired by this activity's own scroll listener; shows messages held back while the
				// user was scrolled up.
				if (hasUnseenMessage) {
					hasUnseenMessage = false;

					if (chatAdapter != null && messageList != null) {
						chatAdapter.notifyDataSetChanged();
						messageList.setSelection(chatAdapter.getCount());
					}

				}

				// Set here as well as in onScroll, so the next message refreshes immediately.
				scrolledToEnd = true;
			} else if (BroadcastActions.MESSAGE_STATE_CHANGED.equals(act)) {
				// A status change, such as a send result, reloads and redraws the whole
				// conversation.
				OneChatDataManager.getInstance().initOneChatData(chatUserId);

				if (chatAdapter != null && messageList != null) {
					chatAdapter.notifyDataSetChanged();

					messageList.setSelection(chatAdapter.getCount());
				}

			} else if (BroadcastActions.RED_PACKET_SENT.equals(act)) {
				/** 发送红包 **/

				hasPendingSend = true;
				// Only the preview text and time are recorded; the list is not reloaded in this
				// branch.
				lastMessage = "你发送了一个红包";
				lastTime = intent.getStringExtra("time");

			} else if (BroadcastActions.USER_MESSAGES_CHANGED.equals(act)) {
				// Only a change for the peer shown on this screen reloads the list.
				String userId = intent.getStringExtra("UserId");
				if (userId.equals(chatUserId)) {

					// 如果userId和当前chatRoomId相等则刷新聊天界面
					OneChatDataManager.getInstance().initOneChatData(chatUserId);

					if (chatAdapter != null && messageList != null) {
						chatAdapter.notifyDataSetChanged();

						messageList.setSelection(chatAdapter.getCount());
					}

				}

			} else if ("FriendInfoChanged".equals(act)) {
				// 用户修改了好友的备注
				if (titleText != null) {
					// Reads the display name again from ChatGroupManager, falling back to the raw
					// id when it has none.
					if (ChatGroupManager.getInstance().getShowName(chatUserId) != null) {
						titleText.setText(ChatGroupManager.getInstance().getShowName(chatUserId));
					} else {
						titleText.setText(chatUserId);
					}

				}

			} else if ("DeleteFriendInfo".equals(act)) {
				// 删除好友
				String userId = intent.getStringExtra("userId");

				// Closes the screen when the deleted friend is the current peer; other ids are
				// ignored.
				if (chatUserId.equals(userId)) {
					finish();
				}
			}

			else if ("PopupListManager.TextMsg".equals(act)) {
				// Reloads and redraws after a text message action from the popup list.
				OneChatDataManager.getInstance().initOneChatData(chatUserId);
				if (chatAdapter != null && messageList != null) {
					chatAdapter.notifyDataSetChanged();
					messageList.setSelection(chatAdapter.getCount());
				}

			} else if ("PopupListManager.deleteOneMessage".equals(act)) {
				// 删除一条消息
				releaseChatCaches();

				// Caches are cleared before the reload so no entry refers to the deleted message.
				OneChatDataManager.getInstance().initOneChatData(chatUserId);
				if (chatAdapter != null && messageList != null) {
					chatAdapter.notifyDataSetChanged();
					messageList.setSelection(chatAdapter.getCount());
				}

				// Forces a session rebuild on exit, because the deleted message may have been the
				// one shown in the preview.
				hasPendingSend = true;

			} else if ("MyShareActivity.oneChatShare".equals(act)) {
				// 一对一聊天页面中的分享

				if (chatAdapter != null && messageList != null) {
					// Redraws with the adapter's current data; this branch does not call
					// initOneChatData.
					chatAdapter.notifyDataSetChanged();
					messageList.setSelection(chatAdapter.getCount());
				}

				hasPendingSend = true;
				// The broadcast's "uniqueId" extra is stored as the session time and "recentMsg"
				// as the preview text.
				lastMessage = intent.getStringExtra("recentMsg");
				lastTime = intent.getStringExtra("uniqueId");
			}

		}
	}
}
