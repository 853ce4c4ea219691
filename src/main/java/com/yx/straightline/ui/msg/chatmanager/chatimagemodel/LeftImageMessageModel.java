/*
 * Shows one received image message in a chat list row, for either a group chat or a one-to-one
 * chat. The caller binds a message through one of the two setGroupChatData overloads. Each
 * overload records the chat kind in type, shows or hides the time header, loads the sender's
 * avatar, and then looks up the thumbnail path in the matching image table by message time and
 * puts it in iv_image. onClick later reads type and the stored bean to open the sender's profile
 * or to launch ShowBigImageActicity with the keys that activity needs to find the full image.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.ShowUserInfoOfGroupChat;
import com.yx.straightline.ui.msg.view.ChatImageView;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.MyListView;

/**
 * Handles clicks on its own avatar and image views.
 */
public class LeftImageMessageModel extends RelativeLayout implements View.OnClickListener{

	private String Tag  = "LeftImageMessageModel";
	//聊天的索引类--->一条消息（群聊中收到的消息，私聊中收到的消息）
	private GroupChatIndexBean groupChatIndexBean;
	/**
	 * Only the bean matching type is set by a bind; the other keeps its value from an earlier bind
	 * or stays null.
	 */
	private OneChatIndexBean  oneChatIndexBean;
	private TextView tv_time;
	
	private HeadImageView iv_avatar;
	private TextView tv_nickname;


	/**
	 * Nickname lookup cache shared through the NickNameCache singleton, read only when binding
	 * group messages.
	 */
	private LruCache<String, String> nickCache =NickNameCache.getInstance().getNickCache();

	//显示图片的文本,传递给大图
	private String groupId;
	/**
	 * Time of the bound message, passed to the big-image screen as its lookup key.
	 */
	private String time_;
	//"0" 私聊, "1" 群聊
	private String type;

