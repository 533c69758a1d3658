/*
 * Takes a date picked in a dialog and stores it in the screen that opened it, setting that
 * screen's year, month and day fields and writing the formatted text into its date field.
 */
package com.lorsato.ymcaclub;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lorsato.club.utility.DateUtils;

/** Birth-date picker result: stores the date in the host screen and shows it as dd-MM-yyyy. */
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final Activity activity;

	BirthDateSetListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// month arrives from the picker as given and is stored unchanged.
		String text = DateUtils.format("dd-MM-yyyy", DateUtils.getDate(year, month, dayOfMonth));
		// A host that is neither of these two screens is ignored.
		if (activity instanceof RegistrationScreen) {
			RegistrationScreen screen = (RegistrationScreen) activity;
			screen.birthYear = year;
			screen.birthMonth = month;
			screen.birthDay = dayOfMonth;
			screen.birthDateField.setText(text);
		} else if (activity instanceof EditProfileScreen) {
			EditProfileScreen screen = (EditProfileScreen) activity;
			screen.year = year;
			screen.month = month;
			screen.dayOfMonth = dayOfMonth;
			screen.birthDate.setText(text);
		}
	}
}
