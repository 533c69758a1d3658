/*
 * Shows the first tutorial dialog and hands off to HomeScreen for the next one. The show flag
 * travels in the fragment's arguments. On Next the dialog is dismissed, then
 * HomeScreen.showTutorialPages receives the flag, which defaults to true when no arguments were
 * set. Skip has no listener and only closes the dialog.
 */
package com.lorsato.club.tutorial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.HomeScreen;

/** First tutorial page: the tabs and the menu; Next shows TutorialStepTwo through HomeScreen.showTutorialPages. */
@SuppressLint("ValidFragment")
public class TutorialStepOne extends DialogFragment implements DialogInterface.OnClickListener
{
	/**
	 * Needed so the framework can recreate the fragment; the arguments bundle is restored with it,
	 * so the flag survives.
	 */
	public TutorialStepOne()
	{
	}

	public TutorialStepOne(boolean show)
	{
		Bundle args = new Bundle();
		// Stored in the arguments rather than a field, so the value is still there after the
		// fragment is recreated.
		args.putBoolean("show", show);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(FontUtils.applyFont(getActivity(), "Welcome", "Roboto_Medium.ttf"))
				.setMessage(FontUtils.applyFont(getActivity(), "Swipe or tap the icons at the top to move between Post, Events, Facilities, Messages and Information.\n\nThe menu holds member login, posting, feedback and settings.", "Roboto_Regular.ttf"))
				.setPositiveButton("Next", this)
				.setNegativeButton("Skip", null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismissed first: its back-stack pop would otherwise also pop the next page's entry.
		dismiss();
		if (getActivity() instanceof HomeScreen)
			((HomeScreen) getActivity()).showTutorialPages(getArguments() == null || getArguments().getBoolean("show", true));
	}
}
