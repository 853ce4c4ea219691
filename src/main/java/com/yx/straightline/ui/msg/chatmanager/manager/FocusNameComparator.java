package com.yx.straightline.ui.msg.chatmanager.manager;

import com.yx.straightline.newmedical.FocusItem;

import java.util.Comparator;

/**
 * 医疗推送列表按名字排序
 */
public class FocusNameComparator implements Comparator<FocusItem> {
	@Override
	public int compare(FocusItem a, FocusItem b) {
		return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
	}
}
