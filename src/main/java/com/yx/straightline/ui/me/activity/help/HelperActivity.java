/*
 * Pages through a fixed series of instruction images chosen by the "catalog" extra, using a
 * ViewPager plus previous and next buttons. onCreate runs initView before initData, because
 * initData needs the title view, the pager and both buttons that initView finds. initData fills
 * idList, sets the title and builds a HelperAdapter that shares that list, pager and buttons. The
 * adapter then dims the buttons as pages change.
 */
package com.yx.straightline.ui.me.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class HelperActivity extends Activity {
	private ViewPager vp;
	private HelperAdapter helperAdapter;
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	private LinearLayout back;
	private TextView tv_title;
	private Button  leftButton;
	private Button rightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_helper_activity);
		initView();
		initData();
	}

	private void initData() 
	{
		// A missing extra reads as 0, so the first image series is shown. Values other than 0, 1
		// or 2 add no images, and the pager gets no pages.
		int catalog=getIntent().getIntExtra("catalog",0);
		getIntent().getStringExtra("helpMode");
		if(catalog==0)
		{
			tv_title.setText("耳温计使用说明");
			idList.add(R.drawable.temp1);
			idList.add(R.drawable.temp2);
			idList.add(R.drawable.temp3);
			idList.add(R.drawable.temp4);
			idList.add(R.drawable.temp5);
			idList.add(R.drawable.temp6);
			idList.add(R.drawable.temp7);
			idList.add(R.drawable.temp8);
		} else if(catalog==1)
		{
			tv_title.setText("血糖仪使用说明");
			idList.add(R.drawable.glucose1);
			idList.add(R.drawable.glucose2);
			idList.add(R.drawable.glucose3);
			idList.add(R.drawable.glucose4);
			idList.add(R.drawable.glucose5);
			idList.add(R.drawable.glucose6);
			idList.add(R.drawable.glucose7);
			idList.add(R.drawable.glucose8);
			idList.add(R.drawable.glucose9);
			idList.add(R.drawable.glucose10);
			idList.add(R.drawable.glucose11);
			idList.add(R.drawable.glucose12);
			idList.add(R.drawable.glucose13);
			idList.add(R.drawable.glucose14);
			idList.add(R.drawable.glucose15);
			idList.add(R.drawable.glucose16);
			idList.add(R.drawable.glucose17);
		}
		if(catalog==2) {
			tv_title.setText("血压计使用说明");
			idList.add(R.drawable.pressure1);
			idList.add(R.drawable.pressure2);
			idList.add(R.drawable.pressure3);
			idList.add(R.drawable.pressure4);
			idList.add(R.drawable.pressure5);
			idList.add(R.drawable.pressure6);
			idList.add(R.drawable.pressure7);
			idList.add(R.drawable.pressure8);
			idList.add(R.drawable.pressure9);
		}
		// The adapter stores this same idList, so its page count and the next button's last-page
		// check in initView read one list.
		helperAdapter = new HelperAdapter(this,idList,leftButton,rightButton);
		vp.setAdapter(helperAdapter);
		// The adapter doubles as the page-change listener, which updates the button alpha whenever
		// a page is selected.
		vp.setOnPageChangeListener(helperAdapter);
	}
	
	private void initView() {
		back=(LinearLayout) findViewById(R.id.ll_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftButton=(Button) findViewById(R.id.pageup);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("HelperActivity", "leftbutton vp.getCurrentItem() = "+vp.getCurrentItem());
				// Moves back only when not already on page 0, so the index never goes below the
				// first image.
				if (vp.getCurrentItem()!=0) {
					vp.setCurrentItem(vp.getCurrentItem()-1);
				}
			}
		});
		// Starts dimmed because the pager opens on page 0. After that, only HelperAdapter changes
		// it, when a page is selected.
		leftButton.setAlpha(0.5f);
		rightButton=(Button) findViewById(R.id.pagedown);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("HelperActivity", "rightButton vp.getCurrentItem() = "+vp.getCurrentItem());
				// Compares with the last index, for example 8 for the nine images of catalog 2, so
				// a tap on the last page does nothing.
				if (vp.getCurrentItem()!=idList.size()-1) {
					vp.setCurrentItem(vp.getCurrentItem()+1);
				}
			}
		});
		// vp is assigned after the button listeners are created. It is only read inside those
		// listeners at click time, when it is already set.
		vp = (ViewPager) findViewById(R.id.press_viewpage);
		
		
	}
	
	
}
