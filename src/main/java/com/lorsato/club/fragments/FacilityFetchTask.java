/*
 * Runs the facility request in the background. It posts an app id and the saved token to the
 * facility-list service and parses the reply into a FeedResponse. A reply with items replaces the
 * fragment's list and is saved to disk. Back on the UI thread, it shows the list or the server's
 * message; when no usable reply came back, it falls back to the saved copy. It hides the list in
 * onPreExecute, shows it again at the end of onPostExecute and clears fragment.fetchTask.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.api.FeedApi;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class FacilityFetchTask extends AsyncTask {
	final FacilityListFragment fragment;

	FacilityFetchTask(FacilityListFragment _fragment) {
		fragment = _fragment;
	}

	/**
	 * Returns null when there is no response, the activity is finishing, or the reply is not a
	 * FeedResponse. An unsuccessful FeedResponse, or one without items, is still returned.
	 */
	protected Object fetchFacilities(String... params) {
		String response;
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("AppId", "8"));
		// Falls back to the literal default when no token has been stored.
		postParams.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
		response = new AppUtils().postRequest(FeedApi.getUrl("GetFacilityList.ashx"),postParams);
		if (response == null) {
			return null;
		}
		if (fragment.getActivity().isFinishing()) {
			return null;
		}

		if (fragment.facilities == null) {
			fragment.facilities = new ArrayList();
		}

		Object result = FeedApi.parse(response);
		if (result == null
				|| !(result instanceof FeedResponse)) {
			return null;
		}

		FeedResponse feedResponse = (FeedResponse) result;
		// Only a reply carrying items replaces the list and overwrites the disk copy; otherwise
		// the earlier list and file are kept.
		if (feedResponse.getData() != null) {
			fragment.facilities = (ArrayList) feedResponse.getData();
			if (fragment.getActivity() != null) {
				ObjectDeserializer serializer = new ObjectDeserializer();
				// CachedListLoader reads back the same file name.
				File file = new File(fragment.getActivity().getFilesDir(), "facilitylist.ser");
				serializer.writeObject(file, fragment.facilities);
			}
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// startFetch passes a String[] as the varargs array, so this cast holds at runtime.
		return fetchFacilities((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs before the result checks, so the empty state matches the list whatever the outcome.
		fragment.updateEmptyView();
		try {
			if (!fragment.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof FeedResponse) {
						FeedResponse feedResponse = (FeedResponse) result;
						if (feedResponse.isSuccess()) {
							fragment.showFacilities();
							Log.d("Club","FacilityList Parsing Successfully.");
						} else {
							// A null message shows as the text "null" through string
							// concatenation.
							AppUtils.showPopup(fragment.getActivity(), fragment.popupText,feedResponse.getMessage() + "", 10 * 1000);
						}
					}
				} else {
					AppUtils.showPopup(fragment.getActivity(), fragment.popupText,"Server connectivity not possible,\nPlease try again.",10 * 1000);
					Log.d("Club","Server connectivity not possible,\nPlease try again.");
					//Load from disk.
					new Thread(new CachedListLoader(fragment)).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed outside the try so the list reappears and fetchTask is cleared even after an
		// exception. Clearing it lets the next startFetch begin a new fetch.
		fragment.loadingSwitcher.setListShown(true, fragment.getActivity());
		fragment.fetchTask=null;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the request, hiding the list behind the progress view.
		fragment.loadingSwitcher.setListShown(false, fragment.getActivity());
	}
}
