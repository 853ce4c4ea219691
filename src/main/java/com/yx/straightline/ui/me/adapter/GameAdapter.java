/*
 * Binds a list of GameInfo entries to list rows, one inflated layout_game_item per row, and reuses
 * recycled rows through a GameViewHolder stored as the row's tag. Each bind copies the entry's
 * name, link, file path and remark into the holder, then fills the visible texts and the avatar.
 * The avatar comes from the shared ImageUtils memory cache when a bitmap is stored under the
 * game's name. Clicks on the row container or the enter button send message 100 with the row view
 * to the handler passed in at construction, so the receiver can read the current entry's data from
 * the view's tag.
 */
package com.yx.straightline.ui.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.imageutils.ImageUtils;

import java.util.ArrayList;

public class GameAdapter extends BaseAdapter {
	private ArrayList<GameInfo> sourceData;
	private Context context;
	private Handler handler;
	/**
	 * Shared cache from the ImageUtils singleton, looked up by game name in getView.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	public GameAdapter(ArrayList<GameInfo> sourceData, Context context,
                       Handler handler) {
		this.sourceData = sourceData;
		this.context = context;
		this.handler = handler;
		mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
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

		final GameViewHolder vhHolder;
		// Views are looked up and listeners attached only when a row is first inflated; a recycled
		// row keeps its holder and listeners, and only the data below is rebound.
		if (null == convertView) {
			vhHolder = new GameViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_game_item, null);

			

			vhHolder.tx_game_name = (TextView) convertView.findViewById(R.id.tx_game_name);
			vhHolder.iv_game_avater = (ImageView) convertView
					.findViewById(R.id.iv_game_avater);
			
			vhHolder.tx_game_coun = (TextView) convertView.findViewById(R.id.tx_game_count);
			vhHolder.tx_game_introduction = (TextView) convertView.findViewById(R.id.tx_game_introduction);
			vhHolder.rl_game_container = (RelativeLayout) convertView.findViewById(R.id.rl_game_container);
			// Each listener holds the row view, not a position, so the data reached through its
			// tag is whatever the latest bind wrote into the holder.
			vhHolder.rl_game_container.setOnClickListener(new MyListener(convertView, handler));
			vhHolder.tx_enter_game = (TextView) convertView.findViewById(R.id.tx_enter_game);
			vhHolder.tx_enter_game.setOnClickListener(new MyListener(convertView, handler));

			convertView.setTag(vhHolder);
		} else {
			vhHolder = (GameViewHolder) convertView.getTag();
		}

		/***
		 * 在这里，把每个item的数据保存到holder中，点击item中的控件时，通过view的tag可以取到这些数据
		 */
		vhHolder.name = sourceData.get(position).getName();
		vhHolder.link = sourceData.get(position).getLink();
		vhHolder.filepath = sourceData.get(position).getFilepath();
		vhHolder.remark = sourceData.get(position).getRemark();

		// Shows a 1-based rank: position 0 displays "1".
		vhHolder.tx_game_coun.setText("" + (position + 1));
		vhHolder.tx_game_name.setText(sourceData.get(position).getName());
		vhHolder.tx_game_introduction.setText(sourceData.get(position).getIntroduction());
		// A cache hit is shown at once; on a miss, the entry, context and target view are handed
		// to ImageUtils to load the avatar.
		if (mMemoryCache.get(sourceData.get(position).getName()) != null) {
			vhHolder.iv_game_avater.setImageBitmap(mMemoryCache.get(sourceData.get(position).getName()));
        } else {
        	ImageUtils.getInstance().getGameAvater(sourceData.get(position), context, vhHolder.iv_game_avater);
        }

		return convertView;
	}

	/***
	 * 静态的监听器类，点击时把item所在的view发送给handler
	 */
	private static class MyListener implements View.OnClickListener {

		private View view;
		private Handler mHandler;

		private MyListener(View view, Handler handler) {
			this.view = view;
			this.mHandler = handler;
		}

		@Override
		public void onClick(View v) {
			// With a null handler, clicks do nothing.
			if (null != mHandler) {
				Message msg = mHandler.obtainMessage();
				msg.what = 100;
				msg.obj = this.view;
				mHandler.sendMessage(msg);
			}
		}
	}

	/***
	 * 一个总体的Holder，因为当点击事件发生后，会有参数view传递过来，这里，可以从view中获取setTag中设置过的vhHolder
	 */
	public class GameViewHolder {

		public TextView tx_game_name;
		public TextView tx_game_introduction;
		public TextView tx_game_coun;
		public TextView tx_enter_game;
		public ImageView iv_game_avater;
		public RelativeLayout rl_game_container;
	

		public String name;
		public String link;
		public String filepath;
		public String remark;

	}
}
