/*
 * Shows the phone's address-book contacts, each with its friendship state toward the logged-in
 * user, lets the user filter them by name or pinyin, and opens the add, verify or profile screen
 * when one is tapped. A load either reads Person objects cached in phoneInfo under the keys "0",
 * "1", ... or reads the contacts provider on a HandlerThread. The second path runs when the last
 * sync is over an hour old or the list is pulled down; it posts code 3 to MyHandler, and
 * upLoadPhone then sends the numbers to the server in batches of 50 through GetAllPhoneFriendTask.
 * MySearchHandler chains those batches through asyTaskCount, matches each returned UserName back
 * to its Person, derives isFriend from DBManager, rewrites phoneInfo and rebuilds the sorted
 * adapter. A tap first consults contactInfo, which caches per number either a SearchFriendInfo or
 * a marker string, and only then goes to the network.
 */
package com.yx.straightline.ui.msg.contactlist;

import static com.evvovio.EvvoVio.circleLog;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CSearchFriend;
import com.dalnetia.AddFriend;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.thread.GetAvateThreadFromSV;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.VerifyFriendActivity;
import com.yx.straightline.ui.msg.WaitForVerifyFriendActivity;
import com.yx.straightline.ui.msg.multichat.GroupInfoShowActivity;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;
import com.yx.straightline.widget.listener.ILoadDialogListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ILoadDialogListener, whose dismiss callback is left empty below.
 */
