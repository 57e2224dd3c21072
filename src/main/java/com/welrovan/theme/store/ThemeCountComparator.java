/*
 * Sorts ThemeInfo objects by like count, highest first. The stored view is not used in comparing.
 */
package com.welrovan.theme.store;

import com.welrovan.theme.store.model.ThemeInfo;

import java.util.Comparator;

// orders themes by like count, highest first
class ThemeCountComparator implements Comparator {

	final ThemeLatestView latestView;

	ThemeCountComparator(ThemeLatestView latestView) {
		this.latestView = latestView;
	}

	public int compare(Object o1, Object o2) {

		ThemeInfo info1 = (ThemeInfo) o1;
		ThemeInfo info2 = (ThemeInfo) o2;
		// For counts 5 and 9 this returns 4, so o1 sorts after o2.
		return info2.likeCount - info1.likeCount;
	}
}
