/*
 * Fetches one facility's details in the background and hands them to FacilityDetailFragment.
 * onPreExecute hides the content behind the loading state. The background step posts the app id,
 * the stored token and the facility id, parses the reply, and writes a Facility payload into
 * fragment.facility. On the main thread, onPostExecute either shows that facility or shows a popup
 * message, then always restores the content and clears fragment.detailTask so that another load
 * may start.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.Facility;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;

// Facility Detail Task
class FacilityDetailTask extends AsyncTask
{
	// Local Member
	final FacilityDetailFragment fragment;
	private int facilityId = 0;
	
	public FacilityDetailTask(FacilityDetailFragment fragment, int facilityId)
	{
		this.fragment = fragment;
		this.facilityId = facilityId;
	}
	
	protected Object fetchFacility(String... params)
	{
		ArrayList<BasicNameValuePair> postPairs = new ArrayList<BasicNameValuePair>();
		// The app id is a fixed value; the token falls back to "0" when none has been stored.
		postPairs.add(new BasicNameValuePair("AppId", "8"));
		postPairs.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
		postPairs.add(new BasicNameValuePair("FacilityId", "" + facilityId));
		
		String postResult = new AppUtils().postRequest(FeedApi.getUrl("GetFacilityWithMultiImage.ashx"), postPairs);
		
		// A null reply, or an activity that is finishing, returns null, which onPostExecute
		// reports as a connectivity failure.
		if (postResult != null && !fragment.getActivity().isFinishing())
		{
			Object object = FeedApi.parse(postResult);
			if (object != null && object instanceof FeedResponse)
			{
				FeedResponse response = (FeedResponse) object;
				if (response.getData() != null)
		            fragment.facility = (Facility) response.getData();
				return object;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object... objects)
	{
		// The cast works because the fragment passes a String[] as the whole varargs array.
		return fetchFacility((String[]) objects);
	}

	@Override
	protected void onPostExecute(Object object)
	{
		super.onPostExecute(object);
		
		try
		{
			if (!fragment.getActivity().isFinishing())
			{
				if (object != null)
				{
					if (object instanceof FeedResponse)
					{
						FeedResponse response = (FeedResponse) object;
						// Only a successful response shows the facility; otherwise the server's
						// message goes into the popup, with "null" if none was given.
						if (response.isSuccess())
						{
							fragment.showFacility(fragment.facility);
							Log.d("Club", "Feed FacilityDetail Successfully.");
						}
						
						// Show Generic Error
						else
							AppUtils.showPopup(fragment.getActivity(), fragment.popupView, "" + response.getMessage(), 10000);
					}
				}
				// Show No Network
				else
				{
					AppUtils.showPopup(fragment.getActivity(), fragment.popupView, "Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Restore Visibility
		fragment.loadingState.setListShown(true, fragment.getActivity());
		// Unlock Trigger
		fragment.detailTask = null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Hide Loading State
    	fragment.loadingState.setListShown(false, fragment.getActivity());
	}
}