public class ContactActivity extends BaseActivity implements
		ILoadDialogListener {
	private TextView btn_back;// 返回按钮
	private MyListView myListView;//名单列表
	/**
	 * Set in onCreate before any load starts, because getAllContact reads the content resolver
	 * through it from the background thread.
	 */
	Context mContext = null;
	private EditText editText;//搜索框
	private Button cancel;//取消搜索框按钮
	private TextView nodata;//无数据时的提示信息
	/**
	 * Raw rows read from the contacts provider, index-aligned with phonelists; upLoadPhone and the
	 * batch handlers take entries from the front of both lists together.
	 */
	private ArrayList<Person> myList = new ArrayList<Person>();//存储联系人原始数据

	private CharacterParser characterParser;//汉字转拼音
	/**
	 * The full, unfiltered list shown when the search box is empty; refreshListView filters this
	 * list, and getContactFromCache and the batch handlers rebuild it.
	 */
	private ArrayList<Person> newmyList = new ArrayList<Person>();
	private ContactListAdapter contactListAdapter;//适配器
	/**
	 * Comparator used by every Collections.sort call here, so each adapter receives its list in
	 * the same pinyin order.
	 */
	private PinyinContact pinyinContact;

	/**
	 * Per phone number, holds either a SearchFriendInfo from a server lookup or one of the markers
	 * "0", "1" or "2" written by searchFriendbyNumber, Searchfriend and MyHandler;
	 * searchFriendbyNumber branches on which of these it finds.
	 */
	private LruCache<String, Object> contactInfo;//存储查找过的用户信息
	/**
	 * Keyed by the decimal strings "0", "1", "2", ...; getContactFromCache stops at the first
	 * missing key, so the keys must stay contiguous from "0".
	 */
	private LruCache<String, Object> phoneInfo;//缓存通讯录联系人

	private MyHandler httpHandler;
	private NotifyDataSetChangedRecieve recieve;
	/**
	 * Decides in initData whether to re-read the address book (true) or rebuild from phoneInfo
	 * (false).
	 */
	private boolean isRefresh = false;
	/**
	 * Number of the row last tapped; the search result handlers cache their SearchFriendInfo under
	 * this key, so it must not change while a lookup is in flight.
	 */
	private String usernumber = "";
	private String Tag = "ContactActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycontact_layout);
		// Keeps the soft keyboard closed when the screen opens, even though the search box is in
		// the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 初始化httpHandler
		httpHandler = new MyHandler(this);
		// Created before initView because the text watcher, the cancel button and the item-click
		// lookups all post to searchHandler.
		searchHandler = new MySearchHandler(this);
		// 上下文
        mContext = this;
        // 注册广播接收器
        recieve = new NotifyDataSetChangedRecieve();
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired or the unregister call fails.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
        registerReceiver(recieve, intentFilter);
		// Both caches come from the NickNameCache singleton, so their contents outlive this
		// activity and are shared with whatever else uses that singleton.
		contactInfo = NickNameCache.getInstance().getContactInfo();//获取先前查询过的数据
		phoneInfo = NickNameCache.getInstance().getPhoneInfo();
        //上次同步通讯录的时间
		if (PreferenceUtils.getPrefLong(this, "lastTime")!=0) {
			//若上次同步时间与当前时间的差值大于一个小时则更新通讯录
			if ((System.currentTimeMillis() - PreferenceUtils.getPrefLong(this, "lastTime")) >3600*1000) {
				// Reached when the saved sync time is more than 3600*1000 ms ago. For example, a
				// sync 90 minutes ago gives 5,400,000 > 3,600,000, so the contacts are re-read and
				// the timestamp is reset; a sync 30 minutes ago uses the cache instead.
				isRefresh = true;
				PreferenceUtils.setSettingLong(this, "lastTime", System.currentTimeMillis());
			}else {
				isRefresh = false;
			}
		}else{
			//第一次运行程序更新通讯录并保存当前时间
			isRefresh = true;
			// A stored value of 0 means no sync has been recorded yet, so the first run always
			// reads the address book.
			PreferenceUtils.setSettingLong(this, "lastTime", System.currentTimeMillis());
		}

		// initView must run first, because initData may set an adapter on myListView and change
		// the visibility of nodata.
		initView();
		initData();
	}

	private void initView() {
		myListView = (MyListView)findViewById(R.id.lv_contact);
		editText = (EditText)findViewById(R.id.ed_search);
		cancel = (Button)findViewById(R.id.cancel);
		nodata = (TextView)findViewById(R.id.nodata);
		btn_back = (TextView)findViewById(R.id.btn_back);//返回按钮
		// The back control only finishes the activity; cached data stays in the NickNameCache
		// singleton.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//处理下拉刷新事件
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			// refreshContact starts a new read of the address book at once; setting isRefresh
			// afterwards does not trigger anything, since initData is not called again.
			@Override
			public void onRefresh() {
				//更新通讯录
				refreshContact();
				isRefresh = true;
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's ViewHolder carries the friendship state ("0" to "3") and the userId
				// that the adapter bound to it.
				ContactListAdapter.ViewHolder holder = (ContactListAdapter.ViewHolder)view.getTag();
				TextView tx = (TextView)view.findViewById(R.id.tv_number);// 得到这个用户的电话号码
				// Spaces are stripped so the key matches the number format used by contactInfo and
				// by the server lookup.
				String s = tx.getText().toString().trim().replaceAll(" ", "");
				usernumber = s;
				if(holder.isFriend.equals("0")){//若好友关系是没关系
					// State "0": searchFriendbyNumber uses the cached answer if there is one,
					// otherwise it checks registration and, if needed, searches the server.
					searchFriendbyNumber(usernumber);
				}else if(holder.isFriend.equals("1")){//若好友关系是已是好友
					Intent intent = new Intent(ContactActivity.this, FriendInfoActivity.class);
					intent.putExtra("userId", holder.userId);// 用户id
					intent.putExtra("state","0");
					startActivity(intent);
				}else if(holder.isFriend.equals("2")){//若好友关系是等待验证
					// A pending request can open from the cached SearchFriendInfo without
					// contacting the server.
					if (contactInfo.get(usernumber) != null) {
						SearchFriendInfo searchFriendInfo = (SearchFriendInfo) contactInfo.get(usernumber);
						Intent intent = new Intent(ContactActivity.this,WaitForVerifyFriendActivity.class);
						intent.putExtra("data", searchFriendInfo);
						startActivity(intent);
					}else{
						//在缓存中找不到，则取服务器中搜索
						MyDialog.getInstance().preRequestDialog(ContactActivity.this, "正在查找...", false);
						// The success and failure codes passed in, 16 and -16, are case labels in
						// MySearchHandler; case 16 stores the result and opens
						// WaitForVerifyFriendActivity.
						CSearchFriend cSearchFriend = new CSearchFriend(ContactActivity.this, usernumber, searchHandler,16, -16);
						cSearchFriend.excute();
					}
				}else if(holder.isFriend.equals("3")){//若好友关系是验证我
					if (contactInfo.get(usernumber) != null) {
						SearchFriendInfo searchFriendInfo = (SearchFriendInfo) contactInfo.get(usernumber);
						Intent intent = new Intent(ContactActivity.this,VerifyFriendActivity.class);
						intent.putExtra("data", searchFriendInfo);
						startActivity(intent);
					}else{
						//在缓存中找不到，则取服务器中搜索
						MyDialog.getInstance().preRequestDialog(ContactActivity.this, "正在查找...", false);
						// Uses codes 15/-15 so that MySearchHandler routes the result to
						// VerifyFriendActivity instead.
						CSearchFriend cSearchFriend = new CSearchFriend(ContactActivity.this, usernumber, searchHandler,15, -15);
						cSearchFriend.excute();
					}
				}
			}
		});
		// Returning false means a long press is not consumed, so the list's default handling still
		// runs.
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		// One MyOnTouchListener instance per view; it switches on the view id, so all three views
		// share one behaviour table.
		myListView.setOnTouchListener(new MyOnTouchListener());
		nodata.setOnTouchListener(new MyOnTouchListener());
		editText.setOnTouchListener(new MyOnTouchListener());
		//设置文本输入监听器
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs through searchHandler messages rather than inline; code 11
				// carries the current text in the bundle key "value".
				if (s.length() > 0) {
					//发送搜索信息数据
					Message msg = Message.obtain();
					msg.what = 11;
					Bundle bundle = new Bundle();
					bundle.putString("value", s.toString());
					msg.setData(bundle);
					searchHandler.sendMessage(msg);
					cancel.setVisibility(View.VISIBLE);
				} else if (s.length() == 0) {
					// Code 12 makes refreshListView rebuild the full list from phoneInfo.
					searchHandler.sendEmptyMessage(12);
					cancel.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//设置editText焦点变化监听器
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//失去焦点
				if (!hasFocus) {
					// Losing focus hides the keyboard in both branches; only an empty or blank box
					// also clears its text and hides the cancel button.
					String nameString = editText.getText().toString().trim();
					if (nameString.length() > 0 && !nameString.equals("")) {//失去焦点后还有数据，则隐藏软键盘
						InputMethodManager imm = (InputMethodManager) ContactActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}else{//失去焦点后没有数据则设置为空并隐藏按钮
						cancel.setVisibility(View.GONE);
						editText.setText("");
						InputMethodManager imm = (InputMethodManager) ContactActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏系统软键盘
					}
				}else {//获得焦点后有数据则显示按钮
					// On gaining focus, the cancel button is shown only if text remains from a
					// previous search.
					if (editText.getText().toString().trim().length()>0) {
						cancel.setVisibility(View.VISIBLE);
					}else{//获得焦点后没有数据则隐藏按钮
						cancel.setVisibility(View.GONE);
					}
				}
			}
		});
		//事件监听
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") below also fires onTextChanged with length 0, which posts code 12;
				// together with code 10, the cache is rebuilt twice.
				if (cancel != null && editText != null) {//按钮和输入框不为空
					cancel.setVisibility(View.GONE);//清除文本时隐藏按钮
					editText.setText("");//设置输入框数据为空
					searchHandler.sendEmptyMessage(10);//发送重置信息
				}
			}
		});
	}

	/**
	 * Chooses between a full address-book read and a rebuild from phoneInfo, according to the
	 * isRefresh value set in onCreate.
	 */
	private void initData() {
		// 初始化字符解析对象
		characterParser = CharacterParser.getInstance();
		pinyinContact = new PinyinContact();
		//判断是否更新缓存
		//true 更新，false不更新取缓存
		if (isRefresh) {
			//加载更新数据中的提示
			MyDialog.getInstance().preRequestDialog(this, "正在获取...", false);
			// The dialog opened here is cleared by the next message that either handler processes,
			// since both call clearpreRequestDialog first.
			getPhoneContacts();//获取通讯录
			isRefresh = false;
		} else {
			getContactFromCache();//取缓存
		}
	}

	/**
	 * Rebuilds newmyList from phoneInfo and recomputes each person's friendship state from the
	 * local database, so the list shows changes made on other screens. The Person objects are
	 * updated in place and put back under the same key. If the cache holds nothing, it falls back
	 * to a full address-book read, which does not open the loading dialog.
	 */
	private void getContactFromCache() {
		if (phonelist!=null) {
			phonelist.clear();
		}
		if (myList!=null) {
			myList.clear();
		}
		if (newmyList!=null) {
			newmyList.clear();
		}
		if (phonelists!=null) {
			phonelists.clear();
		}
		// Walks the keys "0", "1", ... until the first missing one; a gap in the keys hides every
		// later entry.
		for (int i = 0; phoneInfo.get(i+"")!=null; i++) {
			Person person = (Person) phoneInfo.get(i+"");
			//取当前数据的关系值，若不是好友关系则需要进一步查找
			if(DBManager.queryIsFriend(person.getId()).equals("0")){
				if (DBManager.queryApplicationCount(person.getId())==1) {
					person.setIsFriend("2");
				}else {
					if (DBManager.queryApplicationCount1(person.getId(),GlobalParams.loginZXID)==1) {
						person.setIsFriend("3");
					}else {
						person.setIsFriend("0");
					}
				}
			}else{
				person.setIsFriend("1");
			}
			// 移除原数据，并放入更新后的数据
			phoneInfo.remove(i + "");
			phoneInfo.put(i + "", person);
			newmyList.add(person);
		}
		
		// Sorting happens after the cache walk, so phoneInfo keeps its own order while the adapter
		// receives the pinyin order.
		if (newmyList.size()>0) {
			Collections.sort(newmyList, pinyinContact);
			contactListAdapter = new ContactListAdapter(newmyList, this);
			myListView.setAdapter(contactListAdapter);
			nodata.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		} else {
			getPhoneContacts();
		}
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recieve);
		// Views are nulled after the receiver is unregistered; the touch listeners check editText
		// for null before using it.
		cancel = null;
		editText = null;
		btn_back = null;
	}

	//根据不同的标识值刷新页面 ，搜索值文本改变的状态
	private void refreshListView(String name) {
		// The literal strings compared here come only from MySearchHandler cases 10 and 12, so a
		// user who types exactly one of them triggers a reset instead of a filter.
		if (name.equals("987789321123")) {//重置信息则读取缓存
			nodata.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			getContactFromCache();
		} else if (name.trim().length() > 0&& !name.equals("456654123321")&& !name.equals("987789321123")) {
			// Keeps only the entries of newmyList that matchName accepts. Typing the query that
			// matches nothing shows nodata with the query quoted, and any hit gets a freshly
			// sorted adapter.
			ArrayList<Person> newList = new ArrayList<Person>();
			for (int i = 0; i < newmyList.size(); i++) {
				boolean flag = matchName(name, newmyList.get(i).getName());// 匹配名字
				if (flag == true) {
					newList.add(newmyList.get(i));
				}
			}
			if (newList.size() == 0) {
				nodata.setText("没有找到“" + name.trim() + "”相关结果");
				nodata.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
			} else if(newList.size()>0){
				nodata.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
				Collections.sort(newList, pinyinContact);
				contactListAdapter = new ContactListAdapter(newList, this);
				myListView.setAdapter(contactListAdapter);
			}
		} else if (name.equals("456654123321")) {//清空数据则读取缓存
			nodata.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			getContactFromCache();
		}
	}

	// 模糊匹配
	private boolean matchName(String name, String newname) {
		boolean flag = false;
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$");
		ArrayList<String> newvaluelist = new ArrayList<String>();
		ArrayList<String> newnamelist = new ArrayList<String>();
		// Only the name's CJK characters are added to this string; it feeds the final substring
		// test, so a query typed as continuous pinyin can still match.
		String pinyinString = "";
		for (int i = 0; i < name.length(); i++) {
			Matcher m = p.matcher(name.substring(i, i + 1));
			if (!m.matches()) {
				newvaluelist.add(name.substring(i, i + 1));
			} else {
				String character = name.substring(i, i + 1);

				String selling = characterParser.getSelling(character);
				newvaluelist.add(selling);
			}
		}

		for (int j = 0; j < newname.length(); j++) {
			Matcher m = p.matcher(newname.substring(j, j + 1));
			if (!m.matches()) {
				newnamelist.add(newname.substring(j, j + 1));
			} else {
				String character = newname.substring(j, j + 1);
				String selling = characterParser.getSelling(character);
				pinyinString = pinyinString + selling;
				newnamelist.add(selling);
			}
		}

		int nm = 0;
		int vm = 0;
		boolean f = false;
		// Each pass of this loop scans the name tokens from nm onward. A pass that ends without
		// progress clears flag and stops, so a partial match returns false unless the pinyin
		// substring test below succeeds.
		while (newvaluelist.size() > 0 && newnamelist.size() > 0) {
			for (int i = nm; i < newnamelist.size(); i++) {
				if (newvaluelist.get(vm).length() > 1) {// 普通中文/拼音
					if (newnamelist.get(nm).length() > 1) {
						// 汉字比较
						if (newvaluelist.get(vm).equals(newnamelist.get(i))) {
							nm = i + 1;
							vm++;
							flag = true;
							// vm points at the next query token and nm past the last matched name
							// token, so matches can only move forward through the name.
							if (vm == newvaluelist.size()
									|| nm == newnamelist.size()) {
								f = true;
								break;
							}
						}
					} else {
						// 拼音比较
						if (newvaluelist.get(vm).equals(newnamelist.get(i))) {
							nm = i + 1;
							vm++;
							flag = true;
							if (vm == newvaluelist.size()
									|| nm == newnamelist.size()) {
								f = true;
								break;
							}
						}
					}

				} else {
					// Initial-letter matching: for example, if the name's first token is a pinyin
					// syllable starting with z, the query token "z" matches it and nm moves past
					// that token.
					if (newnamelist.get(i).length() > 1) {// 首字母
						String enterchar = "";
						String character = newnamelist.get(i);
						String selling = character.substring(0, 1);
						enterchar = enterchar + selling;
						if (newvaluelist.get(vm).equals(enterchar)) {
							nm = i + 1;
							vm++;
							flag = true;
							if (vm == newvaluelist.size()
									|| nm == newnamelist.size()) {
								f = true;
								break;
							}
						}
					} else {
						if (newvaluelist.get(vm).equals(newnamelist.get(i))) {
							nm = i + 1;
							vm++;
							flag = true;
							if (vm == newvaluelist.size()
									|| nm == newnamelist.size()) {
								f = true;
								break;
							}
						}
					}
				}
			}
			// f is set only when matching is complete, which ends the outer loop at once with flag
			// still true.
			if (f == true) {
				break;
			} else {
				if (flag == true) {
					flag = false;
				} else {
					flag = false;
					break;
				}
			}
		}
		// A fallback that also applies when the token walk has failed, for example when the query
		// is the full pinyin of two characters typed as one run.
		if (pinyinString.contains(name)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Clears every list from the previous load so the new rows are not appended to old ones. It
	 * then reads the address book on a new HandlerThread, so the provider queries stay off the
	 * main thread.
	 */
	private void getPhoneContacts() {
		if (phonelist!=null) {
			phonelist.clear();
		}
		if (myList!=null) {
			myList.clear();
		}else {
			myList = new ArrayList<Person>();
		}
		if (newmyList!=null) {
			newmyList.clear();
		}
		if (phonelists!=null) {
			phonelists.clear();
		}else {
			phonelists = new ArrayList<String>();
		}
		if (temporaryList!=null) {
			temporaryList.clear();
		}
		if (temporaryPhone!=null) {
			temporaryPhone.clear();
		}
		//启动线程执行
		HandlerThread mHandlerThead = new HandlerThread("MyThread", 5);  
		mHandlerThead.start();  
        // A Handler bound to the new thread's looper, used only so that post runs mRunnable on
        // that thread.
        MHandler mHandler = new MHandler(mHandlerThead.getLooper());
        mHandler.post(mRunnable);
	}

	//Handler
	class MHandler extends Handler{
		public MHandler(){
			
		}
		public MHandler(Looper looper){
			super(looper);
		}
	}
	
	//线程
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// 遍历获取通讯录中的好友数据
			getAllContact();
			// Quits the looper of the HandlerThread that ran this runnable, ending that thread
			// after a single read.
			Looper.myLooper().quit();
		}
	};
	
	/**
	 * Runs on the HandlerThread. It reads every contact, and for each one with HAS_PHONE_NUMBER >
	 * 0 reads its phone rows, creating one Person per number. The first number gets mflag "0" and
	 * later numbers get "1". Each number is appended to myList, phonelist and phonelists at the
	 * same index. The result is reported to httpHandler, which was created on the main thread:
	 * code 3 when there are numbers, -3 otherwise.
	 */
	void getAllContact() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);

		if (cur.moveToFirst()) {
			do {
				String name = cur.getString(cur
						.getColumnIndex(Contacts.DISPLAY_NAME));

				String id = cur.getString(cur.getColumnIndex(Contacts._ID));

				int phoneCount = cur.getInt(cur
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				if (phoneCount <= 0) {
					circleLog(Tag, "没有号码");
				}
				if (phoneCount > 0) {
					// The sort letter is the first pinyin character, upper-cased. For example, a
					// name whose pinyin starts with "l" gets "L", and a name whose first character
					// is a digit gets "#".
					String pinyin = characterParser.getSelling(name);
					String sortString = "";
					// 汉字转换成拼音
					if (pinyin.length() >= 1) {
						sortString = pinyin.substring(0, 1).toUpperCase();
					}

					// 正则表达式，判断首字母是否是英文字母
					String sort = "";
					if (sortString.matches("[A-Z]")) {
						sort = sortString.toUpperCase();
					} else {
						sort = "#";
					}

					// The contact's _ID is concatenated into the selection, so only that contact's
					// phone rows are returned.
					Cursor phones = getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + "=" + id,
							null,
							null);

					if (phones.moveToFirst()) {
						int i = 1;
						do {
							Person person = new Person();
							if (i == 1) {
								String phone_number = phones
										.getString(phones
												.getColumnIndex(Phone.NUMBER));

								// Only numbers whose length is not 11 have their spaces removed;
								// an 11-character string is kept exactly as stored.
								if (phone_number.length() != 11) {
									phone_number = phone_number.replaceAll(" ","");
								}
								person.setName(name);
								person.setNumber(phone_number);
								person.setMflag("0");
								person.setSort(sort);
								myList.add(person);
								phonelist.add(person.getNumber());
								phonelists.add(person.getNumber());

							} else {

								String phone_number = phones
										.getString(phones
												.getColumnIndex(Phone.NUMBER));

								if (phone_number.length() != 11) {
									phone_number = phone_number.replaceAll(" ","");
								}
								person.setName(name);
								person.setNumber(phone_number);
								person.setMflag("1");
								person.setSort(sort);
								myList.add(person);
								phonelist.add(person.getNumber());
								phonelists.add(person.getNumber());
							}
							i++;
						} while (phones.moveToNext());

					}
					// Closed for each contact, because a new phone cursor is opened on every pass
					// of the outer loop.
					phones.close();
				}
			} while (cur.moveToNext());
		}

		cur.close();
		// phonelists is checked rather than myList because upLoadPhone sends phonelists; a phone
		// book with no numbers ends at code -3.
		if(phonelists.size()>0){
			httpHandler.sendEmptyMessage(3);
		}else {
			httpHandler.sendEmptyMessage(-3);
		}
	}

	private MySearchHandler searchHandler;
	/**
	 * Set by MyHandler: "1" when the checked number is registered, "0" otherwise.
	 */
	String searchState = "0";
	ArrayList<String> phonelist = new ArrayList<String>();
	/**
	 * phonelists is consumed batch by batch as numbers are sent; phonelist keeps the full set and
	 * is used to size the batch count.
	 */
	ArrayList<String> phonelists = new ArrayList<String>();
	/**
	 * The numbers and Persons of the batch currently on the server, index-aligned, so that a
	 * returned UserName at position j maps to temporaryList.get(j).
	 */
	ArrayList<String> temporaryPhone = new ArrayList<String>();
	ArrayList<Person> temporaryList = new ArrayList<Person>();
	/**
	 * Number of batch requests still expected. It is decremented on each 51/-51 reply, and a batch
	 * using codes 50/-50 is sent once it is no longer above 1.
	 */
	private int asyTaskCount = 0;

	/**
	 * Starts the server lookup of the address-book numbers. The request body is
	 * {"phoneNumbersList":[{"PhoneNumber":...},...]} and holds at most 50 numbers. A batch that
	 * has more to follow uses codes 51/-51; the final batch uses 50/-50, whose success handler
	 * shows the list.
	 */
	void upLoadPhone() 
	{
		if (phonelists.size() > 0) {
			circleLog(Tag, "获得的联系人号码的个数为：  " + myList.size());
			if(phonelists.size()>50){
				// Example with 120 numbers: 120/50+1 = 3 tasks. The first 50 are sent with 51; its
				// reply makes the count 2 and sends the next 50 with 51; that reply makes it 1, so
				// the last 20 go out with 50.
				asyTaskCount = phonelist.size()/50+1;
			}else {
				asyTaskCount = 1;
			}
			if (asyTaskCount>1) {
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				if (phonelists.size()>50) {
					for (int i = 0; i < 50; i++) {
						JSONObject object = new JSONObject();
						try {
							object.put("PhoneNumber", phonelists.get(i));
							// myList and phonelists share indices, so the same position yields the
							// Person that matches the number being sent.
							temporaryList.add(myList.get(i));
							temporaryPhone.add(phonelists.get(i));
							array.put(object);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Exactly 50 entries are dropped from the front of both lists, so the next
					// batch starts at index 0.
					for (int i = 0; i < 50; i++) {
						phonelists.remove(0);
						myList.remove(0);
					}
					try {
						obj.put("phoneNumbersList", array);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(searchHandler, obj,51, -51);
					getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					for (int i = 0; i < phonelists.size(); i++) {
						JSONObject object = new JSONObject();
						try {
							object.put("PhoneNumber", phonelists.get(i));
							temporaryList.add(myList.get(i));
							temporaryPhone.add(phonelists.get(i));
							array.put(object);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < phonelists.size(); i++) {
						phonelists.remove(0);
						myList.remove(0);
					}
					try {
						obj.put("phoneNumbersList", array);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(searchHandler, obj, 51, -51);
					getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}else {
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < phonelists.size(); i++) {
					JSONObject object = new JSONObject();
					try {
						object.put("PhoneNumber", phonelists.get(i));
						temporaryList.add(myList.get(i));
						temporaryPhone.add(phonelists.get(i));
						array.put(object);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				for (int i = 0; i < phonelists.size(); i++) {
					phonelists.remove(0);
					myList.remove(0);
				}
				try {
					obj.put("phoneNumbersList", array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With 50 numbers or fewer, one request carries them all and uses the final-batch
				// codes 50/-50 directly.
				GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(searchHandler, obj, 50, -50);
				getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}else {
			// Reached when phonelists is empty: the loading dialog is closed and the no-contacts
			// message is shown instead of the list.
			MyDialog.getInstance().clearpreRequestDialog();
			nodata.setText("暂无联系人信息");
			nodata.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Static, and holds the activity only through a WeakReference, so pending messages do not keep
	 * a finished activity alive; after collection, messages are ignored. Every message first
	 * clears the loading dialog, whatever its code.
	 */
	static class MySearchHandler extends Handler {
		WeakReference<ContactActivity> contactActivityWeakReference;
		public MySearchHandler(ContactActivity contactActivity) {
			contactActivityWeakReference = new WeakReference<ContactActivity>(contactActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			final ContactActivity activity = contactActivityWeakReference.get();
			MyDialog.getInstance().clearpreRequestDialog();
			if (activity!=null) {
				switch (msg.what) {
				// Result of the lookup started for a row in state "3". The avatar is stored,
				// fetching the image from the server unless img_type is "2", and the result is
				// cached under usernumber before VerifyFriendActivity opens.
				case 15:

					circleLog(activity.Tag, "搜索到好友的信息:" + msg.obj);
					JSONObject json = (JSONObject) msg.obj;
					try {
						String zx_id = json.getString("zx_id");

						// 将头像信息存到数据库
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);

						String img_type = json.getString("img_type");
						friendAvatarInfo.setAvatarType(img_type);

						friendAvatarInfo.setMd5(json.getString("img_setTime"));

						// With img_type "2" the avatar path is the img_num value; any other type
						// uses img_url.
						if (img_type.equals("2")) {
							friendAvatarInfo.setAvatarPath(json.getString("img_num"));
						} else {
							friendAvatarInfo.setAvatarPath(json.getString("img_url"));
							// 取服务器图片
							GetAvateThreadFromSV.getInstance().getAvate(zx_id,json.getString("img_url"), json.getString("img_setTime"));
						}

						DBManager.insertFriendAvatar(friendAvatarInfo);

						SearchFriendInfo searchFriendInfo = new SearchFriendInfo();
						searchFriendInfo.setZx_id(zx_id);
						searchFriendInfo.setUsername(json.getString("username"));
						searchFriendInfo.setNickname(json.getString("nickname"));
						searchFriendInfo.setImg_url(json.getString("img_url"));
						searchFriendInfo.setImg_type(img_type);
						searchFriendInfo.setImg_num(json.getString("img_num"));
						searchFriendInfo.setAddress(json.getString("address"));
						searchFriendInfo.setImg_setTime(json.getString("img_setTime"));
						
						// remove-then-put replaces any earlier entry, so the next tap on this
						// number opens directly from the cache.
						if (activity.contactInfo.get(activity.usernumber) != null) {
							//清除已经查找过的信息
							activity.contactInfo.remove(activity.usernumber);
						}
						//放入缓存中
						activity.contactInfo.put(activity.usernumber, searchFriendInfo);
						
						//跳到验证界面
						Intent intent = new Intent(activity, VerifyFriendActivity.class);
						intent.putExtra("data", searchFriendInfo);
						activity.startActivity(intent);

					} catch (JSONException e1) {
						e1.printStackTrace();
						circleLog(activity.Tag, "Json解析出错");
					}
					break;
				// Same parsing as case 15 for a row in state "2", but without the avatar download;
				// it opens WaitForVerifyFriendActivity.
				case 16:
					JSONObject json2 = (JSONObject) msg.obj;
					try {
						String zx_id = json2.getString("zx_id");

						// 将头像信息存到数据库
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);

						String type = json2.getString("img_type");
						friendAvatarInfo.setAvatarType(type);

						friendAvatarInfo.setMd5(json2.getString("img_setTime"));

						if (type.equals("2")) {
							friendAvatarInfo.setAvatarPath(json2.getString("img_num"));
						} else {
							friendAvatarInfo.setAvatarPath(json2.getString("img_url"));
						}

						DBManager.insertFriendAvatar(friendAvatarInfo);

						SearchFriendInfo searchFriendInfo = new SearchFriendInfo();
						searchFriendInfo.setZx_id(zx_id);
						searchFriendInfo.setUsername(json2.getString("username"));
						searchFriendInfo.setNickname(json2.getString("nickname"));
						searchFriendInfo.setImg_url(json2.getString("img_url"));
						searchFriendInfo.setImg_type(type);
						searchFriendInfo.setImg_num(json2.getString("img_num"));
						searchFriendInfo.setAddress(json2.getString("address"));
						searchFriendInfo.setImg_setTime(json2.getString("img_setTime"));

						if(activity.contactInfo.get(activity.usernumber)!=null){
							//清除已经查找过的信息
							activity.contactInfo.remove(activity.usernumber);
						}
						activity.contactInfo.put(activity.usernumber, searchFriendInfo);
						Intent intent = new Intent(activity,
								WaitForVerifyFriendActivity.class);
						intent.putExtra("data", searchFriendInfo);
						activity.startActivity(intent);

					} catch (JSONException e1) {
						e1.printStackTrace();
						circleLog(activity.Tag, "Json解析出错");
					}
					break;
				case 22:
					// 刷新结束
					activity.myListView.onRefreshComplete();
					break;
				case 10:
					// 搜索栏数据重置
					activity.refreshListView("987789321123");
					break;
				case 11:
					// 搜索值文本改变的状态
					String name = msg.getData().get("value").toString();
					activity.refreshListView(name);
					break;
				case 12:
					// 清空搜索栏数据
					activity.refreshListView("456654123321");
					break;
				// Failure of the final batch: whatever earlier batches added to newmyList is still
				// cached under the keys "0".. and shown, so a network error after partial success
				// leaves a partial list.
				case -50:
					activity.myListView.onRefreshComplete();
					if (msg.obj != null) {
						circleLog(activity.Tag, "获取通讯录好友失败: " + msg.obj.toString());
					} else {
						circleLog(activity.Tag, "获取通讯录好友失败: " + "网络异常");
					}
					if (activity.newmyList.size() > 0) {
						// Keys are rewritten from 0 to match newmyList positions, so
						// getContactFromCache can later walk them without gaps.
						for (int i = 0; i < activity.newmyList.size(); i++) {
							//更新查找过的节点信息
							if (activity.phoneInfo.get(i + "") != null) {//若已经有数据清除
								activity.phoneInfo.remove(i + "");
							}
							//增加节点
							activity.phoneInfo.put(i + "", activity.newmyList.get(i));
						}
						Collections.sort(activity.newmyList, activity.pinyinContact);
						activity.contactListAdapter = new ContactListAdapter(activity.newmyList,activity);
						activity.myListView.setAdapter(activity.contactListAdapter);
						activity.nodata.setVisibility(View.GONE);
						activity.myListView.setVisibility(View.VISIBLE);
					}else{
						activity.nodata.setText("暂无联系人信息");
						activity.nodata.setVisibility(View.VISIBLE);
						activity.myListView.setVisibility(View.GONE);
					}
					break;
				// Failure of an intermediate batch: its numbers are discarded with the temporary
				// lists, and the next batch is sent with the same count logic as a success.
				case -51:
					activity.asyTaskCount--;
					if(activity.asyTaskCount>1){
						if (activity.temporaryList!=null) {
							activity.temporaryList.clear();
						}
						if (activity.temporaryList!=null) {
							activity.temporaryPhone.clear();
						}
						// The batch is built the same way as in upLoadPhone: up to 50 entries from
						// the front of phonelists and myList, copied into the temporary lists.
						JSONObject obj5 = new JSONObject();
						JSONArray array2 = new JSONArray();
						if(activity.phonelists.size()>50){
							for (int i = 0; i < 50; i++){
								JSONObject object = new JSONObject();
								try {
									object.put("PhoneNumber",activity.phonelists.get(i));
									activity.temporaryList.add(activity.myList.get(i));
									activity.temporaryPhone.add(activity.phonelists.get(i));
									array2.put(object);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							for(int i = 0; i<50; i++){
								activity.phonelists.remove(0);
								activity.myList.remove(0);
							}
							try {
								obj5.put("phoneNumbersList", array2);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj5, 51,-51);
							getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							for (int i = 0; i < activity.phonelists.size(); i++) {
								JSONObject object = new JSONObject();
								try {
									object.put("PhoneNumber", activity.phonelists.get(i));
									activity.temporaryList.add(activity.myList.get(i));
									activity.temporaryPhone.add(activity.phonelists.get(i));
									array2.put(object);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							for (int i = 0; i <activity.phonelists.size(); i++) {
							activity.phonelists.remove(0);
							activity.myList.remove(0);
							}
							try {
								obj5.put("phoneNumbersList", array2);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj5,50, -50);
							getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}else{
						if (activity.temporaryList!=null) {
							activity.temporaryList.clear();
						}
						if (activity.temporaryList!=null) {
							activity.temporaryPhone.clear();
						}
						JSONObject obj3 = new JSONObject();
						JSONArray array = new JSONArray();
						for (int i = 0; i < activity.phonelists.size(); i++) {
							JSONObject object = new JSONObject();
							try {
								object.put("PhoneNumber", activity.phonelists.get(i));
								activity.temporaryList.add(activity.myList.get(i));
								activity.temporaryPhone.add(activity.phonelists.get(i));
								array.put(object);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						for (int i = 0; i <activity.phonelists.size(); i++) {
						activity.phonelists.remove(0);
						activity.myList.remove(0);
						}
						try {
							obj3.put("phoneNumbersList", array);
						} catch (Exception e) {
							e.printStackTrace();
						}
						GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj3,50, -50);
						getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					break;
				// Success of an intermediate batch: the returned users are merged into newmyList
				// and phoneInfo, then the next batch is sent.
				case 51:
					activity.asyTaskCount--;
					// 通讯录好友数据请求
					circleLog(activity.Tag, "获取通讯录好友成功: " + msg.obj.toString()+"    "+activity.asyTaskCount);
					JSONArray phoneList = (JSONArray) msg.obj;
					circleLog(activity.Tag, phoneList.length() + "");
                    int edCount = 0;
					JSONObject js = null;
					if (phoneList.length() > 0) {
						for (int i = 0; i < phoneList.length(); i++) {
							try {
								js = phoneList.getJSONObject(i);
                                   
								for (int j = 0; j < activity.temporaryPhone.size(); j++) {
									// The server's UserName is compared with the number as it was
									// sent, which is how each reply row finds its Person; entries
									// without a match are not added.
									if (activity.temporaryPhone.get(j).equals(js.getString("UserName"))) {
										activity.temporaryList.get(j).setId(js.getString("Id"));
										// 取当前数据的关系值，若不是好友关系则需要进一步查找
										if (DBManager.queryIsFriend(js.getString("Id")).equals("0")) {
											if (DBManager.queryApplicationCount(js.getString("Id"))==1) {
												// 设置好友关系
												activity.temporaryList.get(j).setIsFriend("2");
											} else {
												if (DBManager.queryApplicationCount1(js.getString("Id"),GlobalParams.loginZXID)==1) {
													// 设置好友关系
													activity.temporaryList.get(j).setIsFriend("3");
												} else {
													// 设置好友关系
													activity.temporaryList.get(j).setIsFriend("0");
												}
											}
										} else {
											// 设置好友关系
											activity.temporaryList.get(j).setIsFriend("1");
										}
										activity.newmyList.add(activity.temporaryList.get(j));
										// edCount starts at 0 for each reply, so the keys written
										// here begin again at "0" for each batch.
										if (activity.phoneInfo.get(edCount + "") != null) {
											activity.phoneInfo.remove(edCount + "");
										}
										activity.phoneInfo.put(edCount + "",activity.temporaryList.get(j));
										edCount++;
									}
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}
					}
					// The same threshold as in upLoadPhone decides whether the next batch still
					// counts as intermediate (51) or as final (50).
					if(activity.asyTaskCount>1){
						if (activity.temporaryList!=null) {
							activity.temporaryList.clear();
						}
						if (activity.temporaryList!=null) {
							activity.temporaryPhone.clear();
						}
						JSONObject obj5 = new JSONObject();
						JSONArray array2 = new JSONArray();
						if(activity.phonelists.size()>50){
							for (int i = 0; i < 50; i++){
								JSONObject object = new JSONObject();
								try {
									object.put("PhoneNumber",activity.phonelists.get(i));
									activity.temporaryList.add(activity.myList.get(i));
									activity.temporaryPhone.add(activity.phonelists.get(i));
									array2.put(object);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							for(int i = 0; i<50; i++){
								activity.phonelists.remove(0);
								activity.myList.remove(0);
							}
							try {
								obj5.put("phoneNumbersList", array2);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj5, 51,-51);
							getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							for (int i = 0; i < activity.phonelists.size(); i++) {
								JSONObject object = new JSONObject();
								try {
									object.put("PhoneNumber", activity.phonelists.get(i));
									activity.temporaryList.add(activity.myList.get(i));
									activity.temporaryPhone.add(activity.phonelists.get(i));
									array2.put(object);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Counting down from the start size removes every remaining entry,
							// leaving both source lists empty after the last batch.
							for (int i = activity.phonelists.size(); i > 0; i--) {
							activity.phonelists.remove(0);
							activity.myList.remove(0);
							}
							try {
								obj5.put("phoneNumbersList", array2);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj5,51, -51);
							getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}else{
						if (activity.temporaryList!=null) {
							activity.temporaryList.clear();
						}
						if (activity.temporaryList!=null) {
							activity.temporaryPhone.clear();
						}
						JSONObject obj3 = new JSONObject();
						JSONArray array = new JSONArray();
						for (int i = 0; i < activity.phonelists.size(); i++) {
							JSONObject object = new JSONObject();
							try {
								object.put("PhoneNumber", activity.phonelists.get(i));
								activity.temporaryList.add(activity.myList.get(i));
								activity.temporaryPhone.add(activity.phonelists.get(i));
								array.put(object);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						for (int i = 0; i <activity.phonelists.size(); i++) {
						activity.phonelists.remove(0);
						activity.myList.remove(0);
						}
						try {
							obj3.put("phoneNumbersList", array);
						} catch (Exception e) {
							e.printStackTrace();
						}
						GetAllPhoneFriendTask getAllPhoneFriendTask = new GetAllPhoneFriendTask(activity.searchHandler, obj3,50, -50);
						getAllPhoneFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					

					break;
				//搜索群时请求
				case 2:
					try {
						JSONObject jsongroup = (JSONObject) msg.obj;
						Intent intentgroup = new Intent(activity,GroupInfoShowActivity.class);
						intentgroup.putExtra("avatePath", "tp");//传递群头像
						intentgroup.putExtra("groupName", jsongroup.getString("group_name"));
						intentgroup.putExtra("groupId", jsongroup.getString("group_id"));
						intentgroup.putExtra("groupAbstract", jsongroup.getString("remark"));
						intentgroup.putExtra("group_host_id", jsongroup.getString("group_host_id"));
						intentgroup.putExtra("time", jsongroup.getString("time"));
						activity.startActivity(intentgroup);
					} catch (JSONException e) {
						e.printStackTrace();
						circleLog(activity.Tag, "SearchFriend json解析错误");
					}
					break;
				//搜索群时返回的错误码
				case -2:
					if (msg.obj != null) {
						circleLog(activity.Tag, "返回的错误码:" + msg.obj);
						MyDialog.getInstance().resultRequestDialog(activity, "提示","搜索群失败");
					} else {
						MyDialog.getInstance().resultRequestDialog(activity, "提示","搜索群失败");
					}
					break;
				//查找等待验证的用户时返回的错误码
				case -16: {
					if (msg.obj != null) {
						String code = (String) msg.obj;
						circleLog(activity.Tag, "返回的错误码：" + code);
						// Only codes "-1" and "2000" raise a dialog; any other code is just
						// logged, and the loading dialog has already been cleared.
						if ("-1".equals(code) || "2000".equals(code)) {
							MyDialog.getInstance().resultRequestDialog(activity, "提示","添加好友失败");
						}
					}
					break;
				}
				//查找验证我的用户时返回的错误码
				case -15: {
					if (msg.obj != null) {
						String code = (String) msg.obj;
						circleLog(activity.Tag, "返回的错误码：" + code);
						if ("-1".equals(code) || "2000".equals(code)) {
							MyDialog.getInstance().resultRequestDialog(activity, "提示","添加好友失败");
						}
					}
					break;
				}
				//搜索用户时返回的错误码
				case -1: {
					if (msg.obj != null) {
						String code = (String) msg.obj;
						circleLog(activity.Tag, "返回的错误码：" + code);
						if ("-1".equals(code) || "2000".equals(code)) {
							MyDialog.getInstance().resultRequestDialog(activity, "提示","添加好友失败");
						}
					}
					break;
				}
				//搜索用户时的结果
				case 1:
					circleLog(activity.Tag, "搜索到好友的信息:" + msg.obj);
					JSONObject jsonFriend = (JSONObject) msg.obj;
					try {
						String zx_id = jsonFriend.getString("zx_id");

						// 将头像信息存到数据库
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);

						String img_type = jsonFriend.getString("img_type");
						friendAvatarInfo.setAvatarType(img_type);

						friendAvatarInfo.setMd5(jsonFriend.getString("img_setTime"));

						if (img_type.equals("2")) {
							friendAvatarInfo.setAvatarPath(jsonFriend.getString("img_num"));
						} else {
							friendAvatarInfo.setAvatarPath(jsonFriend.getString("img_url"));
						}

						DBManager.insertFriendAvatar(friendAvatarInfo);

						SearchFriendInfo searchFriendInfo = new SearchFriendInfo();
						searchFriendInfo.setZx_id(zx_id);
						searchFriendInfo.setUsername(jsonFriend.getString("username"));
						searchFriendInfo.setNickname(jsonFriend.getString("nickname"));
						searchFriendInfo.setImg_url(jsonFriend.getString("img_url"));
						searchFriendInfo.setImg_type(img_type);
						searchFriendInfo.setImg_num(jsonFriend.getString("img_num"));
						searchFriendInfo.setAddress(jsonFriend.getString("address"));
						searchFriendInfo.setImg_setTime(jsonFriend.getString("img_setTime"));

						if (activity.contactInfo.get(activity.usernumber) != null) {
							//清除已经查找过的信息
							activity.contactInfo.remove(activity.usernumber);
						}
						//放入缓存中
						activity.contactInfo.put(activity.usernumber, searchFriendInfo);

						//跳到添加好友界面
						Intent intent = new Intent(activity, AddFriend.class);
						intent.putExtra("data", searchFriendInfo);
						activity.startActivity(intent);

					} catch (JSONException e1) {
						e1.printStackTrace();
						circleLog(activity.Tag, "Json解析出错");
					}
					break;
				// Success of the final batch: asyTaskCount is reset, contactInfo is passed to
				// NickNameCache.clearContactCache, the refresh animation stops, and the list is
				// built and shown.
				case 50:
					activity.asyTaskCount = 0;
					NickNameCache.getInstance().clearContactCache(activity.contactInfo);
					
					activity.myListView.onRefreshComplete();
					circleLog(activity.Tag, "获取通讯录好友成功: " + msg.obj.toString());
					JSONArray phoneList2 = (JSONArray) msg.obj;
					circleLog(activity.Tag, phoneList2.length() + "");
					JSONObject js2 = null;
					if (phoneList2.length() > 0) {
						for (int i = 0; i < phoneList2.length(); i++) {
							try {
								js2 = phoneList2.getJSONObject(i);
								for (int j = 0; j < activity.temporaryPhone.size(); j++) {
									if (activity.temporaryPhone.get(j).equals(js2.getString("UserName"))) {
										activity.temporaryList.get(j).setId(js2.getString("Id"));
										// 取当前数据的关系值，若不是好友关系则需要进一步查找
										if (DBManager.queryIsFriend(js2.getString("Id")).equals("0")) {
											if (DBManager.queryApplicationCount(js2.getString("Id"))==1) {
												// 设置好友关系
												activity.temporaryList.get(j).setIsFriend("2");
											} else {
												if (DBManager.queryApplicationCount1(js2.getString("Id"),GlobalParams.loginZXID)==1) {
													// 设置好友关系
													activity.temporaryList.get(j).setIsFriend("3");
												} else {
													// 设置好友关系
													activity.temporaryList.get(j).setIsFriend("0");
												}
											}
										} else {
											// 设置好友关系
											activity.temporaryList.get(j).setIsFriend("1");
										}
										activity.newmyList.add(activity.temporaryList.get(j));
										// Matched entries are removed, and j-- compensates so the
										// element that shifts into position j is still checked.
										activity.temporaryPhone.remove(j);
										activity.temporaryList.remove(j);
										j--;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// phoneInfo keys "0".."n-1" are rewritten from the unsorted newmyList before
					// the sort, so the cache order differs from the display order.
					if (activity.newmyList.size() > 0) {
							for (int i = 0; i < activity.newmyList.size(); i++) {
								//更新查找过的节点信息
								if (activity.phoneInfo.get(i + "") != null) {//若已经有数据清除
									activity.phoneInfo.remove(i + "");
								}
								//增加节点
								activity.phoneInfo.put(i + "", activity.newmyList.get(i));
							}
						Collections.sort(activity.newmyList, activity.pinyinContact);
						activity.contactListAdapter = new ContactListAdapter(activity.newmyList,activity);
						activity.myListView.setAdapter(activity.contactListAdapter);
						activity.nodata.setVisibility(View.GONE);
						activity.myListView.setVisibility(View.VISIBLE);
					}else{
						activity.nodata.setText("暂无联系人信息");
						activity.nodata.setVisibility(View.VISIBLE);
						activity.myListView.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	// 根据手机号码搜索对方
	private void searchFriendbyNumber(String number) {
		if (contactInfo.get(number)!=null) {
			// 缓存中存在该用户信息
			Object obj = contactInfo.get(number);
			if (obj.toString().equals("0")) {
				MyDialog.getInstance().resultRequestDialog(this, "提示","该用户未注册");
			} else if(obj.toString().equals("1")) {
				Toast.makeText(this, "已经是您的好友", Toast.LENGTH_SHORT).show();
			}else if(obj.toString().equals("2")){
				Toast.makeText(this, "该ID为您自己", Toast.LENGTH_SHORT).show();
			}else{
				SearchFriendInfo searchFriendInfo = (SearchFriendInfo) obj;
				//非好友跳转
				Intent intent = new Intent(this, AddFriend.class);
				intent.putExtra("data", searchFriendInfo);
				startActivity(intent);
			}
		} else {
			// 缓存中无该用户数据
			if (CommonUtil.isMobileNO(number)) {
				// Without a connection no request is made and nothing is cached, so a later tap
				// tries again.
				if (NetWorkIsAvailable.isInternetConnected(this)) {
					// 判断是否存在该用户
					MyDialog.getInstance().preRequestDialog(this, "正在查找...",false);
					CheckUserNameTask checkUserNameTask = new CheckUserNameTask(httpHandler, number);
					checkUserNameTask
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					MyDialog.getInstance().resultRequestDialog(this, "提示","请先连接网络");
				}
			} else {
				MyDialog.getInstance().resultRequestDialog(this, "提示","该用户未注册");
				if (contactInfo.get(number)!=null) {//若已经有数据清除
					contactInfo.remove(number);
				}
				contactInfo.put(number, "0");
			}
		}
	}

	/*************************** 点击列表时查找好友的逻辑 **********************/
	public void Searchfriend() {
		if (usernumber.length() == 0) {
			Toast.makeText(getApplication(), "号码为空", Toast.LENGTH_SHORT).show();
		} else {
			if (usernumber.equals(GlobalParams.loginZXID)|| usernumber.equals(GlobalParams.loginTel)) {
				// The dialog is cleared explicitly because no request follows on this path.
				MyDialog.getInstance().clearpreRequestDialog();
				Toast.makeText(getApplication(), "不能添加自己为好友", Toast.LENGTH_SHORT).show();
				if (contactInfo.get(usernumber)!=null) {//若已经有数据清除
					contactInfo.remove(usernumber);
				}
				contactInfo.put(usernumber, "2");
			} else {
				//判断是否是好友
				if (IsUnique(usernumber)) {
					MyDialog.getInstance().preRequestDialog(this, "正在查找好友...", false);
					CSearchFriend cSearchFriend = new CSearchFriend(ContactActivity.this,
									usernumber, searchHandler, 1,-1);
					cSearchFriend.excute();
				} else {
					MyDialog.getInstance().clearpreRequestDialog();
					Toast.makeText(getApplication(), "已经是您的好友",Toast.LENGTH_SHORT).show();
					if (contactInfo.get(usernumber)!=null) {//若已经有数据清除
						contactInfo.remove(usernumber);
					}
					contactInfo.put(usernumber, "1");
				}
			}
		}
	}

	/**
	 * Returns true when the local database has no row for the number: either the cursor is null or
	 * it has zero rows. An exception yields false, which Searchfriend treats as already a friend.
	 * The cursor is closed in every case.
	 */
	public Boolean IsUnique(String tele) {
		Boolean isUnique = true;
		Cursor cursor = null;
		try {
			cursor = DBManager.queryContactInfo(tele);
			if (cursor == null) {
				isUnique = true;
			} else {
				int count = cursor.getCount();
				if (count == 0) {
					isUnique = true;
				} else {
					isUnique = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isUnique = false;
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isUnique;
	}

	/**
	 * Empty implementation of the ILoadDialogListener callback; dialog dismissal has no effect on
	 * this screen.
	 */
	@Override
	public void dismiss(boolean dismiss) {

	}

	/**
	 * 下拉刷新
	 */
	private void refreshContact() {
		// Making the box unfocusable drops any active search focus before the list is rebuilt.
		editText.setFocusable(false);
		cancel.setVisibility(View.GONE);
		//更新刷新时的系统时间
		PreferenceUtils.setSettingLong(this, "lastTime", System.currentTimeMillis());

		getPhoneContacts();
	}

	//点击时暂且可以找到焦点
	class MyOnTouchListener implements View.OnTouchListener{
		/**
		 * Returns false so each view's own touch handling still runs. Touching the search box
		 * makes it focusable and focused; touching the list or the empty message only makes it
		 * unfocusable.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.lv_contact:
				if (editText!=null) {
					editText.setFocusable(false);
				}
				break;
			case R.id.ed_search:
				if (editText!=null) {
					editText.setFocusable(true);  
					editText.setFocusableInTouchMode(true);  
					editText.requestFocus();
				}
				break;
			case R.id.nodata:
				if (editText!=null) {
					editText.setFocusable(false);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}
	
	//接收到广播后更新通讯录列表
	class NotifyDataSetChangedRecieve extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            circleLog(Tag, "ContactActivity，接受到广播");
            String action = intent.getAction();
            if(action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)){
            	// 从缓存中获取好友数据
    			getContactFromCache();
            }
        }
    }
	/**
	 * 处理用户查找结果和通讯录读取结果的Handler
	 */
	static class MyHandler extends Handler {
		WeakReference<ContactActivity> contactActivityWeakReference;
		public MyHandler(ContactActivity contactActivity) {
			contactActivityWeakReference = new WeakReference<ContactActivity>(contactActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final ContactActivity activity = contactActivityWeakReference.get();
			MyDialog.getInstance().clearpreRequestDialog();
			if(activity!=null){
				BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
				switch (msg.what) {
					//查找用户失败
					case -1:
						// Both branches show the same retry dialog; a null message from the
						// response changes nothing.
						activity.searchState = "0";
						if (response.getMessage() != null) {
							MyDialog.getInstance().resultRequestDialog(activity, "提示","查找失败，请重试");
						} else {
							MyDialog.getInstance().resultRequestDialog(activity, "提示","查找失败，请重试");
						}
						break;
					//搜索用户时的结果
					case 1:
						// Only an extra of -101 continues to Searchfriend; any other value is
						// treated as not registered, and the number is cached as "0" so that later
						// taps answer at once.
						int commit = (Integer) response.getExtra();
						if (commit == -101) {
							activity.searchState = "1";
							activity.Searchfriend();
						} else {
							activity.searchState = "0";
							MyDialog.getInstance().resultRequestDialog(activity, "提示","该用户未注册");
							if (activity.contactInfo.get(activity.usernumber)!=null) {//若已经有数据清除
								activity.contactInfo.remove(activity.usernumber);
							}
							activity.contactInfo.put(activity.usernumber, "0");
						}
						break;
					//通讯录中没有号码
					case -3:
						// The null checks cover a reply that arrives after onDestroy has nulled
						// views, although only editText, cancel and btn_back are nulled there.
						if (activity.nodata != null && activity.myListView != null) {
							MyDialog.getInstance().clearpreRequestDialog();
							activity.nodata.setText("暂无联系人信息");
							activity.nodata.setVisibility(View.VISIBLE);
							activity.myListView.setVisibility(View.GONE);
						}
						break;
					case 3:
						// Runs on the main thread, so upLoadPhone can touch views and start
						// AsyncTasks after the background read is finished.
						activity.upLoadPhone();
						break;
				}
			}
		}
	}
	
}
