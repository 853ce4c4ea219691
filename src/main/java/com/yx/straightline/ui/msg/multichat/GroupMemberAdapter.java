/*
 * Binds a list of group members to list rows, showing each member's avatar, name and an optional
 * section header, and loads avatars as the list scrolls. getView records in a map which avatar
 * view currently shows each user id and asks LoadImage for the image from its LRU cache. The
 * adapter registers itself as the ListView's scroll listener, and onScroll keeps the index range
 * of visible rows. When scrolling stops, or on the first onScroll that has visible items, each
 * visible member's avatar view is told to load. A view is loaded only if its tag still matches
 * that member, which skips rows recycled for someone else.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.model.GroupMemberMode;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.LoadImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupMemberAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener{

	private Context context;
	private ArrayList<GroupMemberMode> list;
	/**
	 * Display mode: with "2", every row is treated as an ordinary member; with any other value,
	 * role "2" marks the owner and the members header goes on position 1.
	 */
	private String type;
	/**
	 * Visible range from the last onScroll, start inclusive and end exclusive; for example, first
	 * visible 3 with 5 visible rows gives 3 to 8.
	 */
	private int start,end;
	/**
	 * Maps each user id to the avatar view last bound for it; entries are replaced but never
	 * removed.
	 */
	private Map<String,HeadImageView> hashMap;
	/**
	 * Stays true until the first onScroll with visible items has triggered the initial avatar
	 * load.
	 */
	private boolean flag=true;

	public GroupMemberAdapter(String type,Context context,ArrayList<GroupMemberMode> list,ListView groupMemberList) {
		this.context = context;
		this.list = list;
		this.type=type;
		hashMap=new HashMap<String,HeadImageView>();
		groupMemberList.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化ViewHolder类
		ViewHolder viewHolder = new ViewHolder();

		GroupMemberMode mode = list.get(position);
		// 判断contentView是否为空
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.my_group_memberlist_item, null);

			// 初始化viewHolder
			viewHolder.memberAvatar = (HeadImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.memberName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.memberCatalog = (TextView) convertView.findViewById(R.id.memberlist_head);
			viewHolder.manger=(TextView)convertView.findViewById(R.id.tv_management);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(viewHolder.memberAvatar!=null) {

			// The tag records which user this possibly recycled view now shows, and the scroll
			// handlers compare it before loading.
			viewHolder.memberAvatar.setTag(mode.getUserId());
			add(mode.getUserId(), viewHolder.memberAvatar);
			LoadImage.GetImageFromLruCache(context, viewHolder.memberAvatar, mode.getUserId());

		}

		// The logged-in user's own row gets the "(我)" prefix.
		if(mode.getUserId().equals(GlobalParams.loginZXID)){

			viewHolder.memberName.setText("(我)"+mode.getName());

		}else {
			viewHolder.memberName.setText(mode.getName());
		}

		if(!type.equals("2")){

			String role=mode.getManagerRole();
			viewHolder.userId=mode.getUserId();
			// A role of "2" marks the owner, whose header and right-hand label both read "群主",
			// with the label drawn in orange.
			if(role.equals("2")) {

				viewHolder.memberCatalog.setText("群主");
				viewHolder.memberCatalog.setVisibility(View.VISIBLE);
				viewHolder.manger.setText("群主");
				viewHolder.manger.setTextColor(Color.parseColor("#ff7d05"));

			} else {

				viewHolder.manger.setText("");
				// Among non-owner rows, only position 1 shows the members header, and every other
				// row hides it so that a recycled row does not keep a stale header.
				if(position==1){

					viewHolder.memberCatalog.setText("群成员");
					viewHolder.memberCatalog.setVisibility(View.VISIBLE);


				}else{
					viewHolder.memberCatalog.setVisibility(View.GONE);
				}

			}

		}else {

			viewHolder.userId=mode.getUserId();
			viewHolder.manger.setText("");
			// In mode "2" there is no owner label, so the members header goes on the first row.
			if(position==0){

				viewHolder.memberCatalog.setText("群成员");
				viewHolder.memberCatalog.setVisibility(View.VISIBLE);
			}else {
				viewHolder.memberCatalog.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Loading waits until scrolling stops, so a fast fling does not start a load for every row
		// that passes by.
		if (scrollState == SCROLL_STATE_IDLE) {
			// load images here

			for(int i=start;i<end;i++){
				HeadImageView headImageView=getHeadImageView(list.get(i).getUserId());
				// A tag that still equals the member's id means the view has not been rebound to
				// another row since it was stored.
				if(headImageView!=null&&headImageView.getTag().equals(list.get(i).getUserId())){
					headImageView.setView(list.get(i).getUserId());
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		start=firstVisibleItem;
		end=firstVisibleItem+visibleItemCount;
		// when first time get images
		if (flag && visibleItemCount > 0) {


			for(int i=start;i<end;i++){
				HeadImageView headImageView=getHeadImageView(list.get(i).getUserId());
				if(headImageView!=null&&headImageView.getTag().equals(list.get(i).getUserId())) {
					headImageView.setView(list.get(i).getUserId());
				}
			}

			flag = false;
		}
	}

	public class ViewHolder {
		public String userId;
		public HeadImageView memberAvatar;
		public TextView memberName;
		public TextView memberCatalog;
		public TextView manger;
	}

	/**
	 * 添加HeadImageView
	 */
	private void add(String userId,HeadImageView headImageView){
		// The latest view bound to a userId replaces any earlier view stored for that user.
		if(hashMap.get(userId)!=headImageView) {

			hashMap.put(userId, headImageView);
		}
	}

	/**
	 * 根据用户Id获取相应的HeadImageView
	 */
	private HeadImageView getHeadImageView(String userId){
		// Returns null for a user whose row has never been bound.
		return hashMap.get(userId);
	}

}
