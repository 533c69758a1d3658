/*
 * Sends the feedback form of a FeedbackDialogFragment to the server in the background and reports
 * the outcome on screen. onPreExecute clears the fragment's taskFinished flag and shows its
 * progress dialog. doInBackground reads the form fields and posts them, and onPostExecute
 * dismisses the dialog and shows a toast for the parsed reply. On success it also closes the
 * fragment. The task reads and writes the fragment's package-private fields, and always ends by
 * clearing the fragment's feedbackTask reference.
 */
package com.lorsato.club.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class FeedbackTask extends AsyncTask<String, Integer, Object> {
	private ProgressDialog progressDialog = null;
	final FeedbackDialogFragment fragment;

	FeedbackTask(FeedbackDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Builds the form pairs from the stored token, the device id and the four trimmed text fields;
	 * the token is "0" when none is stored. Returns null when the post yields no response, or when
	 * the fragment is no longer visible or its activity is finishing.
	 */
	private Object sendFeedback(String... params) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("AppId", "8"));
		pairs.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
		pairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity())));
		pairs.add(new BasicNameValuePair("FullName", "" + fragment.nameField.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("Email", "" + fragment.emailField.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("PhoneNo", "" + fragment.phoneField.getText().toString().trim()));
		pairs.add(new BasicNameValuePair("Feedback", "" + fragment.feedbackField.getText().toString().trim()));

		// posting task
		AppUtils utils = new AppUtils();
		String response = utils.postRequest(FeedApi.getUrl("AppFeedback.ashx"), pairs);
		if (response != null && fragment.isVisible() && !fragment.getActivity().isFinishing()) {
			return FeedApi.parse(response);
		} else {
			return null;
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		return sendFeedback(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (progressDialog != null) {
				// taskFinished goes back to true only when onPreExecute created a dialog.
				fragment.taskFinished = true;
				progressDialog.dismiss();
			}

			// Results that arrive after the fragment is hidden, or while its activity is
			// finishing, are dropped without any toast.
			if (fragment.isVisible() && !fragment.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof FeedResponse) {
						FeedResponse response = (FeedResponse) result;
						if (response.isSuccess()) {
							AppUtils.showToast(fragment.getActivity(), "" + response.getMessage(), Toast.LENGTH_LONG,
									Gravity.CENTER_HORIZONTAL | Gravity.TOP, fragment.getResources().getDimension(R.dimen.yOffset));
							Log.d("Club", "Feedback Parsing Successfully.");
							fragment.dismiss();
						} else {
							// A failed reply shows the server's message, or "Failed Response."
							// when that message is empty, and the fragment is not dismissed.
							if (!TextUtils.isEmpty(response.getMessage())) {
								AppUtils.showToast(fragment.getActivity(), "" + response.getMessage(), Toast.LENGTH_LONG,
										Gravity.CENTER_HORIZONTAL | Gravity.TOP, fragment.getResources()
												.getDimension(R.dimen.yOffset));
							}else{
								AppUtils.showToast(fragment.getActivity(), "Failed Response." , Toast.LENGTH_LONG,
										Gravity.CENTER_HORIZONTAL | Gravity.TOP, fragment.getResources()
												.getDimension(R.dimen.yOffset));
								
							}
							
						}
					}

				} else {
					// A null result here means the post returned no response; it gets the same
					// connectivity toast every time.
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
					AppUtils.showToast(fragment.getActivity(), "" + "Server connectivity not possible,\nPlease try again." , Toast.LENGTH_LONG,
							Gravity.CENTER_HORIZONTAL | Gravity.TOP, fragment.getResources()
									.getDimension(R.dimen.yOffset));
					
				}
			}

		} catch (Exception ex) {
			// Exceptions are only printed, so the reference below is still cleared.
			ex.printStackTrace();
		}
		fragment.feedbackTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.taskFinished = false;
		progressDialog = fragment.createProgressDialog();
	}
}
