/*
 * Draws a place row from a MapData payload: the title and address as text, and the two coordinates
 * formatted into one line.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.MapData;
import com.lorsato.ymcaclub.R;

import java.util.Locale;

/** Feed row of type 7: a place's title, address and coordinates. */
public class MapRowRenderer extends RowRenderer {
	public MapRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_map);
		MapData data = (MapData) item.getData();
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_text, data.getAddress());
		// Locale.US keeps the dot as decimal mark, so the comma only separates the two values;
		// 12.3456789 and -4.5 become "12.34568, -4.50000".
		text(row, R.id.rw_coords, String.format(Locale.US, "%.5f, %.5f", data.getLatitude(), data.getLongitude()));
		return row;
	}
}
