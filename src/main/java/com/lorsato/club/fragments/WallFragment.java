/*
 * Shows the club wall as a list with pull-to-refresh and load-more at the end, using FeedTask to
 * fetch pages and CachedFeedLoader when there is no network. feedItems is shared with background
 * threads: FeedTask swaps in a new list off the UI thread, and the runnables posted through
 * showFeedOnUi hand it to WallAdapter on the UI thread. At most one FeedTask runs at a time,
 * because every load goes through loadFeed, which starts one only while feedTask is null. Views
 * are bound in onCreateView before onActivityCreated starts the first load.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

public class WallFragment extends ListFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AbsListView.OnScrollListener {

	SharedPreferences prefs = null;
	SwipeRefreshLayout swipeRefresh = null;
	ListView listView = null;
	WallAdapter adapter = null;
	TextView popupText = null;
	/**
	 * Holds FeedItem objects. It is volatile so that a list replaced by a background thread is
	 * seen by the UI thread.
	 */
	volatile ArrayList feedItems = new ArrayList();
	View footerView = null;
	ProgressHelper progressHelper = null;
	private boolean firstLoad = true;
	/**
	 * Cleared by FeedTask when a load-more returns no items, which stops onScroll from asking
	 * again; set again when a load-more returns some.
	 */
	volatile boolean hasMoreItems = true;
	/**
	 * Non-null while a fetch runs; FeedTask sets it back to null in onPostExecute.
	 */
	FeedTask feedTask = null;

	// Direction "0" is the initial load, "1" pull-to-refresh, "2" load more at the list end.
	void updateProgress(String direction) {
		if (direction.equalsIgnoreCase("0")) {
			progressHelper.setListShown(true, getActivity());
		} else if (direction.equalsIgnoreCase("1") && swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		} else if (direction.equalsIgnoreCase("2") && footerView != null) {
			footerView.findViewById(R.id.progressbar).setVisibility(
					View.GONE);
		} else {
			progressHelper.setListShown(true, getActivity());
		}
	}

	/**
	 * feedId is the id of the item to page from, or "0" for the first page. When idle and
	 * checkInternet passes, a new FeedTask starts, on the thread pool executor from Honeycomb on.
	 * When there is no network, only an initial load reads the cache; refresh and load-more then
	 * do nothing.
	 */
	private synchronized void loadFeed(String feedId, String direction) {
		if (feedTask == null
				&& AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!",
						10000)) {
			feedTask = new FeedTask(this, feedId, direction);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetFeed" });
			} else {
				feedTask.execute(new String[] { "GetFeed" });
			}
		}else if(feedTask == null && !AppUtils.isNetworkAvailable(getActivity()) && direction.equalsIgnoreCase("0")){
			// Offline: fall back to the cached feed
			Thread backgroundThread = new Thread(new CachedFeedLoader(this));
			backgroundThread.start();
		}
	}

	/**
	 * Both post to the UI thread, so they can be called from the worker threads of FeedTask or
	 * CachedFeedLoader; getActivity must be non-null.
	 */
	final synchronized void showFeedOnUi(String direction) {
		getActivity().runOnUiThread(new FeedListUpdateRunnable(this, direction));
	}

	final void showEmptyState() {
		getActivity().runOnUiThread(new WallEmptyStateRunnable(this));
	}

	/**
	 * A cancelled AsyncTask does not run onPostExecute, so feedTask is cleared here instead.
	 */
	private synchronized void cancelFeedTask() {
		if (feedTask != null) {
			if (!feedTask.isCancelled()) {
				feedTask.cancel(true);
				feedTask = null;
			}
		}
	}

	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentWall = " + getActivity());
		if (getActivity() != null) {
			if (firstLoad) {
				firstLoad = false;
			}
		}
	}

	/**
	 * Reselecting the tab acts as a pull-to-refresh.
	 */
	public void onTabReselected() {
		Log.d("Club", "onTabReselected FragmentWall TabRefresh = "
				+ getActivity());
		if (getActivity() != null && swipeRefresh != null) {
			onRefresh();
		}
	}

	/**
	 * The redraw is posted to the UI thread and skipped when detached or before onCreate has built
	 * the adapter.
	 */
	public void onNotifyDataSetChanged() {
		Log.d("Club", "onNotifyDataSetChanged FragmentWall = " + getActivity());
		if (getActivity() != null && adapter != null) {
			getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
		}
	}

	public synchronized ListView getWallListView() {
		return listView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().register(this);
		// Initial load with feed id "0" and direction "0": shows the full-screen progress and
		// replaces the list.
		loadFeed("0", "0");
		if (getArguments() != null) {
			int tab_index = getArguments().getInt("tab_index", -1);
			// Only tab index 0 is passed on to selectTab.
			if (tab_index != -1 && tab_index == 0) {
				((HomeScreen) getActivity()).selectTab(tab_index);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_popup) {
			popupText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// Built here, before onCreateView, but attached to the list view only when a feed is first
		// shown with direction "0".
		adapter = new WallAdapter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_wall, container, false);
		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		swipeRefresh.setColorScheme(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		swipeRefresh.setOnRefreshListener(this);
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);

		// Id under which ListFragment looks up its internal empty view
		view.findViewById(R.id.internalEmpty).setId(
				16711681);
		progressHelper = new ProgressHelper(
				view.findViewById(R.id.progressContainer),
				view.findViewById(R.id.listContainer));

		// FeedTask and updateProgress toggle this footer's progress bar for direction "2".
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlist_loadmore_progress, null, false);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		cancelFeedTask();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public synchronized void onRefresh() {
		// The swipe spinner is cleared at once; FeedTask's onPreExecute turns it back on if a
		// refresh actually starts.
		swipeRefresh.setRefreshing(false);
		if(feedTask == null){
		if (feedItems != null) {
			if (feedItems.size() == 0) {
				loadFeed("0", "0");
			} else {
				// Scans from the top for the first item of type 1, 2 or 3. Example: with items of
				// types 5, 2, 1, the id of the second item is sent with direction "1". An empty
				// list does an initial load instead.
				for (int i = 0; i < feedItems.size(); i++) {
					Object data = feedItems.get(i);
					if (data instanceof FeedItem) {
						FeedItem feed = ((FeedItem) data);
						if (feed != null
								&& (feed.getType() == 1
								|| feed.getType() == 3
								|| feed.getType() == 2)) {
							loadFeed("" + feed.getId(), "1");
							break;
						}
					}
				}
			}
		} else {
			loadFeed("0", "0");
		}
	  }
	}

	@Override
	public void onResume() {
		super.onResume();
		((HomeScreen) getActivity()).getTabManager().register(this);
		Log.d("Club", "onResume " + getClass().getSimpleName());
		ScreenTracker.trackScreen("Post Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public synchronized void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row is the last row; totalItemCount includes the footer, so
		// this means the footer is in view.
		if (hasMoreItems
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			if (feedTask == null) {
				if (feedItems != null && feedItems.size() > 0) {
					// Scans from the end for the last item of type 1, 2 or 3 and sends its id with
					// direction "2"; if none matches, nothing loads.
					for (int i = feedItems.size() - 1; i >= 0; i--) {
						Object data = feedItems.get(i);
						if (data instanceof FeedItem) {
							FeedItem feed = ((FeedItem) data);
							if (feed != null
									&& (feed.getType() == 1
											|| feed.getType() == 3 || feed
												.getType() == 2)) {
								loadFeed("" + feed.getId(), "2");
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}

}
