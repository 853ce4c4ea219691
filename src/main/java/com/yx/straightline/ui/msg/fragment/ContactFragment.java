/*
 * Shows the user's contacts as a list sorted by pinyin initial, loaded from the local contact
 * table, with a header view built by HeadContactManager and a side bar that jumps to a letter.
 * Tapping a row opens a friend or circle screen, and a long press offers to delete the friend
 * through CDeleteFriend, which reports back through MyHandler. A receiver registered in
 * onCreateView and unregistered in onDestroyView reloads the list or the header when contact or
 * group data changes. Each full reload goes through updataDate, which rebuilds the data, header
 * and adapter together.
 */
package com.yx.straightline.ui.msg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvatix.CDeleteFriend;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.library.sortlistview.PinyinComparator;
import com.yx.straightline.library.sortlistview.SideBar;
import com.yx.straightline.ui.msg.AboutCircle;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.adapter.ContactAdapter;
import com.yx.straightline.ui.msg.manager.HeadContactManager;
import com.yx.straightline.ui.msg.mesosphere.GetFriendList;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.view.BaseFragment;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * @Description: 联系人页面
 */

public class ContactFragment extends BaseFragment {


	private MyListView mListView;
	private ContactAdapter mContactAdapter;
	private ArrayList<SortModel> list;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private MyHandler httpHandler;
	/**
	 * Id of the row last long-pressed; kept in a field because the dialog's confirm callback reads
	 * it after onItemLongClick has returned.
	 */
	private String userId;
	private NotifyDataSetChangedRecieve receiver;
	/**
	 * Shared by every prepareData call and closed in its finally block, so it is never reused
	 * across calls.
	 */
	private Cursor cursor;
	private boolean dflag = false;
	/**
	 * True while a pull-to-refresh request is outstanding, so repeated pulls do not send more
	 * requests; it is cleared when the refresh_abuout_group_message broadcast arrives.
	 */
	private boolean hflag = false;
	private HeadContactManager headerManager;
	private View headView;
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_msg_contact, null);
		httpHandler = new MyHandler(this);
		/*********** 注册广播 **********/
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.contact_change");
		filter.addAction("com.yx.straightline.refresh_abuout_group_message");
		filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
		filter.addAction(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED);
		filter.addAction(BroadCastCount.MESSAGEOFGROUPMEMBERINFO);
		filter.addAction("com.yx.straightline.group_info_changed");
		filter.addAction("com.yx.straight.remak_name");
		// Must stay paired with the unregisterReceiver call in onDestroyView; a second
		// registration without it would deliver each broadcast twice.
		getActivity().registerReceiver(receiver, filter);
		// initView has to run first because initData reads mListView to attach the header and
		// adapter.
		initView();
		initData();
		return mRootView;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		mListView.setVisibility(View.INVISIBLE);
	}

	// 初始化数据库信息
	private void initData() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The list is sorted once here, and the adapter's letter lookups used by the side bar work
		// on this order.
		list = prepareData();
		Collections.sort(list, pinyinComparator);
		headerManager = new HeadContactManager(getActivity());
		headView = headerManager.creatView();
		// The header is added before setAdapter, the order older ListView versions require.
		mListView.addHeaderView(headView);
		mContactAdapter = new ContactAdapter(list, getActivity(),mListView);
		mListView.setAdapter(mContactAdapter);

	}

	// 初始化界面，和加载控件的相关监听
	private void initView() {

		mListView = (MyListView) mRootView.findViewById(R.id.lv_contact);

		// 下拉刷新
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Only the first pull starts a friend-list request; later pulls do nothing until
				// hflag is reset by the receiver.
				if (!hflag) {
					GetFriendList.getInstance().getContactInfoList(getActivity(), GlobalParams.loginZXID);
					hflag = true;
				}

			}
		});

		// 点击条目进入个人信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 is ignored; every other tapped row is read through its ViewHolder
				// tag.
				if (!(position == 1)) {
					String userId = ((ContactAdapter.ViewHolder) view.getTag()).userId;
					// The circle entry opens AboutCircle, while every other id opens
					// FriendInfoActivity with state "0".
					if (!userId.equals(CommonUtil.CIRCLETEAID)) {
						Intent i = new Intent(getActivity(), FriendInfoActivity.class);
						i.putExtra("userId", userId);
						i.putExtra("state", "0");
						getActivity().startActivity(i);
					} else {
						Intent i = new Intent(getActivity(), AboutCircle.class);
						i.putExtra("userId", userId);
						getActivity().startActivity(i);
					}
				}
			}
		});

		// 长按删除好友
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// Views that are ListViews are skipped, and the method still returns true, so a
				// long press never falls through to a click.
				if (!(view instanceof ListView)) {
					userId = ((ContactAdapter.ViewHolder) view.getTag()).userId;
					// The circle entry cannot be deleted, so no dialog is shown for it.
					if (!userId.equals(CommonUtil.CIRCLETEAID)) {
						AlertDialog exitDialog = new AlertDialog(getActivity(), "删除好友", "您确定要删除该好友吗", "确定", "取消", true);
						exitDialog.registerListener(new AlertDialog.IBaseDialogListener() {

							@Override
							public void onPositiveButtonClicked(View v) {
								// This progress dialog is dismissed by MyHandler when the delete
								// request reports back.
								MyDialog.getInstance().preRequestDialog(getActivity(), "正在删除好友...", true);
								CDeleteFriend cCMultyLogin = new CDeleteFriend(getActivity(), httpHandler, GlobalParams.loginZXID,
										userId);
								cCMultyLogin.excute();
							}

							@Override
							public void onNegativeButtonClicked(View v) {}
						});
						exitDialog.show();
					}
				}
				return true;
			}
		});
		SideBar sideBar = (SideBar) mRootView.findViewById(R.id.sidrbar);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mContactAdapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no contact has that letter, and the list is
				// then left where it is.
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * 修改列表显示的数据
	 */
	@Override
	public void updataDate() {
		list = prepareData();
		Collections.sort(list, pinyinComparator);
		// The old header is removed before a new one is added, so headers do not pile up over
		// repeated reloads.
		mListView.removeHeaderView(headView);
		headView = headerManager.creatView();
		mListView.addHeaderView(headView);
		// A fresh adapter replaces the old one rather than updating it, so the side bar always
		// looks up letters in the new list.
		mContactAdapter = new ContactAdapter(list, getActivity(),mListView);
		mListView.setAdapter(mContactAdapter);
		mContactAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * 准备数据源给ListView
	 * 
	 */
	private ArrayList<SortModel> prepareData() {
		ArrayList<SortModel> list = new ArrayList<SortModel>();
		try {
			// If the query throws or returns null, the catch returns the list as it stands, which
			// is empty here.
			cursor = DBManager.queryContactInfoAll();
			// The first row is read outside the loop and the rest by moveToNext; both paths apply
			// the same name, letter and filter rules.
			if (cursor.moveToFirst()) {
				SortModel smf = new SortModel();
				// The name is the remark, else the nickName, else the userName, and an empty
				// or null string counts as absent. Rows without a userId are skipped.
				if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("remark")))) {
					smf.setName(cursor.getString(cursor.getColumnIndex("remark")));
				} else if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("nickName")))) {
					smf.setName(cursor.getString(cursor.getColumnIndex("nickName")));
				} else {
					smf.setName(cursor.getString(cursor.getColumnIndex("userName")));
				}
				// 设置拼音首字母
				String pinyin = characterParser.getSelling(smf.getName());
				String sortString = "";
				// Example: if getSelling returns "wangwei", sortString is "W"; if it returns
				// "9abc" or an empty string, the match fails and the letter is "#".
				if (pinyin.length() >= 1) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					smf.setSortLetters(sortString.toUpperCase());
				} else {
					smf.setSortLetters("#");
				}
				String uid = cursor.getString(cursor.getColumnIndex("userId"));
				smf.setUserId(uid);
				smf.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
				smf.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
				// Rows whose id is null, NEWS or GUESS are read but not added, so they never
				// appear in the contact list.
				if (uid != null && !uid.equals(CommonUtil.NEWS) && !uid.equals(CommonUtil.GUESS))
					list.add(smf);
				// Repeats the first-row logic for each remaining row of the cursor.
				while (cursor.moveToNext()) {
					SortModel sm = new SortModel();
					if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("remark")))) {
						sm.setName(cursor.getString(cursor.getColumnIndex("remark")));
					} else if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("nickName")))) {
						sm.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					} else {
						sm.setName(cursor.getString(cursor.getColumnIndex("userName")));
					}
					// 设置拼音首字母
					pinyin = characterParser.getSelling(sm.getName());
					sortString = "";
					if (pinyin.length() >= 1) {
						sortString = pinyin.substring(0, 1).toUpperCase();
					}
					if (sortString.matches("[A-Z]")) {
						sm.setSortLetters(sortString.toUpperCase());
					} else {
						sm.setSortLetters("#");
					}
					String tuid = cursor.getString(cursor.getColumnIndex("userId"));
					sm.setUserId(tuid);
					sm.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
					sm.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));

					if (tuid != null && !tuid.equals(CommonUtil.NEWS) && !tuid.equals(CommonUtil.GUESS))
						list.add(sm);
				}
			}
		} catch (Exception e) {
			// On a failure partway through, the rows read so far are still returned, and finally
			// closes the cursor.
			e.printStackTrace();
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		// Undoes the registration from onCreateView; the dialogs are cleared first so none is left
		// open after the view is gone.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		System.gc();
	}

	/******************** 操作网络返回的结果值 *********************/

	static class MyHandler extends Handler {

		/**
		 * Held weakly so a pending message does not keep a destroyed fragment alive.
		 */
		WeakReference<ContactFragment> contactFragmentWeakReference;

		public MyHandler(ContactFragment contactFragment) {
			contactFragmentWeakReference = new WeakReference<ContactFragment>(contactFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactFragment contactFragment = contactFragmentWeakReference.get();
			// The progress dialog is dismissed even when the fragment is gone and the message is
			// otherwise dropped.
			MyDialog.getInstance().clearpreRequestDialog();
			if (contactFragment != null) {
				switch (msg.what) {
				// Success ends the refresh spinner and reloads the list; -2 only ends the spinner.
				case 2:
					contactFragment.mListView.onRefreshComplete();
					MyDialog.getInstance().clearpreRequestDialog();
					contactFragment.updataDate();
					break;
				case -2:
					contactFragment.mListView.onRefreshComplete();
					MyDialog.getInstance().clearpreRequestDialog();
					break;
				// Any other code shows a plain failure dialog, and a null obj shows nothing.
				case -1:
					if (msg.obj != null) {
						String code = (String) msg.obj;
						String title = "删除好友失败";
						// Example: obj "7001" gives the title "删除好友失败 7001", while obj "500" gives
						// just "删除好友失败".
						if ("-1".equals(code) || "7001".equals(code) || "7003".equals(code)) {
							title = "删除好友失败" + " " + code;
						}
						MyDialog.getInstance().resultRequestDialog(contactFragment.getActivity(), "提示", title);
					}
					break;
				}
			}
		}
	}

	/************************************ 广播的接收事件 ***************************************/
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.yx.straightline.contact_change") || action.equals("com.yx.straight.remak_name")) {
				updataDate();
			} else if (action.equals("com.yx.straightline.refresh_abuout_group_message")) {
				// Only when dflag is false does this broadcast end the refresh, reset hflag and
				// reload.
				if (dflag) {
					MyDialog.getInstance().clearpreRequestDialog();
					dflag = false;
				} else {
					mListView.onRefreshComplete();
					hflag = false;
					updataDate();
				}
			} else if (action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)) {// 好友申请，待回复更新了
				updataDate();
			} else if (action.equals(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED)) {// 好友信息更新
				updataDate();
			} else if (action.equals(BroadCastCount.MESSAGEOFGROUPMEMBERINFO)) {// 群组成员更新
				// Group changes rebuild only the header rows, not the contact list.
				headerManager.updataDate();
			}else if (action.equals("com.yx.straightline.group_info_changed")) {// 群组信息更新
				headerManager.updataDate();
			}
		}
	}

}
