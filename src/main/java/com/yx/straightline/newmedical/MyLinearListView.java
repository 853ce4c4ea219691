/*
 * Lays out every adapter item as a child of a LinearLayout, with no scrolling and no view reuse,
 * and forwards a tap on an item to ItemClickListener with its position.
 */
package com.yx.straightline.newmedical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 自定义线性布局列表。
 */
public class MyLinearListView extends LinearLayout {

	private BaseAdapter adapter;
	
	private View.OnClickListener onClickListener = null;
	
	private ItemClickListener itemClickListener;
	
	public MyLinearListView(Context context) {
		super(context);
	}
	
	public MyLinearListView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	
	/**
	 * 填充列表内容。
	 */
	private void refreshViews( ) {
		// Requires an adapter; setAdapter assigns one before calling this.
		int count = adapter.getCount();
		removeAllViews();
		for(int i=0;i<count;i++) {
			// Passing null as convertView makes the adapter build a new view for each position.
			View v = adapter.getView(i, null, null);
			addView(v, i);
			//如果设定了监听器，则为每项加上监听器
			if (itemClickListener != null) {
				// Copies i so each click handler reports its own position.
				final int index = i; 
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(index);
					}
				});
			}
		}
		
	}
	
	/**
	 * 设置适配器。
	 * 
	 * @param adapter 适配器。
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		this.removeAllViews();
		// Click handlers are attached only here, so setOnItemClickLitener must be called before
		// setAdapter for items to respond.
		refreshViews();
	}
	
	/**
	 * 获取点击监听器。
	 */
	public View.OnClickListener getOnclickListner(){
		return onClickListener;
	}
	
	/**
	 * 设置监听器，废弃，现在用 setOnItemClickLitener()。
	 */
	public void setOnclickLinstener(View.OnClickListener l){
		onClickListener = l;
	}
	
	/**
	 * 设置点击监听器。
	 * 
	 * @param itemClickListener 自定义点击监听器。
	 */
	public void setOnItemClickLitener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * 点击事件监听器。
	 */
	public interface ItemClickListener {
		void onItemClick(int position);
	}


}
