/*
 * Draws an ad row and makes the whole row open an enquiry dialog. The picture, title and
 * description go through the shared helpers, which hide missing parts. A tap builds a fresh
 * AdEnquiryDialog whose arguments carry only the ad's id.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.fragments.AdEnquiryDialog;
import com.lorsato.club.model.AdItem;
import com.lorsato.club.model.FeedItem;
import com.lorsato.ymcaclub.R;

/** Feed row of type 9: an ad with its picture; a tap opens the enquiry dialog for that ad. */
public class OfferRowRenderer extends RowRenderer {
	public OfferRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_offer);
		final AdItem data = (AdItem) item.getData();
		image(row, R.id.rw_image, data.getImageUrl());
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_text, data.getDescription());
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt("extra_AdId", data.getId());
				AdEnquiryDialog dialog = new AdEnquiryDialog();
				dialog.setArguments(args);
				// The cast requires the host activity to be a FragmentActivity, since the dialog
				// is a support fragment shown through its manager under the AdEnquiryDialog tag.
				dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "AdEnquiryDialog");
			}
		});
		return row;
	}
}
