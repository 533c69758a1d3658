/*
 * Tab fragment that lists content items. It fetches them from the server the first time its tab is
 * selected and again on each reselection, and falls back to a list cached on storage when offline
 * or when the fetch fails. The helper classes ContentListTask, LoadCacheRunnable,
 * UpdateListRunnable and InformationEmptyTextRunnable share its package-visible fields: items holds the
 * current list, listTask marks a running fetch, and popupText shows messages.
 * List updates and the empty-list image always go through runOnUiThread, because the cache is read
 * on a plain background thread.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

public class InformationFragment extends ListFragment implements OnClickListener {
	SharedPreferences			prefs						= null;
	ListView					listView					= null;
	ContentListAdapter			adapter						= null;
	/**
	 * Each fetch or cache read replaces this list rather than changing it, and the adapter
	 * receives this same list object.
	 */
	ArrayList<Object>			items						= new ArrayList<Object>();
	TextView					popupText					= null;
	ProgressHelper				progressHelper				= null;
	ContentListTask				listTask					= null;
	/**
	 * Stays true until the tab is first selected, so the initial fetch happens once per fragment
	 * instance.
	 */
	private boolean				firstLoad					= true;

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().register(this);
		if (getArguments() != null) {
			// -1 means no tab index was given; only index 4 makes HomeScreen select the tab.
			int tabIndex = getArguments().getInt("tab_index", -1);
			if (tabIndex != -1 && tabIndex == 4) {
				((HomeScreen) getActivity()).selectTab(tabIndex);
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
			// Tapping the popup text hides it.
			popupText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// The adapter is created before any view exists and is attached to the list only when data
		// arrives, in UpdateListRunnable.
		adapter = new ContentListAdapter(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_contentlist, container, false);
		
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);

		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		
		// ListFragment's internal empty view id
		view.findViewById(R.id.internalEmpty).setId(16711681);
		
		// The progress state is not set here; ContentListTask switches it when a fetch runs.
		progressHelper = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		cancelListTask();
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
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
		((HomeScreen) getActivity()).getTabManager().register(this);
		ScreenTracker.trackScreen("Information Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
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
	

	/**
	 * Called both from the UI thread and from the cache thread, so the check is always handed to
	 * runOnUiThread.
	 */
	final void postEmptyCheck() {
		getActivity().runOnUiThread(new InformationEmptyTextRunnable(this));
	}

	/**
	 * There are three outcomes. With no fetch running and the internet check passing, a
	 * ContentListTask starts on the thread pool, or serially before Honeycomb. With no fetch
	 * running and no network, the cached list is read on a new thread. While a fetch is running,
	 * nothing happens. The method is synchronized so the check and assignment of listTask are not
	 * interleaved with cancelListTask.
	 */
	private synchronized void startListTask() {
		if (listTask == null && AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {
			listTask = new ContentListTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetContent");
			else
				listTask.execute("GetContent");
		}
		else if ( listTask == null && !AppUtils.isNetworkAvailable(getActivity())) {
			// Offline: show the cached list
			Thread thread = new Thread(new LoadCacheRunnable(this));
			thread.start();
		}

	}

	/**
	 * Called from onDestroy; a cancelled task skips onPostExecute, so the list is not updated
	 * after destruction.
	 */
	private synchronized void cancelListTask() {
		if (listTask != null && !listTask.isCancelled()) {
			listTask.cancel(true);
			listTask = null;
		}
	}

	final synchronized void postUpdateList() {
		getActivity().runOnUiThread(new UpdateListRunnable(this));	
	}
	
	/**
	 * The first selection loads the list, and later selections rely on onTabReselected to refresh
	 * it. getActivity is checked so that nothing runs while the fragment has no activity.
	 */
	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentContentList = " + getActivity());
		if ( getActivity() != null ) {
			if ( firstLoad ) {
				firstLoad = false;
				startListTask();
			}
		}
	}
	
	/**
	 * Each reselection requests a fresh list, subject to startListTask's rules, which ignore the
	 * request while a fetch is running.
	 */
	public void onTabReselected() {
		Log.d("Club", "onTabReselected FragmentContentList TabRefresh = " + getActivity());
		if ( getActivity() != null ) {
			startListTask();
		}
	}

}
