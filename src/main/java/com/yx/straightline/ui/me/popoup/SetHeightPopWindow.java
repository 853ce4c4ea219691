package com.yx.straightline.ui.me.popoup;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dalnetia.tools.PickerView;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.me.activity.SetHeightActivity;
import com.yx.straightline.ui.me.activity.SetYaerActivity;
import com.yx.straightline.ui.me.handler.UpdateHeightTask;

/**
 * 修改身高弹窗：选择身高（厘米），确定后执行 UpdateHeightTask，结果经 handler 返回（3 / -3）
 */
public class SetHeightPopWindow extends PopupWindow {

	private View mainView;
	private String height;

	public SetHeightPopWindow(Activity context, final Handler handler, String oldHeight) {
		super(context);
		mainView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_update_height, null);
		height = String.valueOf(SetYaerActivity.parse(oldHeight, 175));
		PickerView picker = (PickerView) mainView.findViewById(R.id.picker_value);
		picker.setData(SetYaerActivity.centered(SetHeightActivity.MIN_HEIGHT, SetHeightActivity.MAX_HEIGHT, Integer.parseInt(height)));
		picker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				height = text;
			}
		});
		mainView.findViewById(R.id.rl_check_height).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpdateHeightTask(GlobalParams.loginZXID, height, handler).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				dismiss();
			}
		});
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(mainView);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.showByDown);
		this.setOutsideTouchable(true);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点到选择区上方则关闭
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mainView.findViewById(R.id.rl_warp).getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}
}
