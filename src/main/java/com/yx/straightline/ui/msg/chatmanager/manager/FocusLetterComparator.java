package com.yx.straightline.ui.msg.chatmanager.manager;

import com.yx.straightline.newmedical.FocusItem;

import java.util.Comparator;

/**
 * 医疗推送列表按拼音首字母排序，"#" 排在最后
 */
public class FocusLetterComparator implements Comparator<FocusItem> {
	@Override
	public int compare(FocusItem a, FocusItem b) {
		if ("#".equals(a.getSortLetters()) && !"#".equals(b.getSortLetters())) {
			return 1;
		}
		if (!"#".equals(a.getSortLetters()) && "#".equals(b.getSortLetters())) {
			return -1;
		}
		return String.valueOf(a.getSortLetters()).compareTo(String.valueOf(b.getSortLetters()));
	}
}
