package com.dalnetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalnetia.data.Friend;
import com.yx.straightline.R;

import java.util.List;

@SuppressLint("DefaultLocale")
public class FriendsAdapter extends BaseAdapter implements SectionIndexer {
	private List<Friend> All_User;
	private LayoutInflater inflater;
	/**
	 * Avatars are chosen by Friend.getImg() parsed as an int, so valid values are "0" to "4".
	 */
	private int[] imgs = new int[] {
            R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5
    };
	private final class ViewHolder {
		ImageView icon;
		ImageView Aton;
		TextView PyName;
		TextView mNickname;
	}
	/**
	 * Keeps the given list itself rather than a copy, then redraws every row.
	 */
	public  void updateListView(List<Friend> list){
		this.All_User = list;
	    notifyDataSetChanged();
	}

	public FriendsAdapter(Context context, List<Friend> list) {
		this.All_User = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return All_User.size();
	}

	@Override
	public Object getItem(int position) {
		return All_User.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.f_item_info, null);
			holder = new ViewHolder();
			holder.mNickname = (TextView) convertView.findViewById(R.id.id_nickname);
			holder.icon = (ImageView) convertView.findViewById(R.id.header_icon);
			holder.PyName = (TextView) convertView.findViewById(R.id.catalog);
			holder.Aton = (ImageView) convertView.findViewById(R.id.aton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The section is the char code of the upper-cased first sort letter, e.g. "A" gives 65.
		int section = getSectionForPosition(position);
		Friend u = All_User.get(position);
		if(u.getIsAttention() == 1){
			holder.Aton.setVisibility(View.VISIBLE);
		}else{
			holder.Aton.setVisibility(View.GONE);
		}
		String Name;
		String tele = u.getUser_id();
		// Display name is ReName if it is non-empty, else nickname if it is non-empty, else the
		// user id.
		if(u.getReName()!=null){
			if(u.getReName().length()!=0){
				Name = u.getReName();
			}else{
				if(u.getNickname()!=null){
					if(u.getNickname().length()!=0){
						Name = u.getNickname();
					}else{
						Name = u.getUser_id();
					}
					
				}else{
					Name = u.getUser_id();
				}
			}
		}else{
			if(u.getNickname()!=null){
				if(u.getNickname().length()!=0){
					Name = u.getNickname();
				}else{
					Name = u.getUser_id();
				}
				
			}else{
				Name = u.getUser_id();
			}
		}
		holder.mNickname.setText(Name);
		// An img that is null or not a number throws here, and any number outside 0..4 overruns
		// the array.
		holder.icon.setImageResource(imgs[Integer.parseInt(u.getImg())]);
		// Both section methods upper-case the letter, so a group starting with a lower-case letter
		// still matches and shows its header.
		if(position == getPositionForSection(section)){
			holder.PyName.setVisibility(View.VISIBLE);
			holder.PyName.setText(u.getSortLetters());
		}else{
			holder.PyName.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr =  All_User.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}


	@Override
	public int getSectionForPosition(int position) {
		// Throws when sortLetters is null or empty.
		return All_User.get(position).getSortLetters().toUpperCase().charAt(0);
	}
}
