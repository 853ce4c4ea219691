/*
 * Lets the user look up a person by an entered ID or phone number, or a group by its number, and
 * opens the contacts and recommendation screens. Clicks check the input locally and then query the
 * local database. Known friends and joined groups are handled without a lookup. Otherwise a
 * blocking progress dialog is shown and CSearchFriend or GetOneGroupMemberListAndGroupInfo is
 * started with the shared MyHandler, which later clears the dialog. It then either shows an error
 * dialog or turns the returned JSON into extras for the add-friend or group-info screen.
 */
package com.dalnetia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.dalnetia.tools.ClearEditText;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.thread.GetAvateThreadFromSV;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.contactlist.ContactActivity;
import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;
import com.yx.straightline.ui.msg.multichat.GroupInfoShowActivity;
import com.yx.straightline.ui.msg.multichat.RecommendActivity;
import com.yx.straightline.ui.msg.multichat.ShowRecommendGroupInfo;
import com.yx.straightline.widget.listener.ILoadDialogListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriend extends BaseActivity implements View.OnClickListener,ILoadDialogListener
{
	private String Tag="SearchFriend";
	private TextView search_friend;
	private TextView search_group;
	private ClearEditText add_USER;// EditText
	private LinearLayout liner;
	private TextView tv_title;
	/**
	 * Shared with both lookups: messages 1 and -1 carry friend results, 2 and -2 carry group
	 * results.
	 */
	private MyHandler handler;
	private TextView show_mycircileid;
	private RelativeLayout rv_phone;
	private RelativeLayout rv_recommend;
	private LinearLayout ll_search_layout;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friendorgroup);
		// Created before the listeners are set in initData, because the search clicks pass this
		// handler to the lookups.
		handler=new MyHandler(this);
		initView();
		initData();
	}


	public void initView()
	{
		search_friend=(TextView)findViewById(R.id.search_friend);
		search_group=(TextView)findViewById(R.id.search_group);
		show_mycircileid=(TextView)findViewById(R.id.show_mycircileid);
		// Appends the logged-in user's ID to the label text from the layout; the trim keeps the
		// result to a single separating space.
		show_mycircileid.setText(show_mycircileid.getText().toString().trim()+" "+GlobalParams.loginZXID);
		add_USER = (ClearEditText)findViewById(R.id.deittext);
		rv_phone = (RelativeLayout)findViewById(R.id.rv_phone);
		rv_recommend = (RelativeLayout)findViewById(R.id.rv_recommend);
		ll_search_layout = (LinearLayout)findViewById(R.id.ll_search_layout);
		liner = (LinearLayout)findViewById(R.id.ll_title_back);
		tv_title =(TextView)findViewById(R.id.tv_title);
		tv_title.setText("添加好友");
	}

	/**
	 * 初始化点击事件
	 */
	public void initData()
	{
		// The layout views and this activity's onClick are wired here, so initView must run first
		// or these calls would hit null fields.
		search_friend.setOnClickListener(this);
		search_group.setOnClickListener(this);
		rv_phone.setOnClickListener(this);
		rv_recommend.setOnClickListener(this);
		
		add_USER.addTextChangedListener(filterTextWatcher);
		add_USER.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Whenever the field gains focus, any soft keyboard open for its window is hidden.
				if(hasFocus)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(add_USER.getWindowToken(), 0); 
				}
			}
		});
		add_USER.setOnTouchListener(new MyOnTouchListener());
		search_friend.setOnTouchListener(new MyOnTouchListener());
		search_group.setOnTouchListener(new MyOnTouchListener());
		rv_phone.setOnTouchListener(new MyOnTouchListener());
		rv_recommend.setOnTouchListener(new MyOnTouchListener());
		liner.setOnTouchListener(new MyOnTouchListener());
		show_mycircileid.setOnTouchListener(new MyOnTouchListener());
		ll_search_layout.setOnTouchListener(new MyOnTouchListener());
		tv_title.setOnTouchListener(new MyOnTouchListener());
		liner.setOnClickListener(this);
	}

	/**
	 * Touching the input field makes it focusable and requests focus; touching any other
	 * registered view makes it non-focusable, which also drops its focus.
	 */
	private class MyOnTouchListener implements android.view.View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId())
			{
				case R.id.ll_title_back:
					add_USER.setFocusable(false);
					break;
				case R.id.deittext:
					add_USER.setFocusable(true);
					add_USER.setFocusableInTouchMode(true);
					add_USER.requestFocus();
					break;
				case R.id.search_friend:
					add_USER.setFocusable(false);
					break;
				case R.id.search_group:
					add_USER.setFocusable(false);
					break;
				case R.id.rv_phone:
					add_USER.setFocusable(false);
					break;
                case R.id.rv_recommend:
                    add_USER.setFocusable(false);
                    break;
				case R.id.show_mycircileid:
					add_USER.setFocusable(false);
					break;
                case R.id.ll_search_layout:
                    add_USER.setFocusable(false);
                    break;
                case R.id.tv_title:
                    add_USER.setFocusable(false);
					break;
			}
			// Returning false leaves the event unconsumed, so the same touch still reaches the
			// click listeners.
			return false;
		}
	}


	private TextWatcher filterTextWatcher = new TextWatcher() 
	{

		public void afterTextChanged(Editable s) 
		{

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
		}

	};

	/**
	 * Static and holding only a weak reference, so queued results do not keep a finished activity
	 * alive.
	 */
	@SuppressLint("HandlerLeak")
	static class MyHandler extends Handler
	{
		WeakReference<SearchFriend> searchFriendWeakReference;
		public MyHandler(SearchFriend searchFriend)
		{
			searchFriendWeakReference=new WeakReference<SearchFriend>(searchFriend);
		}
		public void handleMessage(Message msg)
		{
			SearchFriend searchFriend=searchFriendWeakReference.get();
			// Runs before the null check, so the progress dialog is cleared even when the activity
			// is already gone.
			MyDialog.getInstance().clearpreRequestDialog();
			if(searchFriend!=null)
			{
				switch (msg.what)
				{
				// Friend lookup failure with a string code: "-1", "2000" and "-2" are reported as
				// bad input, "0" as no such user, and any other code is only logged.
				case -1:
					if(msg.obj!=null)
					{
						String val=(String)msg.obj;
						EvvoVio.circleLog(searchFriend.Tag, "返回的错误码："+val);
						if("-1".equals(val)||"2000".equals(val)||"-2".equals(val))
						{
							MyDialog.getInstance().resultRequestDialog(searchFriend,"提示","请输入正确的手机号/圆形号");
						}
						else if("0".equals(val))
						{
							MyDialog.getInstance().resultRequestDialog(searchFriend,"提示","您搜索的用户不存在");
						}
					}
					break;
				// Group lookup failure, using the same code mapping as the friend case but with
				// group messages.
				case -2:
					if(msg.obj!=null)
					{
						String val=(String)msg.obj;
						EvvoVio.circleLog(searchFriend.Tag, "返回的错误码："+val);
						if("-1".equals(val)||"2000".equals(val)||"-2".equals(val))
						{
							MyDialog.getInstance().resultRequestDialog(searchFriend,"提示","请输入正确的群号");
						}
						else if("0".equals(val))
						{
							MyDialog.getInstance().resultRequestDialog(searchFriend,"提示","该群不存在");
						}
					}
					break;
				// Friend found: the avatar record is saved to the database before the add-friend
				// screen opens.
				case 1:
					EvvoVio.circleLog(searchFriend.Tag, "搜索到好友的信息:"+msg.obj);
					JSONObject json=(JSONObject)msg.obj;
					try {
                        String zx_id =json.getString("zx_id");
						String img_type=json.getString("img_type");
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);
						friendAvatarInfo.setAvatarType(img_type);
						friendAvatarInfo.setMd5(json.getString("img_setTime"));
						// When img_type is "2" the stored path is img_num and no download starts.
						// For any other type, img_url is stored and fetched through
						// GetAvateThreadFromSV, with img_setTime also saved as the MD5 field.
						if(img_type.equals("2"))
						{
							friendAvatarInfo.setAvatarPath(json.getString("img_num"));
						}else
						{
							friendAvatarInfo.setAvatarPath(json.getString("img_url"));
							GetAvateThreadFromSV.getInstance().getAvate(zx_id, json.getString("img_url"), json.getString("img_setTime"));
						}
						DBManager.insertFriendAvatar(friendAvatarInfo);

						SearchFriendInfo avatarPaths=new SearchFriendInfo();
						avatarPaths.setZx_id(zx_id);
						avatarPaths.setUsername(json.getString("username"));
						avatarPaths.setNickname(json.getString("nickname"));
						avatarPaths.setImg_url(json.getString("img_url"));
						avatarPaths.setImg_type(img_type);
						avatarPaths.setImg_num(json.getString("img_num"));
						String address=json.getString("address");
						// Normalises the city: null, "", "NULL", "null" and "宁波" all become "宁波市";
						// for example "上海" passes through unchanged.
						if (address==null){
							address="宁波市";
						}else if (("").equals(address) || "NULL".equals(address)|| "null".equals(address)){
							address="宁波市";
						}else if("宁波".equals(address)){
							address="宁波市";
						}
						avatarPaths.setAddress(address);
						avatarPaths.setImg_setTime(json.getString("img_setTime"));
						Intent intent=new Intent(searchFriend,AddFriend.class);
						intent.putExtra("data", avatarPaths);
						searchFriend.startActivity(intent);
					} catch (JSONException e)
					{
						e.printStackTrace();
						EvvoVio.circleLog(searchFriend.Tag,"Json解析出错");
					}
					break;
				// Group found: for group_type "2" the recommended-group screen gets a fixed host
				// ID "10000" and empty avatar and time. Any other type opens the group info screen
				// with host, time and type taken from the JSON.
				case 2:
					try {
						JSONObject jsongroup=(JSONObject) msg.obj;
						String type=jsongroup.getString("group_type");
						if(type.equals("2")){
							Intent intentgroup=new Intent(searchFriend,ShowRecommendGroupInfo.class);
							intentgroup.putExtra("avatePath", "");
							intentgroup.putExtra("groupName", jsongroup.getString("group_name"));
							intentgroup.putExtra("groupId", jsongroup.getString("group_id"));
							intentgroup.putExtra("groupAbstract", jsongroup.getString("remark"));
							intentgroup.putExtra("group_host_id", "10000");
							intentgroup.putExtra("time","");
							intentgroup.putExtra("group_type","2");
							searchFriend.startActivity(intentgroup);
						}else {
							Intent intentgroup=new Intent(searchFriend,GroupInfoShowActivity.class);
							intentgroup.putExtra("avatePath", "tp");
							intentgroup.putExtra("groupName", jsongroup.getString("group_name"));
							intentgroup.putExtra("groupId", jsongroup.getString("group_id"));
							intentgroup.putExtra("groupAbstract", jsongroup.getString("remark"));
							intentgroup.putExtra("group_host_id", jsongroup.getString("group_host_id"));
							intentgroup.putExtra("time",jsongroup.getString("time"));
							intentgroup.putExtra("group_type",jsongroup.getString("group_type"));
							searchFriend.startActivity(intentgroup);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void dismiss(boolean result)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.rv_phone:
			Intent intent1=new Intent(SearchFriend.this, ContactActivity.class);
			startActivity(intent1);
			break;
		case R.id.rv_recommend:
			Intent rec_intent=new Intent(SearchFriend.this, RecommendActivity.class);
			startActivity(rec_intent);
		break;
			case R.id.search_friend:
				Searchfriend();
				break;
			case R.id.search_group:
				SearchGroup();
				break;
			// Hides the keyboard before finishing so it does not stay over the previous screen.
			case R.id.ll_title_back:
				InputMethodManager inputManager = (InputMethodManager) add_USER.getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(add_USER.getWindowToken(), 0);
				finish();
				break;
		}
	}

	/**
	 * Checks the input in this order: empty input, the user's own ID or phone number, the two
	 * reserved numbers, and an existing contact. A network-style lookup is started only after all
	 * four checks pass.
	 */
	@SuppressWarnings("deprecation")
	public void Searchfriend()
	{
		// Trimmed first, so input of only spaces counts as empty and gets the prompt dialog.
		String tel=add_USER.getText().toString().trim();
		if(tel.length()==0)
		{
			MyDialog.getInstance().resultRequestDialog(this,"提示","输入圆形号或手机号");
		}
		else
		{
			// Comparing against both the login ID and the login phone stops the user from adding
			// themselves by either form.
			if(!tel.equals(GlobalParams.loginZXID)&&!tel.equals(GlobalParams.loginTel))
			{
				// These two exact values are reported as nonexistent without any lookup.
				if(!tel.equals("000000") && !tel.equals("000001"))
				{
					if(IsUnique(tel))
					{
						MyDialog.getInstance().preRequestDialog(this,"正在查找好友...", false);
						// The 1 and -1 passed here match the success and failure codes that
						// MyHandler handles for friends.
						CSearchFriend cSearchFriend=new CSearchFriend(SearchFriend.this, tel, handler, 1, -1);
						cSearchFriend.excute();
					}
					else
					{
						// Already a contact: opens that contact's info screen directly with state
						// "0" instead of searching.
						Intent intent=new Intent(SearchFriend.this, FriendInfoActivity.class);
						intent.putExtra("userId", tel);
						intent.putExtra("state", "0");
						startActivity(intent);
					}
				}
				else
				{
					MyDialog.getInstance().resultRequestDialog(this, "搜索好友失败", "用户不存在");
				}
			}
			else
				{
					Toast.makeText(getApplication(), "不能添加自己为好友，请输入正确的圆形号或圆形号", Toast.LENGTH_SHORT).show();
				}
		}
	}
	

	
	/**
	 * Mirrors Searchfriend for groups, but empty input shows a toast instead of a dialog and there
	 * is no self check. A group already joined only gets a toast.
	 */
	private void SearchGroup()
	{
		String tel=add_USER.getText().toString().trim();
		if(tel.length()==0)
		{
			Toast.makeText(getApplication(), "输入圆形号或手机号", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(!tel.equals("000000") && !tel.equals("000001"))
			{
				if(IsUniqueofGroup(tel))
				{
					MyDialog.getInstance().preRequestDialog(this,"正在搜索群...", false);
					// Results come back on handler as message 2 or -2; the progress dialog shown
					// above is cleared there.
					GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupInfo(handler,tel);
				}
				else
				{
					Toast.makeText(getApplication(), "您已经加入该群", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				MyDialog.getInstance().resultRequestDialog(this, "搜索群失败", "群不存在");
			}
		}
	}

	/**
	 * 判断该圆形号是否为当前好友列表中的好友
	 */
	public Boolean IsUnique(String tele)
	{
		// Returns true only when the query gives a null or empty cursor. Rows found or a thrown
		// exception give false; after an exception the caller treats the number as a contact and
		// opens its info screen. The finally block closes the cursor on every path, including the
		// early returns.
		Cursor cursor =null;
		try {
			cursor=DBManager.queryContactInfo(tele);
			if(cursor==null)
			{
				return true;
			}
			else if(cursor.getCount()==0)
			{
				return true;
			}
			else
			{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 判断是否已经加入点群好友列表
	 */
	private boolean IsUniqueofGroup(String tele) {
		// Same pattern for groups: true means not joined. An exception returns false, so the
		// caller shows "already joined" instead of searching.
		Cursor cursor = null;
		try {
			cursor = DBManager.queryGroupInfo(tele);
			if (cursor == null) {
				return true;
			} else if (cursor.getCount() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Clears both the progress and result dialogs so neither stays tied to this destroyed
	 * activity, then drops the view references.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		search_friend =null;
		search_group =null;
		add_USER=null;
		liner=null;
		tv_title=null;
	}

}
