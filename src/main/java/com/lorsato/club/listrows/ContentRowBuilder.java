/*
 * Builds an Information-tab row from a content item's image and name through RowRenderer. A tap
 * starts ContentDetailScreen with the item's id and name inside an "extra_Bundle" bundle.
 */
package com.lorsato.club.listrows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.fragments.InformationFragment;
import com.lorsato.club.model.ContentItem;
import com.lorsato.club.renderers.RowRenderer;
import com.lorsato.ymcaclub.ContentDetailScreen;
import com.lorsato.ymcaclub.R;

/** Row of the Information tab: a content page's picture and name; a tap opens ContentDetailScreen. */
public class ContentRowBuilder {
	private final Activity activity;

	public ContentRowBuilder(Activity activity, InformationFragment fragment, BaseAdapter adapter) {
		this.activity = activity;
	}

	public View buildView(LayoutInflater inflater, View convertView, ViewGroup parent, final ContentItem item) {
		View row = RowRenderer.view(inflater, convertView, parent, R.layout.row_content);
		RowRenderer.image(row, R.id.rw_image, item.getImageUrl());
		RowRenderer.text(row, R.id.rw_title, item.getName());
		// The listener is attached again on every bind, so a recycled row opens the item it now
		// shows, not the item it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("extra_ContentId", item.getId());
				bundle.putString("extra_ContentName", item.getName());
				activity.startActivity(new Intent(activity, ContentDetailScreen.class).putExtra("extra_Bundle", bundle));
			}
		});
		return row;
	}
}