	private ChatImageView iv_image;
	private Context context;
	public LeftImageMessageModel(Context context) {
		super(context);
		// Assigned before initView because inflation, and later onClick, both use this field.
		this.context = context;
		initView();
	}
	private void initView(){
		// Attaches the inflated layout to this view, so the findViewById calls below search its
		// new children.
		View view = LayoutInflater.from(context).inflate(R.layout.chat_image_msg_left_item, this, true);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		iv_avatar = (HeadImageView) view.findViewById(R.id.iv_avatar);
		iv_avatar.setOnClickListener(this);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		iv_image = (ChatImageView) view.findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
	}
	/**
	 * 设置群聊天view显示的数据
	 * @param groupChatIndexBean
	 */
	public void setGroupChatData(GroupChatIndexBean groupChatIndexBean,MyListView mMsgListView){
		this.groupChatIndexBean  = groupChatIndexBean;
		type  = "1";
		groupId  = groupChatIndexBean.getGroupId();
		time_ = groupChatIndexBean.getTime();
		//给图片的imageView设置一些值
		iv_image.setTag(groupChatIndexBean.getTime());
		//判断是否显示时间
		if(groupChatIndexBean.isTimeSpane()){
			// Keeps the first 16 characters of the stored time; a time string shorter than 16
			// characters makes substring throw.
			String time = groupChatIndexBean.getTime().substring(0, 16);
			tv_time.setText(time);
			tv_time.setVisibility(View.VISIBLE);
		}else{
			tv_time.setVisibility(View.GONE);
		}
		String userIdA = groupChatIndexBean.getUserIdA();
		iv_avatar.setView(userIdA);
		tv_nickname.setVisibility(View.VISIBLE);
		// Looks up the sender's nickname within this group; a null or empty result falls back to
		// showing the raw user id.
		String name = NickNameCache.getInstance().getName(nickCache, userIdA, groupChatIndexBean.getGroupId());
		if(name != null && name.length() > 0){
			tv_nickname.setText(name);
		}else{
			tv_nickname.setText(userIdA);
		}
		showImage(groupChatIndexBean);
	}
	/**
	 * 展示图片
	 * @param groupChatIndexBean
	 */
	private void  showImage(GroupChatIndexBean groupChatIndexBean){
		Cursor cursor = null;
		try {
			// Finds the image row by group id and message time. The cursor is closed in finally
			// whether no row is found, a row is read, or reading throws.
			cursor = GroupChatImageMsgDBManager.queryGroupChatImageMsg(
					groupChatIndexBean.getGroupId(), groupChatIndexBean.getTime());
			if(cursor.moveToFirst()){
				String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
				if(smallImagePath != null&&smallImagePath.length() > 0&& iv_image != null){
					// The thumbnail is set only while the view's tag still equals this message's
					// time, so a view already rebound to another message does not receive this
					// path.
					if(groupChatIndexBean.getTime().equals(iv_image.getTag())){
						iv_image.setView(smallImagePath);
					}else{
						EvvoVio.circleLog(Tag,"标签不匹配");
					}
				}else{
					EvvoVio.circleLog(Tag, "出现错误");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	
	
	
	
	
	/**
	 * 设置个人聊天view显示的数据
	 * @param oneChatIndexBean
	 */
	public void setGroupChatData(OneChatIndexBean oneChatIndexBean,MyListView mMsgListView) {
		this.oneChatIndexBean  = oneChatIndexBean;
		type = "0";
		// Unlike the group bind, this one sets neither groupId nor the nickname view; only type,
		// time, avatar and image are updated.
		time_ = oneChatIndexBean.getTime();
		//给图片的imageView设置一些值
		iv_image.setTag(oneChatIndexBean.getTime());
		//判断是否显示时间
		if(oneChatIndexBean.isTimeSpane()){
			String time = oneChatIndexBean.getTime().substring(0, 16);
			tv_time.setText(time);
			tv_time.setVisibility(View.VISIBLE);
		}else{
			tv_time.setVisibility(View.GONE);
		}
		String userIdA = oneChatIndexBean.getUserIdA();
		iv_avatar.setView(userIdA);
		showImage(oneChatIndexBean);
	}
	
	/**
	 * 展示图片
	 * @param oneChatIndexBean
	 */
	private void  showImage(OneChatIndexBean oneChatIndexBean){
		Cursor cursor = null;
		try {
			// Looks the row up by sender id and time, the same key that
			// OneChatImageMsgDBManager.queryOneChatImageMsg matches on.
			cursor = OneChatImageMsgDBManager.queryOneChatImageMsg(
					oneChatIndexBean.getUserIdA(), oneChatIndexBean.getTime());
			if(cursor.moveToFirst()){
				String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
				if(smallImagePath != null&&smallImagePath.length() > 0&& iv_image != null){
					if(oneChatIndexBean.getTime().equals(iv_image.getTag())){
						iv_image.setView(smallImagePath);
					}else{
						EvvoVio.circleLog(Tag,"标签不匹配");
					}
				}
				else{
					EvvoVio.circleLog(Tag, "出现错误");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

	}
	
	

	@Override
	public void onClick(View v) {
		// Before either overload has bound data, type is null, so both branches below do nothing.
		switch (v.getId()) {
		case R.id.iv_avatar:
			if("0".equals(type)){
				String userIdA = oneChatIndexBean.getUserIdA();
				//设置点击跳转个人中心页面
				ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userIdA);
			}else if ("1".equals(type)) {
				
				String userIdA = groupChatIndexBean.getUserIdA();
				//设置点击跳转个人中心页面
				ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userIdA);
				
			}
			
			break;
		case R.id.iv_image:
			//跳转到大图的页面
			if("0".equals(type)){
				String userIdA = oneChatIndexBean.getUserIdA();
				String userIdB = oneChatIndexBean.getUserIdB();
				// The one-to-one branch sends both user ids plus time and type "0", while the
				// group branch sends groupId instead; the value of type tells the activity which
				// set of extras it received.
				Intent intent = new Intent(context, ShowBigImageActicity.class);
				intent.putExtra("userIdA", userIdA);
				intent.putExtra("userIdB", userIdB);
				intent.putExtra("time", time_);
				intent.putExtra("type", type);
				context.startActivity(intent);
				
			}else if ("1".equals(type)) {
				EvvoVio.circleLog(Tag, "群聊中开始跳转");
				Intent intent = new Intent(context, ShowBigImageActicity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("time", time_);
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
			
			
			
			
			
			break;

		default:
			break;
		}
	}
}
