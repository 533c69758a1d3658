package com.lorsato.club.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The facility list's ExpandableListView, declared in XML (plain: group headers do not float). */
public class FloatingGroupExpandableListView extends ExpandableListView {
	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
