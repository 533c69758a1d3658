/*
 * Sends one enquiry for an AdEnquiryDialog and reports the outcome on it. onPreExecute reads the
 * form fields on the UI thread into name/value pairs, so doInBackground only does the post.
 * onPostExecute sets enquiryFinished, dismisses the progress dialog, clears the dialog's task
 * reference and shows a toast, closing the dialog only on success.
 */
package com.lorsato.club.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.R;

/** Posts the ad enquiry form of an AdEnquiryDialog (AdEnquiry.ashx); the ad id comes from the dialog's "extra_AdId" argument. */
class EnquiryTask extends AsyncTask<String, Void, Object>
{
	final AdEnquiryDialog dialog;
	private ProgressDialog progressDialog = null;
	private String[] pairs = null;

	EnquiryTask(AdEnquiryDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute()
	{
		Object adId = dialog.getArguments() == null ? null : dialog.getArguments().get("extra_AdId");
		// Views are read here on the UI thread, not in doInBackground; a missing "extra_AdId" is
		// sent as "0", and so is a missing token.
		pairs = new String[] { "AppId", "8", "Token", dialog.prefs.getString("sp_token", "0"),
				"DeviceId", AppUtils.getDeviceId(dialog.getActivity()),
				"FullName", dialog.edt_Fullname.getText().toString().trim(),
				"Email", dialog.edt_Email_ID.getText().toString().trim(),
				"MobileNo", dialog.edt_MobileNo.getText().toString().trim(),
				"AdId", adId == null ? "0" : "" + adId };
		dialog.enquiryFinished = false;
		progressDialog = dialog.createProgressDialog();
	}

	@Override
	protected Object doInBackground(String... params)
	{
		// params is not read; the request uses only the pairs built in onPreExecute.
		return AppUtils.post("AdEnquiry.ashx", pairs);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// Runs before the early return below, so the dialog's state and progress dialog are reset
		// even when the activity is gone.
		dialog.enquiryFinished = true;
		if (progressDialog != null)
			progressDialog.dismiss();
		dialog.enquiryTask = null;
		// The toast below needs a live activity.
		if (dialog.getActivity() == null || dialog.getActivity().isFinishing())
			return;
		// A result that is not a FeedResponse, null included, keeps this text and counts as
		// failure.
		String message = "Server connectivity not possible,\nPlease try again.";
		boolean success = false;
		if (result instanceof FeedResponse)
		{
			success = ((FeedResponse) result).isSuccess();
			message = ((FeedResponse) result).getMessage();
			// An empty server message is replaced by a fixed text picked by success.
			if (TextUtils.isEmpty(message))
				message = success ? "Enquiry sent." : "Failed Response.";
		}
		AppUtils.showToast(dialog.getActivity(), message, Toast.LENGTH_LONG, Gravity.CENTER_HORIZONTAL | Gravity.TOP, dialog.getResources().getDimension(R.dimen.yOffset));
		// On failure the dialog stays open, so the form can be corrected and sent again.
		if (success)
			dialog.dismiss();
	}
}
