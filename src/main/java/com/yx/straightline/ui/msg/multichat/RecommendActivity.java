/*
 * Shows recommended groups as cards and lets the user open or join one. The card list is read from
 * a shared LruCache under the login id plus RECOMMEND. When that entry is missing, a network
 * request is made, and its reply on MyHandler redraws from the cache or shows a tappable retry
 * panel. Card taps and join taps come back to MyHandler as messages 6 and 8. A join saves the
 * chosen group in activity fields and sends an add request; approval message 9 reads those fields
 * to store the group and open its chat.
 */
package com.yx.straightline.ui.msg.multichat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CAddRecommend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetAllRecommendGroupInfoList;
import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;
import com.yx.straightline.ui.msg.multichat.MyCard.BaseCard;
import com.yx.straightline.ui.msg.multichat.MyCard.Card;
import com.yx.straightline.ui.msg.multichat.MyCard.CardAdapter;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 推荐群列表展示
 *
 */
public class RecommendActivity extends BaseActivity {
	private final String Tag = "RecommendActivity";
	private ListView recommend_list;
	private ArrayList<Card> mCards;
	private MyHandler myHandler;
	private TextView tv_title;
	private LinearLayout ll_title_back;
	private NotifyDataSetChangedRecieve recieve;
	/**
	 * Shared cache from NickNameCache; this screen only reads it with get.
	 */
	private LruCache<String, Object> cardCache;
	// 群id
	private String groupId;
	// 群名字
	private String groupName;
	// 群简介
	private String groupAbstract;
	private RelativeLayout rl_recomend_fail;
	/**
	 * Set true only when the cache still has no list after a load, so the failure panel starts a
	 * fetch only while it is shown.
	 */
	private boolean canRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivity_recommend_layout);
		myHandler = new MyHandler(this);
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastCount.MESSAGEOFGROUPMEMBERINFO);
		registerReceiver(recieve, filter);
		// Must be set before initData, which checks this cache to choose between a network request
		// and a cache read.
		cardCache = NickNameCache.getInstance().getPhoneInfo();
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	void initView() {
		recommend_list = (ListView) findViewById(R.id.recommend_list);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_recomend_fail = (RelativeLayout) findViewById(R.id.rl_recomend_fail);
		rl_recomend_fail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canRefresh) {
					getRecommend();
				}
			}
		});
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendActivity.this.finish();
			}
		});
		tv_title.setText("推荐群");
	}

	void getRecommend() {
		// The handler dismisses this dialog on codes -9, -7 and 7.
		MyDialog.getInstance().preRequestDialog(this, "正在刷新数据...", false);
		GetAllRecommendGroupInfoList.getInstance().getAllRecommendGroup(myHandler, GlobalParams.loginZXID);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("InflateParams")
	void initData() {
		View view = LayoutInflater.from(this).inflate(R.layout.recommend_child_head, null);
		recommend_list.addHeaderView(view);

		// Card rows fill a container with child views; emptying it when a row goes to the scrap
		// heap keeps a reused row from showing the previous card's children.
		recommend_list.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				CardAdapter.ViewHolder holder = (CardAdapter.ViewHolder) view.getTag();
				LinearLayout ll = holder.ll_recommend_container;
				ll.removeAllViews();
			}
		});

		// 从缓存中取数据，如果缓存中有，取缓存中的
		if (cardCache.get(GlobalParams.loginZXID + RECOMMEND) == null) {
			// No cached list for this user yet, so the list is fetched from the network and the
			// reply triggers a cache read.
			getRecommend();
		} else {
			getRecommendFromCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recommend_list = null;
		tv_title = null;
		ll_title_back = null;
		// Unregistered here to match the registration in onCreate.
		unregisterReceiver(recieve);
	}

	/**
	 * 从缓存中拿数据
	 */
	@SuppressWarnings("unchecked")
	void getRecommendFromCache() {
		// onDestroy nulls the list, so a reply that arrives after the screen closes stops here.
		if (recommend_list == null) {
			return;
		}
		// The key is the login id followed by RECOMMEND, so each signed-in user has a separate
		// entry; if it is still missing after a fetch, the list is hidden and the retry panel
		// shown.
		if (cardCache.get(GlobalParams.loginZXID + RECOMMEND) != null) {
			canRefresh = false;
			recommend_list.setVisibility(View.VISIBLE);
			rl_recomend_fail.setVisibility(View.GONE);
			if (mCards != null) {
				mCards.clear();
			}
			mCards = (ArrayList<Card>) cardCache.get(GlobalParams.loginZXID + RECOMMEND);
			recommend_list.setAdapter(new CardAdapter(myHandler, this, mCards));
		} else {
			canRefresh = true;
			recommend_list.setVisibility(View.GONE);
			rl_recomend_fail.setVisibility(View.VISIBLE);
		}

	}

	private static final String RECOMMEND = "推荐群";

	static class MyHandler extends Handler {
		WeakReference<RecommendActivity> recommendActivityWeakReference;

		public MyHandler(RecommendActivity recommendActivity) {
			recommendActivityWeakReference = new WeakReference<RecommendActivity>(recommendActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only a collected activity is filtered out; after onDestroy the activity may still be
			// reachable, which is why getRecommendFromCache checks for the nulled list.
			RecommendActivity recommendActivity = recommendActivityWeakReference.get();
			if (recommendActivity != null) {
				switch (msg.what) {
				// 获取推荐群失败
				case -9:
					// -9 means the fetch failed; msg.obj, when present, holds an error code that
					// is only logged, and the same dialog is shown either way.
					MyDialog.getInstance().clearpreRequestDialog();
					if (msg.obj != null) {
						EvvoVio.circleLog("RecommendActivity", "返回的错误码:" + msg.obj);
						MyDialog.getInstance().resultRequestDialog(recommendActivity, "提示", "获取推荐群失败");
					} else {
						MyDialog.getInstance().resultRequestDialog(recommendActivity, "提示", "获取推荐群失败");
					}
					break;

				// 获取推荐群结束，从缓存中拿数据
				case -7:
					// Both -7 and 7 dismiss the dialog and redraw from the cache; whether the
					// cache was filled decides between the list and the retry panel.
					MyDialog.getInstance().clearpreRequestDialog();
					recommendActivity.getRecommendFromCache();
					break;
				// 获取推荐群结束，从缓存中拿数据
				case 7:
					MyDialog.getInstance().clearpreRequestDialog();
					recommendActivity.getRecommendFromCache();
					break;
				// 展示对应群详情
				case 6: {
					// A card was tapped; IsEnjoy "0" means not joined and "1" means joined, and
					// any other value does nothing.
					BaseCard baseCard = (BaseCard) msg.obj;
					// 尚未加入该群
					if (baseCard.getIsEnjoy().equals("0")) {

						// Count and MaxCount are decimal strings; for example count "50" with max
						// "50" gives 50 >= 50, so the group is full and only a toast appears. A
						// non-numeric value makes parseInt throw.
						if (Integer.parseInt(baseCard.getCount()) >= Integer.parseInt(baseCard.getMaxCount())) {
							Toast.makeText(recommendActivity, "该群已满，请申请加入其他群", Toast.LENGTH_SHORT).show();
						} else {
							Intent intentgroup = new Intent(recommendActivity, ShowRecommendGroupInfo.class);
							intentgroup.putExtra("avatePath", "");
							intentgroup.putExtra("groupName", baseCard.getName());
							intentgroup.putExtra("groupId", baseCard.getGroupId());
							intentgroup.putExtra("groupAbstract", baseCard.getIntroduction());
							// The detail screen gets a fixed host id "10000", group type "2" and
							// empty avatar path and time; the same host id and type are stored
							// when a join is approved.
							intentgroup.putExtra("group_host_id", "10000");
							intentgroup.putExtra("time", "");
							intentgroup.putExtra("group_type", "2");
							recommendActivity.startActivity(intentgroup);
						}
					} else if (baseCard.getIsEnjoy().equals("1")) {
						Intent intent = new Intent(MainApplication.getInstance(), GroupChat.class);
						intent.putExtra("groupId", baseCard.getGroupId());
						intent.putExtra("showName", baseCard.getName());
						recommendActivity.startActivity(intent);
					}
					break;
				}
				// 群验证申请通过
				case 9: {
					// Message 9 approves a join and uses the groupId, groupName and groupAbstract
					// saved by the message-8 branch, so it must follow such a request. The cached
					// card is marked joined with its count value set to "0".
					NickNameCache.getInstance().changeRecommendState(recommendActivity.groupId, "1");
					NickNameCache.getInstance().changeRecommendNum(recommendActivity.groupId, "0");
					MyDialog.getInstance().clearpreRequestDialog();
					Toast.makeText(recommendActivity, "验证通过", Toast.LENGTH_SHORT).show();
					// 将群信息存入数据库
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setGroupId(recommendActivity.groupId);
					groupInfo.setGroupName(recommendActivity.groupName);
					groupInfo.setGroupMasterId("10000");
					groupInfo.setGroupType("2");
					groupInfo.setGroupDisturb("0");
					groupInfo.setGroupCreateTime("");
					groupInfo.setAvateFilePath("");
					groupInfo.setGroupIntroduction(recommendActivity.groupAbstract);
					// The group is inserted and its member list requested only when
					// queryGroupInfo1 reports it absent; the chat opens in both cases.
					if (DBManager.queryGroupInfo1(recommendActivity.groupId)) {
						EvvoVio.circleLog("RecommendActivity", "推荐群已经加入");
					} else {
						EvvoVio.circleLog("RecommendActivity", "插入数据库");
						// 插入数据库
						DBManager.insertGroupInfo(groupInfo, null);
						// 请求群成员列表
						EvvoVio.circleLog("RecommendActivity", "开始调用CGetGroupMemberList接口---");
						GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupMemberList(recommendActivity.groupId);
					}
					// 成功加入群聊，跳入群聊界面
					Intent intent = new Intent(recommendActivity, GroupChat.class);
					intent.putExtra("groupId", recommendActivity.groupId);
					intent.putExtra("showName", recommendActivity.groupName);
					recommendActivity.startActivity(intent);
					break;
				}
				// 加入推荐群
				case 8: {
					// For an unjoined, non-full group the group fields are saved for message 9, a
					// waiting dialog is shown, and CAddRecommend is sent with this handler as the
					// reply target; a joined group opens its chat directly.
					BaseCard card = (BaseCard) msg.obj;
					// 尚未加入该群
					if (card.getIsEnjoy().equals("0")) {
						if (Integer.parseInt(card.getCount()) >= Integer.parseInt(card.getMaxCount())) {
							Toast.makeText(recommendActivity, "该群已满，请申请加入其他群", Toast.LENGTH_SHORT).show();
						} else {
							recommendActivity.groupId = card.getGroupId();
							recommendActivity.groupName = card.getName();
							recommendActivity.groupAbstract = card.getIntroduction();
							MyDialog.getInstance().preRequestDialog(recommendActivity, "等待验证...", false);
							// 发送请求加入群聊
							CAddRecommend cAddRecommend = new CAddRecommend(recommendActivity,
									recommendActivity.myHandler, card.getGroupId(), GlobalParams.loginZXID);
							cAddRecommend.excute();
						}
					} else if (card.getIsEnjoy().equals("1")) {
						Intent intent = new Intent(MainApplication.getInstance(), GroupChat.class);
						intent.putExtra("groupId", card.getGroupId());
						intent.putExtra("showName", card.getName());
						recommendActivity.startActivity(intent);
					}
					break;
				}
				default:
					break;
				}
			}

		}
	}

	/**
	 * 获取成员接口成功后广播
	 *
	 */
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("RecommendActivity", "一对一聊天，接受到广播");
			String action = intent.getAction();
			if (action.equals(BroadCastCount.MESSAGEOFGROUPMEMBERINFO)) {
				// Fetches the list again; the reply comes back on myHandler like the initial
				// request.
				GetAllRecommendGroupInfoList.getInstance().getAllRecommendGroup(myHandler, GlobalParams.loginZXID);
			}
		}

	}
}
