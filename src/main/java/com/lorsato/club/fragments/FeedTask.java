/*
 * Fetches one page of the wall feed in the background, merges it into the fragment's list
 * according to the direction, and writes the merged list to storage. On the UI thread it then
 * shows the result or an error popup and hides the progress indicator. onPreExecute and the
 * fragment's updateProgress pick the indicator by the same direction string, so a spinner shown
 * before the request is hidden after it. Clearing wall.feedTask at the end is what lets the
 * fragment start another load, since loadFeed refuses while that field is non-null.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class FeedTask extends AsyncTask {
    final WallFragment wall;
    private String feedId = null;
    private String direction = null;
    /**
     * Set only when the server returned at least one item; onPostExecute redraws the list only
     * then.
     */
    private boolean hasNewItems = false;

    public FeedTask(WallFragment wall, String feedId, String direction) {
        super();
        this.wall = wall;
        this.feedId = feedId;
        this.direction = direction;
    }

    /**
     * Returns the parsed FeedResponse whenever the response parses to one, even when it has no
     * items. Returns null when there was no response, the activity is finishing, or the parse gave
     * something else; onPostExecute treats null as a connection failure.
     */
    protected synchronized Object fetchFeed(String... args) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("AppId", "" + 8));
		params.add(new BasicNameValuePair("Token", wall.prefs.getString(
                "sp_token", "0")));
		params.add(new BasicNameValuePair("DeviceId",AppUtils.getDeviceId(wall.getActivity().getApplicationContext())));
		params.add(new BasicNameValuePair("FeedId", feedId));
		params.add(new BasicNameValuePair("Direction", direction));
		AppUtils appUtil = new AppUtils();
		String response = appUtil.postRequest(FeedApi.getUrl("getfeed.ashx"),
				params);
		if (response != null && !wall.getActivity().isFinishing()) {
			if (wall.feedItems == null) {
				wall.feedItems = new ArrayList<FeedItem>();
			}

			Object obj = FeedApi.parse(response);
			if (obj != null && obj instanceof FeedResponse) {
				FeedResponse feedResponse = (FeedResponse) obj;
				if (feedResponse.getData() != null) {
							ArrayList<FeedItem> items = (ArrayList<FeedItem>) feedResponse
									.getData();
							if (items != null) {
								if (items.size() > 0) {
									hasNewItems = true;
									// A copy, so the list the adapter shows changes only on the UI thread.
									wall.feedItems = new ArrayList<FeedItem>(wall.feedItems);
									// Example: with 20 items held and 5 returned, a refresh ("1")
									// gives 25 with the new ones first, a load-more ("2") puts
									// them after the 20, and an initial load ("0") replaces the
									// list with just the 5.
									if (direction.equalsIgnoreCase("0")) {
                                        wall.feedItems = items;
									} else if (direction.equalsIgnoreCase("1")) {
                                        wall.feedItems.addAll(0, items);
									} else if (direction.equalsIgnoreCase("2")) {
                                        wall.hasMoreItems = true;
                                        wall.feedItems.addAll(wall.feedItems
												.size(), items);
									}
									// This file is what CachedFeedLoader reads when there is no
									// network.
									if (AppUtils.isExternalStorageAvailable()) {
										ObjectDeserializer deserializer = new ObjectDeserializer();
                                        deserializer.writeObject(AppUtils
														.getStorageFile(
                                                                wall.getActivity(),
																"wall.ser"),
                                                wall.feedItems);
									}
									return obj;
								}
							}
				}
				// No further items: stop loading more at the list end
				if (direction.equalsIgnoreCase("2")) {
                    wall.hasMoreItems = false;
				}
				return obj;
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
        return fetchFeed((String[]) params);
    }

    @Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
        // Posted to the UI thread before any result handling, so it runs whatever the outcome.
        wall.showEmptyState();
		try {
			if (!wall.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof FeedResponse) {
						FeedResponse response = (FeedResponse) result;
						if (response.isSuccess()) {
							if (hasNewItems) {
                                wall.showFeedOnUi(direction);
							}
							Log.d("Club", "Feed Parsing Successfully.");
						} else {
							AppUtils.showPopup(wall.getActivity(),
                                    wall.popupText,
									"" + response.getMessage(),
									10000);
						}
					}
				} else {
					AppUtils.showPopup(wall.getActivity(),
                            wall.popupText,
							"Server connectivity not possible,\nPlease try again.",
							10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Runs after the try block, so the spinner is hidden even if showing the result throws.
        wall.updateProgress(direction);
        wall.feedTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (direction.equalsIgnoreCase("0")) {
            wall.progressHelper.setListShown(false, wall.getActivity());
		} else if (direction.equalsIgnoreCase("1") && wall.swipeRefresh != null) {
            wall.swipeRefresh.setRefreshing(true);
		} else if (direction.equalsIgnoreCase("2") && wall.footerView != null) {
            wall.footerView.findViewById(R.id.progressbar).setVisibility(
					View.VISIBLE);
		} else {
            wall.progressHelper.setListShown(false, wall.getActivity());
		}
	}
}
