/*
 * Fetches the content list on a background thread for InformationFragment. fetch posts AppId and
 * the stored token to GetContentList.ashx, replaces fragment.items with the parsed list and
 * serializes it to contentlist.ser for offline use. onPostExecute then refreshes the list, or
 * shows the server's message, or on a null result shows a connectivity popup and loads the cached
 * file instead.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ContentListTask extends AsyncTask<String, Void, Object> {
	final InformationFragment fragment;
	
	ContentListTask(InformationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.progressHelper.setListShown(false, fragment.getActivity());
	}

	@Override
	protected Object doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs first, with items as fetch left them, so an empty or missing list gets the
		// placeholder image; the cache path later repeats this check.
		fragment.postEmptyCheck();
		try {
			if (result != null) {
				if (result instanceof FeedResponse) {
					FeedResponse feedResponse = (FeedResponse) result;
					if (feedResponse.isSuccess()) {
						fragment.postUpdateList();
						Log.d("Club", "ContentList Parsing Successfully.");
					} else {
						AppUtils.showPopup(fragment.getActivity(), fragment.popupText, "" + feedResponse.getMessage(), 10000);
					}
				}
			} else {
				AppUtils.showPopup(fragment.getActivity(), fragment.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
				Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				// A failed request or a finishing activity falls back to the list saved by an
				// earlier successful fetch.
				Thread thread = new Thread(new LoadCacheRunnable(fragment));
				thread.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Always reached, even after an exception above, so the progress indicator is hidden and a
		// new fetch can start.
		fragment.progressHelper.setListShown(true, fragment.getActivity());
		fragment.listTask = null;
	}

	@SuppressWarnings("unchecked")
	protected Object fetch(String... params) {
		// Server Communication
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("AppId", "8"));
		nameValuePair.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));

		String response = new AppUtils().postRequest(FeedApi.getUrl("GetContentList.ashx"), nameValuePair);

		if (response != null && !fragment.getActivity().isFinishing()) {

			// Guarantees a non-null list even when the parse yields no data.
			if (fragment.items == null) {
				fragment.items = new ArrayList<Object>();
			}

			// Parsing
			Object result = FeedApi.parse(response);

			if (result instanceof FeedResponse) {
				FeedResponse feedResponse = (FeedResponse) result;
				if (feedResponse.getData() != null) {
					fragment.items = (ArrayList<Object>) feedResponse.getData();

					// Cache the list for offline use
					if (AppUtils.isExternalStorageAvailable()) {
						new ObjectDeserializer().writeObject(AppUtils.getStorageFile(fragment.getActivity(), "contentlist.ser"), fragment.items);
						// The result is returned whether or not storage is available; only the
						// cache write depends on it.
						return result;
					}

				}
				return result;
			}
		}
		
		return null;
	}
	

}
