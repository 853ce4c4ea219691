package com.dalnetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetia.data.Friend;
import com.dalnetia.data.FriendDB;
import com.dalnetia.data.RMsg;
import com.dalnetia.tools.RedPointView;
import com.yx.straightline.R;

import java.util.List;

/**
 * Recent chat list. Each row looks up its friend by the RMsg user id and shows a red badge with
 * the unread count.
 */
public class RecentChatAdapter extends BaseAdapter{
	private List<RMsg> list;
	private LayoutInflater inflater;
	private RedPointView RdCount;
	private Context context;
	private int[] imgs = new int[] {
            R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5
    };
	static class ViewHolder {
		public ImageView icon;   //头像
		public TextView name;   //名字
		public ImageView show_image;
		public RedPointView redPoint;
	}
	public  void updateListView(List<RMsg> listt){
		this.list = listt;
	    notifyDataSetChanged();
	}
	public RecentChatAdapter(Context contex,List<RMsg> temp_list){
		list = temp_list;
		this.inflater = LayoutInflater.from(contex);
		context = contex;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rt_chat_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.recent_userhead);
			holder.name = (TextView) convertView.findViewById(R.id.recent_name);
			holder.show_image = (ImageView) convertView.findViewById(R.id.show_re_chat_item);
			// Each inflated row gets one badge, stored in its holder, so a recycled row reuses its
			// own badge instead of stacking a new one.
			RdCount = new RedPointView(context,holder.icon);
			holder.redPoint = RdCount;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// use the badge belonging to this recycled row
			RdCount = holder.redPoint;
		}

		RMsg entity = list.get(position);
		// The friend database is opened and closed again for every row that is bound.
		FriendDB test = new FriendDB(context);
		Friend user = test.getSingleUserInfo(entity.getUser_id());
		test.close();
		if(user!=null){
			holder.icon.setImageResource(imgs[Integer.parseInt(user.getImg())]);
			// Name order is the same as in the friend list: ReName, then nickname, then the user
			// id.
			if(user.getReName()!=null){
				if(user.getReName().length()!=0){
					holder.name.setText(user.getReName());
				}else{
					if(user.getNickname()!=null && user.getNickname().length()!=0){
						holder.name.setText(user.getNickname());
					}else{
						holder.name.setText(entity.getUser_id());
					}
				}
			}else{
				if(user.getNickname()!=null){
					if(user.getNickname().length()!=0){
						holder.name.setText(user.getNickname());
					}else{
						holder.name.setText(entity.getUser_id());
					}
				}else{
					holder.name.setText(entity.getUser_id());
				}
			}
			holder.name.setTextColor(Color.BLACK);
		}else{
			holder.icon.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.show_image.setVisibility(View.GONE);
		}
		// The badge shows only for a count above zero. Zero or a negative count hides it.
		if(entity.getCount()>0){
			RdCount.setContent(entity.getCount());
			RdCount.setSizeContent(18);
			RdCount.setColorContent(Color.WHITE);
			RdCount.setColorBg(Color.RED);
			RdCount.setPosition(5, 72);
			RdCount.show();
		}else{
			RdCount.hide();
		}
		
		return convertView;
	}
}
