/*
 * Supplies one inflated image page per drawable id in the list to a ViewPager. As that pager's
 * page-change listener, it also sets the alpha of the previous and next buttons to show which
 * directions are open.
 */
package com.yx.straightline.ui.me.activity.help;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class HelperAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	private Context context;
	private ArrayList<Integer> viewList;
	private Button leftButton,rightButton;
	public HelperAdapter(Context context,ArrayList<Integer> viewList,Button leftButton,Button rightButton){
		this.context=context;
		this.viewList =viewList;
		this.leftButton=leftButton;
		this.rightButton=rightButton;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i("HelperAdapter", "destroyItem");
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		Log.i("HelperAdapter", "instantiateItem");
		// Each page inflates a fresh item layout and adds it to the container. The view itself is
		// returned as the page key, which isViewFromObject compares by identity and destroyItem
		// removes.
		View v = View.inflate(context, R.layout.me_helper_item, null);
		ImageView iv=(ImageView) v.findViewById(R.id.helper_item);
		iv.setImageResource(viewList.get(position));
		container.addView(v);
		
		return v;
	}
	
	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) 
	{
		Log.i("HelperAdapter", "arg1 = "+position);
		// The last page dims next and lights previous, the first page does the reverse, and any
		// middle page lights both. With a single page, position 0 is also the last, so the first
		// branch runs and next is dimmed.
		if(position==viewList.size()-1)
		{
			rightButton.setAlpha(0.5f);
			leftButton.setAlpha(1f);
		}else if(position==0)
		{
			rightButton.setAlpha(1f);
			leftButton.setAlpha(0.5f);
		}else
		{
			rightButton.setAlpha(1f);
			leftButton.setAlpha(1f);
		}
	}

	
}
