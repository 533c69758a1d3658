/*
 * Builds an alert dialog from the saved member name, login id and status flag. Edit Profile opens
 * EditProfileScreen, and Close only dismisses.
 */
package com.lorsato.club.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.EditProfileScreen;

/** Shows the logged-in member (sp_fullname, sp_loginid, sp_userstatus) and offers Edit Profile. */
public class UserStatusDialog extends DialogFragment implements DialogInterface.OnClickListener
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		SharedPreferences prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// A value of 0 reads as "Not verified", and 0 is also the default when the key is unset;
		// any other value reads as "Verified member".
		String status = prefs.getInt("sp_userstatus", 0) == 0 ? "Not verified" : "Verified member";
		return new AlertDialog.Builder(getActivity())
				.setTitle(FontUtils.applyFont(getActivity(), "Member", "Roboto_Medium.ttf"))
				.setMessage(FontUtils.applyFont(getActivity(), prefs.getString("sp_fullname", "") + "\n" + prefs.getString("sp_loginid", "") + "\nStatus: " + status, "Roboto_Regular.ttf"))
				.setPositiveButton("Edit Profile", this)
				.setNegativeButton("Close", null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button uses this listener, so which is not checked.
		startActivity(new Intent(getActivity(), EditProfileScreen.class));
	}
}
