/*
 * Hosts a two-tab message screen, where a recent-chat child fragment and a contact child fragment
 * share one container and the chat and contact buttons swap which one is visible along with the
 * button images. Creating the view builds both children once, adds them through the activity's
 * support fragment manager, shows the chat tab and sets the network bar from the current
 * connection state. A connectivity receiver, registered in onCreateView and unregistered in
 * onDestroyView, keeps that bar up to date afterwards. The add button opens a drop-down popup
 * whose three entries start friend search, group creation or QR scanning and then dismiss it.
 */
package com.yx.straightline.ui.msg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalnetia.SearchFriend;
import com.daltebex.NetWorkIsAvailable;
import com.mining.app.zxing.MipcaActivityCapture;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.ChooseGroupCreateActivity;
import com.yx.straightline.utils.SetResourceToBitmap;
import com.yx.straightline.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgFragmentTwo extends BaseFragment implements OnClickListener {
	 /**
	  * Context whose support fragment manager runs the tab switches; it must be a
	  * FragmentActivity, because every transaction here casts it to one. The no-argument
	  * constructor leaves it null until onCreateView fills it from getActivity().
	  */
	 private Context mcontext;

	private ChatFragment chatFragment;// 最近聊天界面
	private ContactFragment contactFragment;// 联系人界面

	private FragmentTransaction transaction;
	/**
	 * Index 0 holds the chat fragment and index 1 the contact fragment; initView and onClick
	 * address the tabs by these positions.
	 */
	private List<BaseFragment> lFragments = new ArrayList<BaseFragment>();
	/**
	 * Read in onCreateView; its density scales the popup's horizontal offset in onClick.
	 */
	private DisplayMetrics dm;
	
	private ImageView mChat, mContact;

	private View mRootView;

	private PopupWindow popupWindow;

	private LinearLayout mNetErrorView;
	private NotifyDataSetChangedRecieve recieve;

	public MsgFragmentTwo(Context context) {
		super();
		mcontext = context;
	}

	public MsgFragmentTwo() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.main_fragment_msg, null);
		dm = getResources().getDisplayMetrics();
		if (mcontext == null) {
			mcontext = getActivity();
		}

		initView();
		// 注册广播
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// A new receiver is registered on each view creation, so the unregister in onDestroyView
		// must run before the next onCreateView or the earlier receiver stays registered with the
		// activity.
		getActivity().registerReceiver(recieve, filter);
		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		mChat = (ImageView) mRootView.findViewById(R.id.btn_chat);
		mChat.setOnClickListener(this);
		mContact = (ImageView) mRootView.findViewById(R.id.btn_contact);
		mContact.setOnClickListener(this);
		Button btn_add = (Button) mRootView.findViewById(R.id.btn_friend_add);
		btn_add.setOnClickListener(this);
		// 以下为切换页面代码
		if (chatFragment == null) {
			chatFragment = new ChatFragment();
		}
		if (contactFragment == null) {
			contactFragment = new ContactFragment();
		}
		
		// Keeps the children from being listed twice when the view is recreated while this
		// fragment object, and so the list, survives.
		if (lFragments.isEmpty()) {
			lFragments.add(chatFragment);
			lFragments.add(contactFragment);
		}
		
		// The bar may be absent from the layout, hence the null checks; it is hidden when
		// connected and shown otherwise, the same rule the receiver applies later.
		mNetErrorView = (LinearLayout) mRootView.findViewById(R.id.net_status_bar);
		if(NetWorkIsAvailable.isInternetConnected(getActivity())){
			if (mNetErrorView != null) {
				mNetErrorView.setVisibility(View.GONE);
			}
		}else{
			if (mNetErrorView != null) {
				mNetErrorView.setVisibility(View.VISIBLE);
			}
		}
		
		
		transaction = ((FragmentActivity) mcontext).getSupportFragmentManager()
				.beginTransaction();
		// The isAdded checks stop a recreated view from adding a child the manager already holds;
		// hide and show run regardless, so chat is the visible tab after each view creation.
		if (!lFragments.get(0).isAdded()) {
			transaction.add(R.id.fl_container, lFragments.get(0));
		}
		if (!lFragments.get(1).isAdded()) {
			transaction.add(R.id.fl_container, lFragments.get(1));
		}
		transaction.hide(lFragments.get(1));
		transaction.show(lFragments.get(0));
		transaction.commit();
		// The suffix _1 marks the active tab's image and _2 the inactive one, so chat starts
		// active; onClick swaps these pairs.
		SetResourceToBitmap.getInstance().getBitmap(getActivity(), mChat,
				"chat_list_1", R.drawable.chat_list_1);
		SetResourceToBitmap.getInstance().getBitmap(getActivity(), mContact,
				"chat_friend_2", R.drawable.chat_friend_2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 联系人
		case R.id.btn_contact:
			// Each switch opens a fresh transaction because a committed FragmentTransaction cannot
			// be committed again.
			transaction = ((FragmentActivity) mcontext).getSupportFragmentManager()
					.beginTransaction();
			transaction.show(lFragments.get(1));
			transaction.hide(lFragments.get(0));
			transaction.commit();
			SetResourceToBitmap.getInstance().getBitmap(getActivity(), mChat,
					"chat_list_2", R.drawable.chat_list_2);
			SetResourceToBitmap.getInstance().getBitmap(getActivity(), mContact,
					"chat_friend_1", R.drawable.chat_friend_1);
			break;
		// 最近聊天
		case R.id.btn_chat:
			transaction = ((FragmentActivity) mcontext).getSupportFragmentManager()
					.beginTransaction();
			transaction.show(lFragments.get(0));
			transaction.hide(lFragments.get(1));
			transaction.commit();
			SetResourceToBitmap.getInstance().getBitmap(getActivity(), mChat,
					"chat_list_1", R.drawable.chat_list_1);
			SetResourceToBitmap.getInstance().getBitmap(getActivity(), mContact,
					"chat_friend_2", R.drawable.chat_friend_2);
			break;

		case R.id.btn_friend_add:
			// With density 2.0 the popup shifts 160 px to the left of the button, and a button
			// whose layout height is 96 px puts it 48 px lower.
			float density = dm.density;
			// A new popup is built on each click, so popupWindow refers to this one when
			// showAsDropDown runs.
			initPopuptWindow();
			popupWindow.showAsDropDown(v, (int) (-80 * density),
					v.getLayoutParams().height / 2); // 设置layout在PopupWindow中显示的位置
			break;
		default:
			break;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(recieve);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	/**
	 * Builds the add-menu popup and stores it in popupWindow; each of the three entries starts its
	 * activity through getActivity() and then dismisses the popup.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow, null, false);
		ImageView addFriend = (ImageView) popupWindow_view
				.findViewById(R.id.tv_add_friend);
		addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 搜索好友界面
				Intent intent = new Intent(getActivity(),
						SearchFriend.class);
				getActivity().startActivity(intent);
				popupWindow.dismiss();
			}
		});
		ImageView createGroup = (ImageView) popupWindow_view
				.findViewById(R.id.tv_create_group);
		createGroup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ChooseGroupCreateActivity.class);
				getActivity().startActivity(intent);
				popupWindow.dismiss();
			}
		});
		ImageView qRcode = (ImageView) popupWindow_view
				.findViewById(R.id.tv_QRcode);
		qRcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing scanner instance in the task forward
                // and finishes the activities above it, instead of stacking a second scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// On older platform versions a PopupWindow without a background ignores outside touches
		// and the back key, so an empty drawable is set alongside the two flags below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A touch that reaches the popup's root view rather than one of the entries dismisses it
		// and clears the field; the next add click builds a new one.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return true;
			}
		});
	}

	/**
	 * On each CONNECTIVITY_ACTION broadcast it re-reads connectivity and shows or hides the
	 * network bar by the same rule as initView.
	 */
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {

				if (NetWorkIsAvailable.isInternetConnected(getActivity())) {
					if (mNetErrorView != null) {
						mNetErrorView.setVisibility(View.GONE);
					}
				}else{
					if (mNetErrorView != null) {
						mNetErrorView.setVisibility(View.VISIBLE);
					}
				}
				
			}

		}

	}

}
