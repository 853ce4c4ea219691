/*
 * Orders people by sort string, with "@" before every other group and "#" after every other group;
 * all others use plain string comparison.
 */
package com.yx.straightline.ui.msg.contactlist;

import java.util.Comparator;

public class PinyinContact implements Comparator<Person> {
	public int compare(Person o1, Person o2) {
		if(o1.getSort().equals(o2.getSort())){
			return 0;
		}else if(o1.getSort().equals("@") || o2.getSort().equals("#")){
			return -1;//@固定排在最前面，#固定排在最后面
		}else if(o1.getSort().equals("#") || o2.getSort().equals("@")){
			return 1;//@固定排在最前面，#固定排在最后面
		}else{
			return o1.getSort().compareTo(o2.getSort());
		}
		
    }
}
