package com.yx.straightline.ui.medical.history.timeselect;

import android.content.Context;
import android.util.AttributeSet;

import com.yx.straightline.newmedical.mydata.MyWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：MyWheelView 显示 WheelAdapter 的各项，选中项改变时通知 OnWheelChangedListener
 */
public class WheelView extends MyWheelView {
	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSelectListener(new OnSelectListener() {
			@Override
			public void onSelected(String item) {
				for (int i = 0; i < adapter.getItemsCount(); i++) {
					if (adapter.getItem(i).equals(item)) {
						changeTo(i);
					}
				}
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			items.add(adapter.getItem(i));
		}
		setData(items);
		setCurrentItem(Math.min(currentItem, items.size() - 1));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setSelected(index);
		changeTo(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeTo(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}
}
