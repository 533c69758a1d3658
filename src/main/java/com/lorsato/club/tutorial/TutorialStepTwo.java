/*
 * Shows the second tutorial dialog and, when an anchor view was given, moves its window just below
 * that view. Placement happens in onStart, after the dialog exists, by switching the window to
 * top-left gravity and setting its offset from the anchor's screen location.
 */
package com.lorsato.club.tutorial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorsato.club.utility.FontUtils;

/** Second tutorial page, placed under the anchor (the Events tab). */
@SuppressLint("ValidFragment")
public class TutorialStepTwo extends DialogFragment
{
	private View anchor = null;

	public TutorialStepTwo()
	{
	}

	public TutorialStepTwo(View anchor, boolean show)
	{
		this.anchor = anchor;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return new AlertDialog.Builder(getActivity())
				.setTitle(FontUtils.applyFont(getActivity(), "Events", "Roboto_Medium.ttf"))
				.setMessage(FontUtils.applyFont(getActivity(), "Tap this tab for the club's events of the month, then open the Calendar to see the days with events and pick one.", "Roboto_Regular.ttf"))
				.setPositiveButton("Got it", null)
				.create();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Without an anchor, as after the no-argument constructor, the dialog keeps its default
		// placement.
		if (anchor != null && getDialog() != null)
		{
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = location[0];
			// For example, an anchor at screen x 120, y 200 that is 48 px tall puts the dialog's
			// top-left corner at 120, 248.
			params.y = location[1] + anchor.getHeight();
			getDialog().getWindow().setAttributes(params);
		}
	}
}
