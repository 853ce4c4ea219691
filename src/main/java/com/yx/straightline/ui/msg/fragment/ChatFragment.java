package com.yx.straightline.ui.msg.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.guess.DailyGuessHandle;
import com.yx.straightline.ui.guess.GuessChatActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.ChatActivityTwo;
import com.yx.straightline.ui.msg.CircleTeam;
import com.yx.straightline.ui.msg.adapter.RecentChatAdapter;
import com.yx.straightline.ui.msg.manager.HeadApplicationManager;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadCircleMessage;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageNumOfGroup;
import com.yx.straightline.ui.msg.mesosphere.GetUnReadMessageOfFriend;
import com.yx.straightline.ui.msg.multichat.GroupChat;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.view.BaseFragment;
import com.yx.straightline.ui.msg.chatmanager.DeleteDBManager;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.MyListView;

/**
 * @Description: 聊天页面
 */

public class ChatFragment extends BaseFragment {

	private static String Tag = "ChatFragment";
	private MyListView mViews;
	private RecentChatAdapter adapter;
	private String userId;
	private String mType = ""; // 0-好友 1-群组
	private NotifyDataSetChangedRecieve receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_msg_chatfragment, null);
		mViews = (MyListView) view.findViewById(R.id.lv_msg);
		headApplicationManager = new HeadApplicationManager(getActivity());
		headView = headApplicationManager.creatView();
		mViews.addHeaderView(headView);
		initData();
		/******************************* 注册广播 ***************************** */
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.chat_fragment_of_view");
		filter.addAction("com.yx.straightline.msg_change");
		filter.addAction(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
		filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
		filter.addAction("com.yx.straight.remak_name");		
		filter.addAction("updateGuessNotRead");		
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		mViews.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The list is hidden while stopped and shown again in onResume.
		mViews.setVisibility(View.INVISIBLE);

	}

	// 初始化数据库数据
	private void initData() {
		RecentChatDataManage.getInstace().initList();
		adapter = new RecentChatAdapter(MainApplication.getInstance(), RecentChatDataManage.getInstace().getList());
		mViews.setAdapter(adapter);

		mViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String userId = ((RecentChatAdapter.ViewHolder) view.getTag()).userId;
				// Type "0" is a friend row and any other type is a group row. For group rows the
				// userId field holds the group id.
				if (((RecentChatAdapter.ViewHolder) view.getTag()).type.equals("0")) {// 是好友聊天
					if (userId.equals(CommonUtil.CIRCLETEAID)) {
						Intent i = new Intent(getActivity(), CircleTeam.class);
						i.putExtra("userId", userId);
						getActivity().startActivity(i);
					} else if (userId.equals(CommonUtil.GUESS)) {// 投注小助手
						// All guess assistant messages are marked read before its chat opens.
						DBManager.updateGuessNotRead(); // 全部改为已读
						Intent intent = new Intent(getActivity(), GuessChatActivity.class);
						intent.putExtra("entry", "1");
						getActivity().startActivity(intent);

					} else {
						TextView tv_name = ((RecentChatAdapter.ViewHolder) view.getTag()).name;
						Intent intent = new Intent(getActivity(), ChatActivityTwo.class);
						intent.putExtra("userId", userId);
						intent.putExtra("showName", tv_name.getText().toString().trim());
						getActivity().startActivity(intent);
					}
				} else {
					TextView tv_name = ((RecentChatAdapter.ViewHolder) view.getTag()).name;
					Intent intent = new Intent(MainApplication.getInstance(), GroupChat.class);
					intent.putExtra("groupId", userId);
					intent.putExtra("showName", tv_name.getText().toString().trim());
					getActivity().startActivity(intent);
				}
			}
		});

		mViews.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// These are kept in fields because the dialog callback runs later. A second long
				// press before the first dialog is confirmed overwrites them.
				userId = ((RecentChatAdapter.ViewHolder) view.getTag()).userId;
				mType = ((RecentChatAdapter.ViewHolder) view.getTag()).type;
				AlertDialog exitDialog = new AlertDialog(getActivity(), "删除消息", "您确定要删除该消息吗", "确定", "取消", true);
				exitDialog.registerListener(new AlertDialog.IBaseDialogListener() {

					@Override
					public void onPositiveButtonClicked(View v) {
						if (mType.equals("0")) {// 好友聊天消息记录
							// Under the friend type, a user id of "0" takes the circle-message
							// delete instead of the plain message delete.
							if (userId.equals("0")) { // 圈队通知
								DBManager.deleteCircleMessage(userId);
							} else if (userId.equals(CommonUtil.GUESS)) {
								// Unread flags for the guess assistant are cleared along with its
								// messages.
								DBManager.updateGuessNotRead();
								DBManager.deleteMessage(userId);
							} else {
								DBManager.deleteMessage(userId);
								DeleteDBManager.deleteOneChatMessages(userId);
							}
							// This fragment's own receiver also handles this action and calls
							// changedData. The list therefore reloads once here and once more when
							// the broadcast is delivered.
							Intent update = new Intent("com.yx.straightline.msg_change");
							getActivity().sendBroadcast(update);
							changedData();
						} else {// 群组聊天消息记录
							DBManager.deleteGroupMessage(userId);
							DBManager.deleteGroupChatTimeNum(userId);
							Intent update = new Intent("com.yx.straightline.msg_change");
							getActivity().sendBroadcast(update);
							changedData();
						}
					}

					@Override
					public void onNegativeButtonClicked(View v) {}
				});
				exitDialog.show();

				return true;
			}
		});

		// 下拉刷新监听
		mViews.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull refreshes are sent only while flag is true. It is set false right after the
				// requests go out and is set true again only by the
				// "com.yx.straightline.chat_fragment_of_view" broadcast. Until that broadcast
				// arrives, further pulls send nothing.
				if (flag) {
					String userId = PreferenceUtils.getString(getActivity(), "USERID");
					GetUnReadMessageOfFriend.getInstance().getUnReadMsg(userId);
					GetUnReadMessageNumOfGroup.getInstance().getMsgNum(getActivity(), userId);
					GetUnReadCircleMessage.getInstance().getUnReadMsg(userId);
					// The daily guess fetch runs only when guessswitch is exactly "1". Writing the
					// literal first gives false on null instead of throwing.
					if ("1".equals(GlobalParams.guessswitch)) {
						DailyGuessHandle.getInstance().GetProductIdTheDay();
					}
					flag = false;
				}

			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration in onCreateView. Every new view registers a new
		// receiver, so each must be unregistered with its view.
		getActivity().unregisterReceiver(receiver);
		EvvoVio.circleLog(Tag, "界面销毁了：onDestroyView");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		EvvoVio.circleLog(Tag, "onLowMemory() 内存过低啦");
		System.gc();
	}

	/**
	 * The adapter keeps the list object it got from getList() in initData. For
	 * notifyDataSetChanged to show new rows, initList must refill that same list in place.
	 */
	private void changedData() {
		RecentChatDataManage.getInstace().initList();
		adapter.notifyDataSetChanged();
	}

	/************************************ 广播的接收事件 ***************************************/
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 接收消息数据库更新
			if (action.equals(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED)) {
				EvvoVio.circleLog(Tag, "接收到更新数据的广播");
				changedData();
			}else if (action.equals("com.yx.straightline.chat_fragment_of_view")) {
				EvvoVio.circleLog(Tag, "接收刷新结束的广播");
				mViews.onRefreshComplete();
				changedData();
				// creatView builds a new header view each time. The old header is removed before
				// the new one is added, so the list never shows two headers.
				mViews.removeHeaderView(headView);
				headView = headApplicationManager.creatView();
				mViews.addHeaderView(headView);
				flag = true;
			} else if (action.equals("com.yx.straightline.msg_change")) {
				EvvoVio.circleLog(Tag, "接收到更新数据的广播,聊天信息变化了");
				changedData();
			} else if (action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)) {// 好友申请，待回复更新了
				EvvoVio.circleLog(Tag, "好友申请发生了变化");
				mViews.removeHeaderView(headView);
				headView = headApplicationManager.creatView();
				mViews.addHeaderView(headView);
			} else if (action.equals(BroadCastCount.MESSAGEOFGROUPMEMBERINFO)) {// 群组成员更新
				changedData();
			}else if (action.equals("com.yx.straightline.group_info_changed")) {// 群组信息更新
				changedData();
			}
			else if(action.equals("updateGuessNotRead")){ //投注小助手消息已读未读更新
				changedData();
				
			}else if(action.equals("com.yx.straight.remak_name")){ //好友备注名称更改了
				changedData();
			}
		}
	}

	private View headView;
	private HeadApplicationManager headApplicationManager;
	private boolean flag = true;
}
