/* The My Post filter: 1..4 show one category (same ids as CategoryUtils), 5 shows all posts. */
package com.lorsato.club.helpers;

import com.lorsato.club.helper.CategoryUtils;

public class FilterUtils {
	public static String getLabel(int index) {
		return index == 5 ? "All" : CategoryUtils.getCategoryName(index);
	}

	/** Compared with Article.getCategoryId; 5 means all. */
	public static int getValue(int index) {
		return index;
	}
}
