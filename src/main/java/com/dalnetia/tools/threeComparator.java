package com.dalnetia.tools;

import com.dalnetia.data.Friend;

import java.util.Comparator;

/**
 * Orders friends by ThreeCl as plain strings, so "A" precedes "B".
 */
public class threeComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend o1, Friend o2) {
		return o1.getThreeCl().compareTo(o2.getThreeCl());
	}

}
