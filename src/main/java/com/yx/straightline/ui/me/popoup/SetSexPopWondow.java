/*
 * Shows a full-screen picker with two images for choosing sex. Tapping the first image sends "0"
 * and the second sends "1", each through an UpdateSexTask on the thread pool with
 * GlobalParams.loginZXID and the caller's handler. The same value is then stored under SEX in
 * preferences and the popup closes. Any touch that reaches the backdrop also closes it.
 */
package com.yx.straightline.ui.me.popoup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.handler.UpdateSexTask;
import com.yx.straightline.utils.PreferenceUtils;

public class SetSexPopWondow extends PopupWindow implements View.OnClickListener{

	private View mainView;
	private ImageView postive,negative;
	private ImageView im1;
	private Handler handler;

	

	@SuppressWarnings("deprecation")
	public SetSexPopWondow(final Activity context,Handler handler){
		super(context);
		this.handler = handler;
		mainView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.pop_update_sex, null);
		postive=(ImageView)mainView.findViewById(R.id.sex_man);
		postive.setOnClickListener(this);
		negative=(ImageView)mainView.findViewById(R.id.sex_woman);
		negative.setOnClickListener(this);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(mainView);
		this.setFocusable(true);
		
		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// There is no position check here: any touch the images do not handle dismisses
				// the popup, including ACTION_DOWN. Returning true consumes the touch.
				if(isShowing()){
					dismiss();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_man:
			// 执行修改性别任务
			UpdateSexTask task = new UpdateSexTask(GlobalParams.loginZXID, "0", handler);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The preference is written as soon as the task starts, before any result from the
			// task arrives.
			PreferenceUtils.setString(MainApplication.getInstance(), "SEX", "0");
			SetSexPopWondow.this.dismiss();
			break;
		case R.id.sex_woman:
			// 执行修改性别任务
			UpdateSexTask task1 = new UpdateSexTask(GlobalParams.loginZXID, "1", handler);
			task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			PreferenceUtils.setString(MainApplication.getInstance(), "SEX", "1");
			SetSexPopWondow.this.dismiss();
			break;
		default:
			break;
		}
	}
	
}
