/*
 * Draws an event row. The payload is cast to EventData, and its title, date, time, place and
 * description fill row_event. The shared text helper hides each line whose value is null or empty.
 * A recycled view is reused only if it was built from the same layout.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.EventData;
import com.lorsato.club.model.FeedItem;
import com.lorsato.ymcaclub.R;

/** Feed row of type 2: an event with its date, time, place and description. */
public class EventRowRenderer extends RowRenderer {
	public EventRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_event);
		EventData data = (EventData) item.getData();
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_date, data.getEventDate());
		text(row, R.id.rw_time, data.getTime());
		text(row, R.id.rw_location, data.getLocation());
		text(row, R.id.rw_text, data.getDescription());
		return row;
	}
}
