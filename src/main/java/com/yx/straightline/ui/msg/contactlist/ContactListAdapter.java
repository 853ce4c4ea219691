/*
 * Backs a list view of phone contacts where each row shows a name, a number, a letter header and a
 * friend-status label. getView reads the Person at a position and calls the section methods, which
 * key groups on the first character of each person's sort string, so that a header appears only on
 * the first row of each group. It also looks at the rows before and after to hide repeated names
 * and to pick a divider. The list must already be ordered by sort string so each group is
 * contiguous. When built with the flag set, the first getView call sends one message to the given
 * handler.
 */
package com.yx.straightline.ui.msg.contactlist;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer{
	 /**
	  * Held by reference, so rows reflect any later edits the caller makes to this list.
	  */
	 private ArrayList<Person> sourceData;
	 private Context context;
	 private Handler mHandler =null;
	 /**
	  * One-shot switch: when true, the next getView call sends message 22 to mHandler and then
	  * clears it.
	  */
	 private boolean flag =false;
	 
	public ContactListAdapter(ArrayList<Person> sourceData,Context context){
		this.sourceData = sourceData;
		this.context = context;
	}
	 /**
	  * mHandler must be non-null whenever flag is true, since getView calls it without a check.
	  */
	 public ContactListAdapter(ArrayList<Person> sourceData,Context context,Handler mHanlder,boolean flag){
		this.sourceData = sourceData;
		this.context = context;
		this.mHandler = mHanlder;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return sourceData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Person mContent = sourceData.get(position);
		ViewHolder  viewHolder = null;
		// Recycled rows carry their ViewHolder as a tag, so the findViewById lookups run only when
		// a new row is inflated.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_item,null);
			viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.number = (TextView)convertView.findViewById(R.id.tv_number);
			viewHolder.catalog = (TextView)convertView.findViewById(R.id.catalog);
			viewHolder.tip = (ImageView)convertView.findViewById(R.id.tip);
			viewHolder.line = (TextView) convertView.findViewById(R.id.line);
			viewHolder.line1 = (TextView) convertView.findViewById(R.id.line1);
			viewHolder.tx_friend_tag = (TextView) convertView.findViewById(R.id.tx_friend_tag); //好友标志
			viewHolder.tx_add_friend = (TextView) convertView.findViewById(R.id.tx_add_friend); //添加好友
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A row shows its catalog header only if it is the first row whose sort character matches
		// its own; with sorts A, A, B, rows 0 and 2 show headers and row 1 hides it.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(mContent.getSort());
		}else{
			viewHolder.catalog.setVisibility(View.GONE);
		}
		
		// A null isFriend is handled like "0": the add button shows and the status tag hides.
		// Values other than 0 to 3 leave the recycled row's previous visibility as it was.
		if(sourceData.get(position).getIsFriend() == null){
			viewHolder.isFriend = "0";
			viewHolder.tx_friend_tag.setVisibility(View.GONE);
			viewHolder.tx_add_friend.setVisibility(View.VISIBLE);
		}else{
			if(sourceData.get(position).getIsFriend().equals("0")){
				viewHolder.isFriend = "0";
				viewHolder.tx_friend_tag.setVisibility(View.GONE);
				viewHolder.tx_add_friend.setVisibility(View.VISIBLE);
			}else if(sourceData.get(position).getIsFriend().equals("1")){ //已经是好友
				viewHolder.isFriend = "1";
				viewHolder.tx_friend_tag.setVisibility(View.VISIBLE);
				viewHolder.tx_add_friend.setVisibility(View.GONE);
				viewHolder.tx_friend_tag.setText("已添加");
			}else if(sourceData.get(position).getIsFriend().equals("2")){
				viewHolder.isFriend = "2";
				viewHolder.tx_friend_tag.setVisibility(View.VISIBLE);
				viewHolder.tx_add_friend.setVisibility(View.GONE);
				viewHolder.tx_friend_tag.setText("等待对方验证");
			}else if(sourceData.get(position).getIsFriend().equals("3")){
				viewHolder.isFriend = "3";
				viewHolder.tx_friend_tag.setVisibility(View.VISIBLE);
				viewHolder.tx_add_friend.setVisibility(View.GONE);
				viewHolder.tx_friend_tag.setText("对方等待您验证");
			}

		}
		
		// Rows with mflag "1" hide the name when the row above has the same name, so several
		// numbers of one contact sit under a single name; rows with "0" always show it.
		if(sourceData.get(position).getMflag().equals("0")){ //表示同一个人有多个电话号码
			viewHolder.name.setVisibility(View.VISIBLE);
		}else if(sourceData.get(position).getMflag().equals("1")){
			if(position>0){
				if(sourceData.get(position-1).getName().equals(sourceData.get(position).getName())){ //如果前面一个与当前的电话号码名字相同，则不显示手机联系人姓名
					viewHolder.name.setVisibility(View.GONE);
				}else{
					viewHolder.name.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.name.setVisibility(View.VISIBLE);
			}
			
		}

		viewHolder.number.setText(sourceData.get(position).getNumber());
		viewHolder.name.setText(sourceData.get(position).getName());
		viewHolder.tip.setVisibility(View.GONE);
		viewHolder.userId = sourceData.get(position).getId();
		
		// The divider depends on the next row's mflag: a next "0" shows line and a next "1" shows
		// line1. The last row always shows line, and a one-row list shows neither.
		if(position == 0){//第一条记录的分割线
			if(sourceData.size() ==1){
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.line1.setVisibility(View.GONE);
			}else if(sourceData.size()>1){
				if(sourceData.get(position+1).getMflag().equals("0")){
					viewHolder.line.setVisibility(View.VISIBLE);
					viewHolder.line1.setVisibility(View.GONE);
				}else if(sourceData.get(position+1).getMflag().equals("1")){
					viewHolder.line.setVisibility(View.GONE);
					viewHolder.line1.setVisibility(View.VISIBLE);
				}
			}
		}else if((position == (sourceData.size()-1)) && position>0){//末尾最后一个位置
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.line1.setVisibility(View.GONE);
		}else if(position>0 && position<(sourceData.size()-1)){
			if(sourceData.get(position+1).getMflag().equals("0")){
				viewHolder.line.setVisibility(View.VISIBLE);
				viewHolder.line1.setVisibility(View.GONE);
			}else if(sourceData.get(position+1).getMflag().equals("1")){
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.line1.setVisibility(View.VISIBLE);
			}
		}
	
		if(flag){
			mHandler.sendEmptyMessage(22);
			flag=false;
		}
		return convertView;
	}
	/**
	 * Holds a row's child views plus its user id and friend state; it is stored as the tag of each
	 * row view.
	 */
	public static class ViewHolder{
		public TextView name;
		public TextView number;
		public TextView catalog;
		public ImageView tip;
		public String userId;
		public TextView line;
		public TextView line1;
		public String isFriend;
		public TextView tx_friend_tag;
		public TextView tx_add_friend;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public int getPositionForSection(int sectionIndex) {
		  // Linear scan for the first index whose upper-cased first sort character equals
		  // sectionIndex, returning -1 if there is none; getView calls it for every row, so each
		  // bind costs O(n).
		  int index=-1;
			for (int i = 0; i < getCount(); i++) {
		          String sortStr = sourceData.get(i).getSort();
		          char firstChar = sortStr.toUpperCase().charAt(0);
		          if (firstChar == sectionIndex) {
		              return i;
		          }
		     }
		     return index;
	}
	@Override
	public int getSectionForPosition(int position) {
		// The section number is the character code of the first sort character, so "B" gives 66.
		return sourceData.get(position).getSort().charAt(0);
	}
		
}
