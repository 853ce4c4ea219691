/*
 * Runs a group chat screen. It reads the group id and display name from the launching intent and
 * binds a GroupChatAdapter to the index beans of the GroupChatDataManager singleton. The input bar
 * switches between text entry, voice recording, the "more" panel and the expression pager. Each
 * text, expression, picture or voice message goes to a send task along with MyHandler; on result
 * codes -1 and 1 the handler reloads the group data, refreshes the adapter and scrolls to the end,
 * and code 2 ends a pull-to-refresh. On destroy it updates the group's stored message info and
 * broadcasts a change so the message list can refresh.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CSendMessageToGroupChat;
import com.cyvatix.SendImageOrVoiceToGroupChatTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.SendRedPacketActivity;
import com.yx.straightline.ui.msg.model.ExpressionModel.ExpressViewPager;
import com.yx.straightline.ui.msg.multichat.GroupInfoActivity;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.FileUtil;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.RecordButton;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 群组聊天，里面包括发送图片，发送语音，文本信息，发送表情和红包，
 * 还有一个更多的布局，用于打开本地图片或者拍照
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {
	private MyListView mMsgListView;
	private EditText mChatEditText;
	private RecordButton mRecordButton;
	private ImageView sendMore;// 发送更多的按钮
	private ImageView mShowVioceBtn;
	private LinearLayout showMore;// 显示选着照相发送图片的布局
	private InputMethodManager mInputMethodManager;
	private LinearLayout mNetErrorView; // 网络异常提示
    private RelativeLayout showVoiceContainer;//显示录音按钮的容器
    private RelativeLayout sendContainer;//显示发送容器
    private RelativeLayout recodeVoiceContainer;//用来存放录音的按钮
	/**
	 * Static so the static MyHandler can log with the same tag as the activity.
	 */
	private static String Tag = "GroupChatActivity";

	/**
	 * True while the record button container replaces the text box; only the btn_showVoice click
	 * flips it.
	 */
	private boolean isVoice = false;
	/**
	 * Tracks whether the showMore panel is open and decides which icon sendMore shows.
	 */
	private boolean isLL_moreShowing = false; // 控制更多布局是否显示

	private String showName;

	private GroupChatAdapter adapter;
	/**
	 * Set by FileUtil.takePhoto on a camera click and read back in onActivityResult for request
	 * code 1; null there means no photo is sent.
	 */
	private String takePhonePath;// 拍照返回的路径
	private String groupId; // 会话ID
	private ExpressViewPager expressViewPager; // 表情
	
	private MyHandler handler;
	/**
	 * Recycled and set to null both in onActivityResult's finally block and in onDestroy, so the
	 * second place skips an already freed bitmap.
	 */
	private Bitmap resultBitmap;
	private TextView mTitle; // 昵称
	private NotifyDataSetChangedRecieve receiver;
	
	/**
	 * Milliseconds; an expression chosen within this time of the last sent one is dropped.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 500;  
	private boolean flag_doubletouch = false;
	/**
	 * Updated only when an expression is actually sent. Starting at 0 lets the first selection
	 * always pass.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Returns the "groupId" intent extra; it is null before onCreate runs or if the extra was
	 * absent.
	 */
	public String getGroupId() {
		return groupId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		EvvoVio.circleLog(Tag, "creat");
		
		// Created first because the record and expression listeners hand it to their send tasks to
		// post results back.
		handler = new MyHandler(this);
		
		// groupId must be read before initData, which loads this group's history right away.
		groupId = getIntent().getStringExtra("groupId");
		showName = getIntent().getStringExtra("showName");
		
		// Paired with unRegisterMyReceiver at the end of onDestroy.
		registerMyReceiver();
		
		 //初始化布局关联
		initView();
		
		//初始化数据
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Each time the screen comes to the front, the group's messages are marked with flag "1"
		// before the change broadcast below.
		DBManager.updateGroupChatIsReadOrSend(groupId,"1"); 
		
		ActivityCollector.getInstance().finishAll(getComponentName().getClassName());
		
			// 发送广播，让消息页面刷新
			Intent intent = new Intent("com.yx.straightline.msg_change");
			// Sent through the application context so the message page reloads after the flag
			// update above.
			MainApplication.getInstance().sendBroadcast(intent);
		   
	    
	}

	// KEYCODE_BACK
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hides the keyboard and finishes, then still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
		back.setOnClickListener(this);
		ImageView btn_get_checkinfo = (ImageView) findViewById(R.id.btn_get_lookdetail);
		// The group-info button is hidden in the shared layout by default and is shown here with
		// the group selector.
		btn_get_checkinfo.setVisibility(View.VISIBLE);
		btn_get_checkinfo.setBackgroundResource(R.drawable.selector_group_info);

		btn_get_checkinfo.setOnClickListener(this);
        //标题
		mTitle = (TextView) findViewById(R.id.tv_title);
		//显示消息列表的总布局
		mMsgListView = (MyListView) findViewById(R.id.msg_listView);
		// 表情
		expressViewPager = (ExpressViewPager) findViewById(R.id.expression_child_grid);
		ImageView send_collection = (ImageView) findViewById(R.id.send_collection);
		send_collection.setOnClickListener(this);
		
		
		//点击发送更多布局容器
		showMore = (LinearLayout) findViewById(R.id.LL_more);
		//布局容器
		showVoiceContainer = (RelativeLayout) findViewById(R.id.liear_btn_showVoice);
		//发送更多布局的按钮
		sendMore = (ImageView) findViewById(R.id.btn_sendMore);
		sendMore.setOnClickListener(this);

        //切换语音和文字输入的按钮
		mShowVioceBtn = (ImageView) findViewById(R.id.btn_showVoice);
		mShowVioceBtn.setOnClickListener(this);

		//网络布局
		mNetErrorView = (LinearLayout) findViewById(R.id.net_status_bar_top);
		sendContainer = (RelativeLayout)findViewById(R.id.liear_send);//发送按钮的容器
		//发送按钮
		Button mSendMsgBtn = (Button) findViewById(R.id.send);
		mSendMsgBtn.setOnClickListener(this);
		
		//发送拍照按钮
		LinearLayout cameraButton = (LinearLayout) findViewById(R.id.ll_send_image_camera);
		cameraButton.setOnClickListener(this);

		//发送本地图片按钮
		LinearLayout pictureButton = (LinearLayout) findViewById(R.id.ll_send_image);
		pictureButton.setOnClickListener(this);

		mChatEditText = (EditText) findViewById(R.id.input_text);
		// Starts unfocusable so the keyboard does not open with the screen; the text box's own
		// touch listener enables focus, and list touches remove it again.
		mChatEditText.setFocusable(false);
		// 初始化录音按钮
		recodeVoiceContainer = (RelativeLayout)findViewById(R.id.liear_btn_recordVoice);
		mRecordButton = (RecordButton) findViewById(R.id.btn_recordVoice);

		ImageView send_redpacket = (ImageView) findViewById(R.id.send_redpacket);
		send_redpacket.setOnClickListener(this);
	}

	private void initData() {
		//先去获得一组历史消息的数据更新
		GroupChatDataManager.getInstance().initGroupChatData(groupId);

		adapter = new GroupChatAdapter(this, GroupChatDataManager.getInstance()
				.getIndexBeans(), mMsgListView);

		mMsgListView.setAdapter(adapter);

		// Selecting position getCount() scrolls to the last row, the newest message.
		mMsgListView.setSelection(adapter.getCount());

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (showName != null) {
			mTitle.setText(showName);
		}

		// 下拉拉取聊天消息
		mMsgListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Loads with the extra argument 5, then posts message 2 after a fixed 1000 ms to
				// end the refresh, however long the load takes.
				GroupChatDataManager.getInstance().initGroupChatData(groupId, 5);
				handler.sendEmptyMessageDelayed(2, 1000);
			}
		});
		
		
		mMsgListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mChatEditText.setFocusable(false);
				expressViewPager.setVisibility(View.GONE);
				// Returning false lets the list still scroll and see the pull-to-refresh gesture.
				return false;
			}
		});

		mChatEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Closes the more panel and expressions and restores the face icon so that panel
				// state and isLL_moreShowing stay in step. Returning false lets the EditText place
				// the cursor and open the keyboard.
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
		//有文字的时候显示发送按钮，没有文字的时候显示语音按钮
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
				 // Any text shows the send container and empty text shows the voice toggle; typing
				 // "a" (length 1) shows send, and deleting it brings the voice button back.
				 int isText = s.length();
				if(isText>0){//如果说有内容，编辑框就显示发送的布局
					showVoiceContainer.setVisibility(View.GONE);
					sendContainer.setVisibility(View.VISIBLE);
				}else{
					showVoiceContainer.setVisibility(View.VISIBLE);
					sendContainer.setVisibility(View.GONE);
				}

			}
		});

		mChatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {//编辑框失去焦点时收起输入法
					// Whitespace-only input such as "   " trims to length 0 and is cleared. The
					// text watcher then switches back to the voice button.
					String inputStr = mChatEditText.getText().toString().trim();
					if (inputStr.length() <= 0) {
						mChatEditText.setText("");
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
							0);
				}
			}
		});

		//设置录音完成的回调函数,主要处理的是发送录音数据
		mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String audioPath, int voiceTime) {
				// A null or empty path sends nothing and shows the network error bar. Otherwise
				// the voice goes out as type "03" with its duration as a string.
				if (audioPath != null && audioPath.length() > 0) {
					// 开始发送语音
					EvvoVio.circleLog(Tag, "自己发送语音的路径：" + audioPath);
					
					SendImageOrVoiceToGroupChatTask sendImageOrVoiceToGroupChatTask = new SendImageOrVoiceToGroupChatTask(
							GroupChatActivity.this, groupId, GlobalParams.loginZXID,
							audioPath, handler, "03", String.valueOf(voiceTime));
					sendImageOrVoiceToGroupChatTask
							.execute(AsyncTask.THREAD_POOL_EXECUTOR);
					
					mNetErrorView.setVisibility(View.GONE);
				} else {
					mNetErrorView.setVisibility(View.VISIBLE);
				}
			}
		});

		expressViewPager.setOnExpressSelectedListener(new ExpressViewPager.OnExpressSelectedListener() {
			
			@Override
			public void onExpressSelected(String selectCount) {

				// Example: last send at 1000, selection at 1300 gives a gap of 300, which is at
				// most 500, so it is dropped and lastClickTime stays 1000; a selection at 1600
				// gives 600 and is sent.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				flag_doubletouch = currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME;
			
				if (!flag_doubletouch) {
					// A selectCount that is not a number leaves count at 0. Both text arguments
					// are count + 1, so "4" sends "5" and a failed parse sends "1", as type "04".
					int count = 0;
					try {
						count = Integer.parseInt(selectCount);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				 	CSendMessageToGroupChat	taskText = new CSendMessageToGroupChat(
							GroupChatActivity.this, groupId,
							GlobalParams.loginZXID, ""+(count + 1), "" + (count + 1), handler, "04");
					taskText.excute();
					lastClickTime = currentTime;
				}
			}
		});
	}

	/**
	 * 单击事件的响应类
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendMore:
			// Opening the panel hides the keyboard and expressions and puts the text box back in
			// place of the recorder. Closing it restores the face icon.
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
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
		// Offline, only the error bar shows and the typed text stays. Online, trimmed text of at
		// least one character goes out as type "01" and the box is cleared. The error bar is
		// hidden even when nothing was sent.
		case R.id.send://发送文本信息
			expressViewPager.setVisibility(View.GONE);
			if (!NetWorkIsAvailable.isInternetConnected(GroupChatActivity.this)) {
				mNetErrorView.setVisibility(View.VISIBLE);
			} else {
				String s = mChatEditText.getText().toString().trim();
				if (s.length() >= 1) {

					CSendMessageToGroupChat taskText = new CSendMessageToGroupChat(
							GroupChatActivity.this, groupId,
							GlobalParams.loginZXID, s, handler, "01");
					taskText.excute();
					mChatEditText.setText("");
				}
				mNetErrorView.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_showVoice:
			expressViewPager.setVisibility(View.GONE);
			sendMore.setImageDrawable(getResources().getDrawable(R.drawable.qzone_edit_face_drawable));
			// In voice mode this returns to text and opens the keyboard. Otherwise it hides the
			// keyboard and shows the recorder. Either way an open more panel is closed.
			if (isVoice) {
				mChatEditText.setVisibility(View.VISIBLE);
				mChatEditText.requestFocus();
				mInputMethodManager.showSoftInput(mChatEditText, 0);
				recodeVoiceContainer.setVisibility(View.GONE);
				mShowVioceBtn.setImageDrawable(getResources().getDrawable(R.drawable.chat_voice_selector));
				isVoice = false;
			} else {
				mInputMethodManager.hideSoftInputFromWindow(
						mChatEditText.getWindowToken(), 0);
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
		case R.id.ll_send_image_camera:
			// The returned path is kept for onActivityResult, which handles the camera as request
			// code 1.
			takePhonePath = FileUtil.takePhoto(GroupChatActivity.this);
			break;
		case R.id.ll_send_image:
			EvvoVio.circleLog(Tag, "选择本地图片");
			// Starts the picture picker through FileUtil with an empty intent.
			FileUtil.StartPickPictureTotalActivity(GroupChatActivity.this, new Intent());
			break;
		case R.id.send_collection:
			showMore.setVisibility(View.GONE);
			expressViewPager.setVisibility(View.VISIBLE);
			break;
		case R.id.send_redpacket://发送红包
			// Red packets need a network; type 1 and the group id (sent as "userId") go to
			// SendRedPacketActivity.
			if (NetWorkIsAvailable.isInternetConnected(GroupChatActivity.this)) {
				Intent intent = new Intent(GroupChatActivity.this, 
						SendRedPacketActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("userId", groupId);
				startActivity(intent);
			} else {
				MyDialog.getInstance().resultRequestDialog(GroupChatActivity.this,
						"提示", "请先检查网络");
			}
			break;

		case R.id.ll_title_back:
			expressViewPager.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
			finish();
			break;
		case R.id.btn_get_lookdetail:
			expressViewPager.setVisibility(View.GONE);
			Intent intentUserInfo = new Intent(this,
					GroupInfoActivity.class);
			// GroupInfoActivity gets the same "groupId" extra that this screen was started with.
			intentUserInfo.putExtra("groupId", groupId);
			startActivity(intentUserInfo);

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EvvoVio.circleLog(Tag, "本地图片返回的效果");
		// Only request code 1, the camera, is handled here.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1:
				try {

					if (resultCode == RESULT_OK) {
						if (takePhonePath != null) {
							// A file that verifyPictureSize accepts is sent as it is. Otherwise it
							// is decoded with 800 by 800 limits, saved to a new local file, and
							// that path is sent.
							if (BitmapLoader.verifyPictureSize(takePhonePath)) {
								sendPictureMessage(takePhonePath);
							} else {
								Bitmap bitmap = BitmapLoader.getBitmapFromFile(takePhonePath,800,800);
								String tempPath = BitmapLoader.saveBitmapToLocal(bitmap);
								sendPictureMessage(tempPath);
							}
							EvvoVio.circleLog(Tag, "拍照的图片路径：" + takePhonePath);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} finally {
					if (resultBitmap != null) {
						resultBitmap.recycle();
						resultBitmap = null;
					}
				}
				break;
			}
		}
	}

	private void sendPictureMessage(String file) {
		// Offline, only the error bar shows. Online, the file goes to the send task as type "02"
		// and the error bar is hidden.
		if (!NetWorkIsAvailable.isInternetConnected(GroupChatActivity.this)) {
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			EvvoVio.circleLog(Tag, "群聊中，开始发送图片！");
			SendImageOrVoiceToGroupChatTask sendImageOrVoiceToGroupChatTask = new SendImageOrVoiceToGroupChatTask(
					GroupChatActivity.this, groupId, GlobalParams.loginZXID, file,
					handler, "02");
			sendImageOrVoiceToGroupChatTask.execute(AsyncTask.THREAD_POOL_EXECUTOR);
			
			mNetErrorView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		EvvoVio.circleLog(Tag, Tag+" onDestroy");

		//目的就是用来更新最近消息里面会话界面的显示内容和准确数量的显示
		DBManager.deleteGroupMessageInfoByTimeAndNum(groupId);
		DBManager.updataGroupMessageInfo(groupId,"1");
		ChatMessageUtils.getInstance().setMinTimeOfGroup(this,groupId);

		
		Intent intent = new Intent("com.yx.straightline.msg_change");
		MainApplication.getInstance().sendBroadcast(intent);
		//关闭输入法
		mInputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
		MyDialog.getInstance().clearpreRequestDialog();
		
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		
		// Unregistering is skipped when receiver is null.
		unRegisterMyReceiver();
	}

	static class MyHandler extends Handler {

		/**
		 * A weak reference keeps queued send results from holding a finished activity; when get()
		 * returns null the message is ignored.
		 */
		WeakReference<GroupChatActivity> groupChatWeakReference;

		public MyHandler(GroupChatActivity groupChat) {
			groupChatWeakReference = new WeakReference<GroupChatActivity>(groupChat);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupChatActivity groupChat = groupChatWeakReference.get();

			if (groupChat != null) {
				switch (msg.what) {
				// Failure (-1) and success (1) are handled the same way. The group's data is
				// reloaded from the manager, the adapter is notified and the list scrolls to the
				// end, so the rows show whatever state the stored data now holds.
				case -1:
					EvvoVio.circleLog(Tag, "发送服务器失败");

					GroupChatDataManager.getInstance().initGroupChatData(groupChat.groupId);
					groupChat.adapter.notifyDataSetChanged();
					groupChat.mMsgListView.setSelection(groupChat.adapter.getCount());
					break;
				case 1:
					EvvoVio.circleLog(Tag, "群聊信息已经发送到服务器");

					GroupChatDataManager.getInstance().initGroupChatData(groupChat.groupId);
					groupChat.adapter.notifyDataSetChanged();
					groupChat.mMsgListView.setSelection(groupChat.adapter.getCount());
					break;
				case 2:
					// Ends the pull-to-refresh started by onRefresh. It then selects the manager's
					// count plus one (a count of 5 selects 6) instead of the end, so the view does
					// not jump to the newest message.
					groupChat.mMsgListView.onRefreshComplete();
					groupChat.adapter.notifyDataSetInvalidated();
					EvvoVio.circleLog(Tag, "拉取的数据个数："
							+ GroupChatDataManager.getInstance().getCount());
					groupChat.mMsgListView.setSelection(GroupChatDataManager.getInstance()
									.getCount() + 1);
					break;
				}
			}
		}

	}

	/**
	 * Listens for the two BroadCastCount actions. Registered in onCreate before the views are set
	 * up.
	 */
	private void registerMyReceiver() {
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG);
		filter.addAction(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
		
		registerReceiver(receiver, filter);
	}

	private void unRegisterMyReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 消息有变化的接收
	 */
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			
		}
	}


}
