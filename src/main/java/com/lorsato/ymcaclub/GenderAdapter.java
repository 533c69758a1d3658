/*
 * Adapts gender items for a dialog list. The base ArrayAdapter inflates the framework
 * select-dialog row and fills text1. getView then restyles that text view with the app typeface,
 * puts the item's icon to the left and replaces the text with the item's title.
 */
package com.lorsato.ymcaclub;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.GenderItem;
import com.lorsato.club.utility.FontUtils;

import java.util.List;

/** Gender dialog rows: the item's icon and title in a select-dialog row, in the app font. */
class GenderAdapter extends ArrayAdapter<GenderItem> {

	private final Activity activity;

	GenderAdapter(Activity activity, Context context, List<GenderItem> items) {
		super(context, android.R.layout.select_dialog_item, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows may be recycled through convertView, so the typeface, icon and padding are set
		// again on every call rather than kept from an earlier bind.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setTypeface(FontUtils.getTypeface(activity.getResources(), "Roboto_Regular.ttf"));
		GenderItem item = getItem(position);
		if (item != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
			// Converts 11dp to pixels for this screen's density; for example, a density of 2.0
			// gives 22 pixels.
			textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
					activity.getResources().getDisplayMetrics()));
			textView.setText(item.getTitle());
		}
		return view;
	}
}
