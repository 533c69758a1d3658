/*
 * Draws a contact row. The name, role, phone and email of the ContactData payload fill row_contact
 * through the shared text helper, so a missing value hides its line instead of leaving a gap.
 * Phone and email are shown as text only, and nothing here dials or mails.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.ContactData;
import com.lorsato.club.model.FeedItem;
import com.lorsato.ymcaclub.R;

/** Feed row of type 8: a contact's name, role, phone and email. */
public class ContactRowRenderer extends RowRenderer {
	public ContactRowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_contact);
		ContactData data = (ContactData) item.getData();
		text(row, R.id.rw_title, data.getName());
		text(row, R.id.rw_role, data.getRole());
		text(row, R.id.rw_phone, data.getPhone());
		text(row, R.id.rw_email, data.getEmail());
		return row;
	}
}
