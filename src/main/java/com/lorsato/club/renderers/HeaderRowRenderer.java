/*
 * Draws a header row. The title and text of the HeaderData payload fill row_header, and a recycled
 * view is reused only when it came from that layout. An empty title or text hides its own line.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.HeaderData;
import com.lorsato.ymcaclub.R;

/** Feed row of type 1: a header with its title and text. */
public class HeaderRowRenderer extends RowRenderer {
	public HeaderRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_header);
		HeaderData data = (HeaderData) item.getData();
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_text, data.getText());
		return row;
	}
}
