package com.yx.straightline.library.sortlistview;

import com.yx.straightline.ui.msg.model.SortModel;

import java.util.Comparator;

/**
 * 按拼音首字母排序：A-Z 依次排列，"#" 组排在最后，同一字母内按名字排。
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String s1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String s2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		if (!s1.equals(s2)) {
			if (s1.equals("#")) {
				return 1;
			}
			if (s2.equals("#")) {
				return -1;
			}
			return s1.compareTo(s2);
		}
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(n1).toLowerCase().compareTo(parser.getSelling(n2).toLowerCase());
	}
}
