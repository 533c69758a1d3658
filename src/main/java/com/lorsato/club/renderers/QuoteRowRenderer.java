/*
 * Draws a quote row from a QuoteItem: the quote text, and under it the author prefixed with a
 * dash.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.QuoteItem;
import com.lorsato.ymcaclub.R;

/** Feed row of type 5: a quote and its author. */
public class QuoteRowRenderer extends RowRenderer {
	public QuoteRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_quote);
		QuoteItem data = (QuoteItem) item.getData();
		text(row, R.id.rw_text, data.getText());
		// A null author stays null, so the helper hides the line; otherwise an author X is shown
		// as "- X".
		text(row, R.id.rw_author, data.getAuthor() == null ? null : "- " + data.getAuthor());
		return row;
	}
}
