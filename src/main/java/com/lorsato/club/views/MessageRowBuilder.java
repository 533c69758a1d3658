/*
 * Builds the rows of a message list and wires their taps through the ListView's checked state.
 * Each row shows an item's title, which is bold while unread, plus its date and text. Its
 * background comes from the adapter's checked state. A tap toggles the row while any row is
 * checked, and otherwise opens the detail screen. That screen gets a copy of the list given to
 * setItems, which is empty until that call.
 */
package com.lorsato.club.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsato.club.fragments.NotificationAdapter;
import com.lorsato.club.fragments.NotificationListFragment;
import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.renderers.RowRenderer;
import com.lorsato.ymcaclub.NotificationDetailScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

/**
 * Message row of the Messages tab. A tap opens the message in NotificationDetailScreen, or toggles
 * its selection while rows are selected; a long tap selects it (the list's action mode).
 */
public class MessageRowBuilder {
	private final Activity activity;
	private final ListView listView;
	private final NotificationAdapter adapter;
	/**
	 * setItems replaces this reference rather than copying the list.
	 */
	private ArrayList items = new ArrayList();

	public MessageRowBuilder(Activity activity, NotificationListFragment fragment, ListView listView, NotificationAdapter adapter) {
		this.activity = activity;
		this.listView = listView;
		this.adapter = adapter;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public View buildRow(LayoutInflater inflater, View convertView, ViewGroup parent, final GalleryItem item) {
		View row = RowRenderer.view(inflater, convertView, parent, R.layout.row_message);
		// The item's own position, not the position passed to getView, keys both the checked state
		// and the position extra.
		final int position = item.getPosition();
		RowRenderer.text(row, R.id.rw_title, item.getTitle()).setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
		RowRenderer.text(row, R.id.rw_date, item.getDate());
		RowRenderer.text(row, R.id.rw_text, item.getMessage());
		// Rows are recycled through convertView, so an unchecked row must be reset to transparent
		// explicitly.
		row.setBackgroundResource(adapter.isChecked(position) ? R.color.rw_checked : android.R.color.transparent);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listView.getCheckedItemCount() > 0)
					listView.setItemChecked(position, !listView.isItemChecked(position));
				else
					open(item, position);
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				listView.setItemChecked(position, !listView.isItemChecked(position));
				// Returning true consumes the long tap, so no click follows it.
				return true;
			}
		});
		return row;
	}

	private void open(GalleryItem item, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("extra_Title", item.getTitle());
		// Copying the list gives the detail screen the list as it was at the moment of the tap.
		bundle.putSerializable("extra_Data", new ArrayList(items));
		bundle.putInt("extra_Position", position);
		activity.startActivity(new Intent(activity, NotificationDetailScreen.class).putExtra("extra_Bundle", bundle));
	}
}
