/*
 * Shows a recommended group passed in through the launching Intent and lets the logged-in user ask
 * to join it. onCreate reads the extras first, then initView binds the views, and initData fills
 * them and wires the buttons, so initView must run before initData. Pressing the join button opens
 * a waiting dialog and starts a CAddRecommend request, whose result comes back to MyHandler. On
 * what 9 the handler updates NickNameCache, stores the group locally if it is not stored yet, and
 * opens GroupChat; on what -9 it shows a failure dialog.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CAddRecommend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;

public class ShowRecommendGroupInfo extends BaseActivity{

	/**
	 * Copied from the Intent extras in onCreate and null if an extra is missing; MyHandler reads
	 * them again after a join succeeds, to build the local group record and the chat Intent.
	 */
	private String groupName,groupId,groupAbstract;//群名,群号,群简介

	
	private ImageView add_grouphead;//群头像
	private TextView add_group_nickname,add_group_linenum;//群名字,群圆形号
	private TextView group_abstract;//群简介
	private Button add_group_bt;//申请入群
	
	private LinearLayout ll_title_back;//返回
	private TextView tv_title,tv_1;//标题,提示
	/**
	 * Created before initData runs, so the join button's request already has a handler to post its
	 * result to.
	 */
	private MyHandler mHandler;
	private String Tag = "ShowRecommendGroupInfo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_info_show);
		mHandler = new MyHandler(this);
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		groupId = intent.getStringExtra("groupId");
		groupAbstract = intent.getStringExtra("groupAbstract");
		
		initView();
		initData();
	}
	
	private void initView() {
		
		add_grouphead = (ImageView)findViewById(R.id.add_grouphead);
		add_group_nickname = (TextView)findViewById(R.id.add_group_nickname);
		add_group_linenum = (TextView)findViewById(R.id.add_group_linenum);
		group_abstract = (TextView)findViewById(R.id.group_abstract);
		add_group_bt = (Button)findViewById(R.id.add_group_bt);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		ll_title_back = (LinearLayout)findViewById(R.id.ll_title_back);
		tv_1 = (TextView)findViewById(R.id.tv_1);
	}

	private void initData()
	{
		
		tv_title.setText("群信息");
		tv_1.setText("提示:本群为推荐群,文明入群");
		add_group_bt.setBackgroundResource(R.drawable.add_recommend_button);
		ll_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		
		
		add_grouphead.setBackgroundResource(R.drawable.group_head3);
		add_group_nickname.setText(" "+groupName);
		add_group_linenum.setText(groupId);
		group_abstract.setText(groupAbstract);
		
		add_group_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The waiting dialog opened here is cleared at the top of MyHandler.handleMessage,
				// whatever the message's what value is.
				MyDialog.getInstance().preRequestDialog(ShowRecommendGroupInfo.this, "等待验证...", false);
				// The request carries the shown group id and the logged-in user's id from
				// GlobalParams.loginZXID, and reports its result as a Message on mHandler.
				CAddRecommend cAddRecommend = new CAddRecommend(ShowRecommendGroupInfo.this, mHandler, groupId
						, GlobalParams.loginZXID);
				cAddRecommend.excute();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 
		add_grouphead = null;
		add_group_nickname = null;
		add_group_linenum = null;
		group_abstract = null;
		add_group_bt = null;
		ll_title_back = null;
		tv_title = null;
	
	}
	
	
	
	
	/**
	 * Static, with only a weak reference to the activity, so a pending join request does not keep
	 * the screen alive; if the activity has been collected, the result is dropped.
	 */
	static class MyHandler extends Handler
	{

		WeakReference<ShowRecommendGroupInfo> showRecommendGroupInfoWeakReference ;
		public MyHandler(ShowRecommendGroupInfo showRecommendGroupInfo) {
			showRecommendGroupInfoWeakReference = new WeakReference<>(showRecommendGroupInfo);
		}

		@Override
		public void handleMessage(Message msg) {
			
			ShowRecommendGroupInfo showRecommendGroupInfo = showRecommendGroupInfoWeakReference.get();
			// Runs before the null check, so the waiting dialog is dismissed even when the
			// activity is gone.
			MyDialog.getInstance().clearpreRequestDialog();
			
			
			if (showRecommendGroupInfo!=null) {
				switch (msg.what) {
				case -9:
					// A non-null obj is treated as an error code and only logged; the user sees
					// the same failure dialog either way.
					if (msg.obj!=null) {
						EvvoVio.circleLog(showRecommendGroupInfo.Tag,"返回的错误码:"+msg.obj);
						
						MyDialog.getInstance().resultRequestDialog(showRecommendGroupInfo,"提示","获取推荐群失败");
						return;
					}
					MyDialog.getInstance().resultRequestDialog(showRecommendGroupInfo,"提示","获取推荐群失败");
					break;
				case 9:
					// 更新内存中的推荐状态
					NickNameCache.getInstance().changeRecommendState(showRecommendGroupInfo.groupId, "1");

					// 更新内存中的推荐群数量
					NickNameCache.getInstance().changeRecommendNum(showRecommendGroupInfo.groupId, "0");
					
					Toast.makeText(showRecommendGroupInfo,"验证通过",Toast.LENGTH_SHORT).show();
					// Master id, type and disturb flag are fixed values here, and create time and
					// avatar path are empty strings because this screen has neither.
					GroupInfo groupInfo =  new GroupInfo();
					groupInfo.setGroupId(showRecommendGroupInfo.groupId);
					groupInfo.setGroupName(showRecommendGroupInfo.groupName);
					groupInfo.setGroupMasterId("10000");
					groupInfo.setGroupType("2");
					groupInfo.setGroupDisturb("0");
					groupInfo.setGroupCreateTime("");
					groupInfo.setAvateFilePath("");
					groupInfo.setGroupIntroduction(showRecommendGroupInfo.groupAbstract);
					
					// Inserting only when the lookup returns false keeps a repeated successful
					// join from adding a duplicate row and fetching members again; either way the
					// user is taken into the chat below.
					if (DBManager.queryGroupInfo1(showRecommendGroupInfo.groupId)) {
						EvvoVio.circleLog(showRecommendGroupInfo.Tag,"推荐群已经加入");
					}else
					{
						EvvoVio.circleLog(showRecommendGroupInfo.Tag,"插入数据库");
						DBManager.insertGroupInfo(groupInfo,null);
						EvvoVio.circleLog(showRecommendGroupInfo.Tag,"开始调用CGetGroupMemberList接口---");
					
						//加入群成功后获取群成员列表
					
						GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupMemberList(showRecommendGroupInfo.groupId);
					}
					//跳转至群聊
					Intent intent = new Intent(showRecommendGroupInfo,GroupChat.class);
					intent.putExtra("groupId", showRecommendGroupInfo.groupId);
					intent.putExtra("showName",showRecommendGroupInfo.groupName);
					showRecommendGroupInfo.startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}
	
	
	
	
	
}
