/*
 * Builds a one-button AlertDialog whenever the fragment creates its dialog; title and message go
 * through FontUtils.applyFont with the named font files, and the version comes from
 * AppUtils.getAppVersion.
 */
package com.lorsato.club.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.R;

/** Shows the app's name and version. */
public class AboutDialogFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The OK button has no listener, so a tap only dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(FontUtils.applyFont(getActivity(), "About", "Roboto_Medium.ttf"))
				.setMessage(FontUtils.applyFont(getActivity(), getString(R.string.app_name) + "\nVersion " + AppUtils.getAppVersion(getActivity()), "Roboto_Regular.ttf"))
				.setPositiveButton("OK", null)
				.create();
	}
}
