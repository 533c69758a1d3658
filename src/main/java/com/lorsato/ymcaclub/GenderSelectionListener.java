/*
 * Handles a click in the gender dialog. It takes the item at the clicked index and passes it to
 * whichever of the two profile screens hosts the dialog; any other activity ignores the click.
 */
package com.lorsato.ymcaclub;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorsato.club.model.GenderItem;

import java.util.List;

/** Gender dialog click: hands the chosen item to RegistrationScreen or EditProfileScreen. */
class GenderSelectionListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final List<GenderItem> items;

	GenderSelectionListener(Activity activity, List<GenderItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes items directly, so the list must match the dialog's rows in the same
		// order.
		GenderItem item = items.get(which);
		if (activity instanceof RegistrationScreen) {
			((RegistrationScreen) activity).showGender(item);
		} else if (activity instanceof EditProfileScreen) {
			((EditProfileScreen) activity).applyGender(item);
		}
	}
}
