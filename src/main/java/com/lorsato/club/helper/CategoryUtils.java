/* Post categories by id: 1 News, 2 Article (the default), 3 Classified, 4 Event. Members may post in 2 and 3. */
package com.lorsato.club.helper;

import com.lorsato.ymcaclub.R;

public class CategoryUtils {
	private static final String[] NAMES = { "", "News", "Article", "Classified", "Event" };
	private static final int[] ICONS = { 0, R.drawable.ic_category_1, R.drawable.ic_category_2, R.drawable.ic_category_3, R.drawable.ic_category_4 };

	/** The name, or "" for an unknown id. */
	public static String getCategoryName(int id) {
		return id > 0 && id < NAMES.length ? NAMES[id] : "";
	}

	/** The drawable of the category; unknown ids get the default category's. */
	public static int getCategoryIcon(int id) {
		return ICONS[id > 0 && id < ICONS.length ? id : 2];
	}

	/** The category id sent to the server for a dialog index. */
	public static int getValue(int index) {
		return index;
	}
}
