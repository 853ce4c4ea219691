/*
 * Turns a cursor of friend requests and group join requests into list rows, each with an avatar, a
 * sentence describing the request and a colored status line. newView inflates the row layout and
 * keeps its views in a ViewHolder set as the view's tag. bindView then reads that holder back,
 * copies the row's ids into it and picks the texts from two tests: whether groupId is "oneFriend",
 * and whether userIdA equals GlobalParams.loginZXID. The isCompany column carries the request
 * state as a string code.
 */
package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.view.HeadImageView;

/*****
 * 添加好友或加群时自己或他人发来的申请或回应
 */
public class GroupAddOrApplicationAdapter extends CursorAdapter {
	private Context context;

	@SuppressWarnings("deprecation")
	public GroupAddOrApplicationAdapter(Context context, Cursor c,
			boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}

	/**
	 * Holds the row's views, looked up once in newView, plus the ids of the row last bound; views
	 * are reused, so bindView overwrites these ids every time.
	 */
	public class ViewHolder {
		public HeadImageView tv_avater;
		public TextView tv_message;
		public TextView tv_state;
		public String userIdA;
		public String userIdB;
		public String groupId;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		// groupId, userIdA and isCompany must be non-null, because equals is called on each of
		// them below.
		String userIdA, userIdB, groupId, isCompany;
		userIdA = cursor.getString(cursor.getColumnIndex("userIdA"));
		userIdB = cursor.getString(cursor.getColumnIndex("userIdB"));
		groupId = cursor.getString(cursor.getColumnIndex("groupId"));
		isCompany = cursor.getString(cursor.getColumnIndex("isCompany"));
		viewHolder.groupId = groupId;
		viewHolder.userIdA = userIdA;
		viewHolder.userIdB = userIdB;
		// Any groupId other than the literal "oneFriend" is treated as a group request.
		if (groupId.equals("oneFriend")) {// 申请添加好友
			if (userIdA.equals(GlobalParams.loginZXID)) {// 我请求好友
				String groupMemberBName = cursor.getString(cursor
						.getColumnIndex("groupMemberBName"));
				viewHolder.tv_avater.setView(userIdB);
				viewHolder.tv_message.setText("我请求加“" + groupMemberBName
						+ "”为好友");
				viewHolder.tv_message.setTextColor(Color.parseColor("#000000"));
				// 请求添加好友的三种状态
				if (isCompany.equals("0")) {
					viewHolder.tv_state.setText("等待对方的验证");
					viewHolder.tv_state.setTextColor(Color.parseColor("#FF6867"));
				} else if (isCompany.equals("1")) {
					viewHolder.tv_state.setText("对方已同意");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				} else if (isCompany.equals("2")) {
					viewHolder.tv_state.setText("对方已拒绝");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				}

			} else {// 他人请求好友
				viewHolder.tv_avater.setView(userIdA);
				String groupMemberAName = cursor.getString(cursor
						.getColumnIndex("groupMemberAName"));
				viewHolder.tv_message.setText("“" + groupMemberAName
						+ "”申请加您为好友");
				viewHolder.tv_message.setTextColor(Color.parseColor("#000000"));
				// For incoming friend requests only "0" counts as unanswered; every other code
				// reads as handled.
				if (isCompany.equals("0")) {
					viewHolder.tv_state.setText("对方等待您的回应");
					viewHolder.tv_state.setTextColor(Color.parseColor("#FF6867"));
				} else {
					viewHolder.tv_state.setText("您已处理");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				}

			}
		} else {// 申请加群
			String groupName = cursor.getString(cursor
					.getColumnIndex("groupName"));
			String groupMemberAName = cursor.getString(cursor
					.getColumnIndex("groupMemberAName"));
			// Group request text always names member A as the applicant, whether A is the current
			// user or someone else, and both branches below show A's avatar.
			viewHolder.tv_message.setText("“" + groupMemberAName + "”申请加入“"
					+ groupName + "”群");
			viewHolder.tv_message.setTextColor(Color.parseColor("#000000"));
			if (userIdA.equals(GlobalParams.loginZXID)) {// 我申请加群
				viewHolder.tv_avater.setView(userIdA);
				// Same three state codes as the outgoing friend request, with shorter wording.
				if (isCompany.equals("0")) {
					viewHolder.tv_state.setText("等待对方的验证");
					viewHolder.tv_state.setTextColor(Color.parseColor("#FF6867"));
				} else if (isCompany.equals("1")) {
					viewHolder.tv_state.setText("已同意");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				} else if (isCompany.equals("2")) {
					viewHolder.tv_state.setText("已拒绝");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				}

			} else {// 他人申请加群
				viewHolder.tv_avater.setView(userIdA);
				if (isCompany.equals("0")) {
					viewHolder.tv_state.setText("对方等待您的回应");
					viewHolder.tv_state.setTextColor(Color.parseColor("#FF6867"));
				} else {
					viewHolder.tv_state.setText("已处理");
					viewHolder.tv_state.setTextColor(Color.parseColor("#000000"));
				}
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view = View.inflate(context, R.layout.msg_contact_header_item,
				null);
		viewHolder.tv_avater = (HeadImageView) view
				.findViewById(R.id.iv_avatar);
		viewHolder.tv_message = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_handle);
		view.setTag(viewHolder);
		return view;
	}

}
