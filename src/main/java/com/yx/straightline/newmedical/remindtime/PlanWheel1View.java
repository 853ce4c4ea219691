package com.yx.straightline.newmedical.remindtime;

import android.content.Context;
import android.util.AttributeSet;

import com.yx.straightline.newmedical.mydata.MyWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划时间的滚轮：MyWheelView，回调给出选中项的下标
 */
public class PlanWheel1View extends MyWheelView {
	private List<String> data;

	public interface OnSelectListener {
		void onSelect(int index);
	}

	public PlanWheel1View(Context context) {
		super(context);
	}

	public PlanWheel1View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setData(List<String> datas) {
		data = new ArrayList<>(datas);
		super.setData(datas);
	}

	public void setOnSelectListener(final OnSelectListener listener) {
		setOnSelectListener(new MyWheelView.OnSelectListener() {
			@Override
			public void onSelected(String item) {
				listener.onSelect(data.indexOf(item));
			}
		});
	}
}
