/*
 * Feeds a list of top-level Card objects to a list view: each row shows the card's name and one
 * inflated child view per sub-card, with a state button chosen from isEnjoy, count and maxCount.
 * Taps do no work here; they are passed back through the Handler as Messages carrying the tapped
 * sub-card. The list is held by reference, so changes to it show only when the list view is
 * refreshed.
 */
package com.yx.straightline.ui.msg.multichat.MyCard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private List<Card> mCards; // 存放一级分类列表数据
	private Context context;
	private Handler handler;

	/**
	 * 初始化
	 * 
	 * @param handler
	 * @param context
	 * @param mCards
	 */
	public CardAdapter(Handler handler,Context context, List<Card> mCards) {
		this.handler=handler;
		this.context = context;
		this.mCards = mCards;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a card if the list is reordered.
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The sub-card count is read once, before the row is built, and bounds the loop below.
		int n=mCards.get(position).getmSubCards().size();
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.recommend_item, null);
			holder=new ViewHolder();
			holder.tx_recommend_name=(TextView) convertView.findViewById(R.id.tx_recommend_name);
			holder.recommend_item=(LinearLayout) convertView.findViewById(R.id.recommend_item);
			holder.ll_recommend_container=(LinearLayout) convertView.findViewById(R.id.ll_recommend_container);
			convertView.setTag(holder);
			
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tx_recommend_name.setText(mCards.get(position).getName());
		// A recycled row still holds the child views of the card it showed before, so the
		// container is emptied before this card's sub-cards are added.
		holder.ll_recommend_container.removeAllViews();
		if (n>0) {
			for (int i = 0; i <n; i++) {
				final BaseCard baseCard = mCards.get(position).getmSubCards().get(i);
				// Child views are inflated afresh on every getView call; only the outer row is
				// recycled.
				View mView=LayoutInflater.from(context).inflate(R.layout.recommend_child_item, null);
				RelativeLayout ll_recommend_child=(RelativeLayout) mView.findViewById(R.id.ll_recommend_child);
				ImageView child_recommend_img=(ImageView) mView.findViewById(R.id.child_recommend_img);
				TextView child_recommend_name=(TextView) mView.findViewById(R.id.child_recommend_name);
				TextView child_recommend_count=(TextView) mView.findViewById(R.id.child_recommend_count);
				TextView child_recommend_introduction=(TextView) mView.findViewById(R.id.child_recommend_introduction);
				TextView child_state=(TextView) mView.findViewById(R.id.child_state);
				// isEnjoy "0" with count at or above maxCount shows the full label, e.g. "10" and
				// "10" gives 10 >= 10; "0" below the maximum, e.g. "3" and "10", gets the enjoy
				// background; "1" gets the start background; other values leave the button as
				// inflated. isEnjoy must be non-null here, and count and maxCount must be decimal
				// integers, since Integer.parseInt throws otherwise.
				if (mCards.get(position).getmSubCards().get(i).getIsEnjoy().equals("0")) {
					if (Integer.parseInt(mCards.get(position).getmSubCards().get(i).getCount())>=Integer.parseInt(mCards.get(position).getmSubCards().get(i).getMaxCount())) {
						child_state.setText("已满人");
					}else {
						child_state.setBackgroundResource(R.drawable.enjoy_recommend_btn);
					}
				}else if (mCards.get(position).getmSubCards().get(i).getIsEnjoy().equals("1")) {
					child_state.setBackgroundResource(R.drawable.start_recommend_btn);
				}
				child_recommend_img.setImageResource(mCards.get(position).getmSubCards().get(i).getmDrawable());
				child_recommend_name.setText(mCards.get(position).getmSubCards().get(i).getName());
				// Shows the count over the maximum, e.g. "3/10".
				child_recommend_count.setText(mCards.get(position).getmSubCards().get(i).getCount()+"/"+mCards.get(position).getmSubCards().get(i).getMaxCount());
				child_recommend_introduction.setText(mCards.get(position).getmSubCards().get(i).getIntroduction());
				// The state button sends what 8 and a tap on the row body sends what 6; both carry
				// the final baseCard, so each listener keeps its own sub-card.
				child_state.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg=new Message();
						msg.what=8;
						msg.obj=baseCard;
						handler.sendMessage(msg);
					}
				});
				
				ll_recommend_child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg=new Message();
						msg.what=6;
						msg.obj=baseCard;
						handler.sendMessage(msg);
					}
				});
				holder.ll_recommend_container.addView(mView);
			}
		}
 		return convertView;
	}
	/**
	 * Holds the row's views found once at inflation and stored as the row tag, so recycled rows
	 * skip findViewById.
	 */
	public static class ViewHolder{
		public LinearLayout ll_recommend_container,recommend_item;
		public TextView tx_recommend_name;
	}
}
