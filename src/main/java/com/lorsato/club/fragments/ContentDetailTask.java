/*
 * Fetches one content item on a background thread and hands it to its ContentDetailFragment. fetch
 * posts AppId, the stored token and the content id to GetContent.ashx, parses the reply and stores
 * the item in fragment.content. onPostExecute then shows the item or a popup, and always restores
 * the progress view and clears fragment.detailTask.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.ContentItem;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ContentDetailTask extends AsyncTask<String, Void, Object> {
	private final ContentDetailFragment fragment;
	private int					contentId	= 0;
	
	public ContentDetailTask(ContentDetailFragment fragment, int contentId) {
		this.fragment = fragment;
		this.contentId = contentId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Hides the content behind the progress indicator on the UI thread before the request
		// begins.
		fragment.progressHelper.setListShown(false, fragment.getActivity());
	}

	@Override
	protected Object doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// Nothing is shown if the activity is finishing. Any exception here, such as one from
			// a fragment with no activity, is printed and swallowed so the cleanup below still
			// runs.
			if (!fragment.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof FeedResponse) {
						FeedResponse feedResponse = (FeedResponse) result;
						if (feedResponse.isSuccess()) {
							// Displays the item that fetch stored on the fragment, not the parse
							// result itself.
							fragment.showContent(fragment.content);
							Log.d("Club", "ContentDetail Parsing Successfully.");
						} else {
							AppUtils.showPopup(fragment.getActivity(), fragment.popupView, "" + feedResponse.getMessage(), 10000);
						}
					}
				} else {
					AppUtils.showPopup(fragment.getActivity(), fragment.popupView, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		fragment.progressHelper.setListShown(true, fragment.getActivity());
		// Clearing this lets the fragment start another fetch.
		fragment.detailTask = null;
	}

	protected Object fetch(String... params) {
		// Server Communication
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("AppId", "8"));
		// "0" is sent when no token is stored.
		nameValuePair.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
		nameValuePair.add(new BasicNameValuePair("ContentId", contentId + ""));

		String response = new AppUtils().postRequest(FeedApi.getUrl("GetContent.ashx"), nameValuePair);

		// A null return covers a missing response, a finishing activity or a parse result that is
		// not a FeedResponse; onPostExecute treats all three as a connectivity failure.
		if (response != null && !fragment.getActivity().isFinishing()) {

			// Parsing
			Object result = FeedApi.parse(response);

			if (result instanceof FeedResponse) {
				FeedResponse feedResponse = (FeedResponse) result;
				if (feedResponse.getData() != null) {
					fragment.content = (ContentItem) feedResponse.getData();
				}
				return result;
			}
		}
		return null;
	}
	

}
