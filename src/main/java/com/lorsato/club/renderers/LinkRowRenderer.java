/*
 * Draws a link row from a LinkData payload, writing title, description and address as plain text.
 * Nothing here opens the address, and the shared text helper hides any part that is null or empty.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.LinkData;
import com.lorsato.ymcaclub.R;

/** Feed row of type 6: a link's title, description and address. */
public class LinkRowRenderer extends RowRenderer {
	public LinkRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_link);
		LinkData data = (LinkData) item.getData();
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_text, data.getDescription());
		text(row, R.id.rw_url, data.getUrl());
		return row;
	}
}
