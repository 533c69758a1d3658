/*
 * Shows the club's facilities as an expandable list with every group expanded, and loads them the
 * first time its tab is selected. Loading runs FacilityFetchTask when the network is up, or reads
 * the last saved copy from disk through CachedListLoader when it is not. The fetch task and the
 * runnables share this fragment's package-visible fields: the facilities list, the views and the
 * fetchTask reference. The runnables post their view changes to the UI thread, so background code
 * can call updateEmptyView and showFacilities. The views exist only after onCreateView, and prefs
 * only after onCreate, so nothing may load before then.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsato.club.expandablelistview.FloatingGroupExpandableListView;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

public class FacilityListFragment extends Fragment implements OnClickListener {
	/**
	 * Opened in onCreate; FacilityFetchTask reads the sp_token value from it for each request.
	 */
	SharedPreferences prefs = null;
	FloatingGroupExpandableListView listView = null;
	/**
	 * Replaced as a whole rather than changed in place: the fetch task assigns it on its worker
	 * thread and CachedListLoader on its own thread. The binder and empty-state runnables then
	 * read it on the UI thread.
	 */
	ArrayList  facilities=new ArrayList();
	TextView popupText = null;
	TextView emptyText = null;
	/**
	 * Switches between the progress container and the list container. The fetch task hides the
	 * list while it runs and shows it again when it ends.
	 */
	ProgressHelper loadingSwitcher=null;
	/**
	 * Stays true until the first onTabSelected that has an attached activity. Automatic loading
	 * therefore happens once, while reselecting the tab always asks for a refresh.
	 */
	private boolean initialLoadPending=true;
	/**
	 * Non-null only while a fetch is in flight. It is cleared in onPostExecute and cancelFetch,
	 * and startFetch reads it so that no second fetch starts alongside the first.
	 */
	FacilityFetchTask fetchTask=null;

	final void updateEmptyView() {
		// Posted to the UI thread because CachedListLoader calls this from a plain worker thread.
		getActivity().runOnUiThread(new EmptyStateUpdater(this));
	}

	private synchronized void startFetch() {
		// If a fetch is already running, neither branch does anything and no popup appears.
		// Otherwise the network helper decides whether a fresh fetch starts; when the network is
		// down, the branch below loads the cached list instead.
		if ( fetchTask==null &&  AppUtils.checkInternet(getActivity(), popupText,"Please turn on internet,\nThen try again!", 10000)) {
			fetchTask = new FacilityFetchTask(this);
			// From Honeycomb on, execute() runs AsyncTasks one after another on a shared serial
			// executor. The thread-pool executor lets this fetch run without waiting behind other
			// tasks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetFacility" });
			} else {
				fetchTask.execute(new String[] { "GetFacility" });
			}
		} else if (fetchTask==null && !AppUtils.isNetworkAvailable(getActivity())) {
			// Offline with no fetch running: the saved list is read from disk off the UI thread,
			// and the loader posts its results back itself.
			new Thread(new CachedListLoader(this)).start();

		}
	}

	  private synchronized void cancelFetch() {
		  // Cancelling with interrupt means AsyncTask calls onCancelled instead of onPostExecute,
		  // so a task cancelled from onDestroy never touches the views afterwards.
		  if (fetchTask != null && !fetchTask.isCancelled()) {
			  fetchTask.cancel(true);
			  fetchTask = null;
		  }
	  }
	/**
	 * Show Facilities
	 */
	final synchronized void showFacilities() {
		// FacilityListBinder builds a fresh adapter from whatever list facilities holds at the
		// moment it runs.
		getActivity().runOnUiThread(new FacilityListBinder(this));
	}


	public void onTabSelected() {
		Log.d("Club", "onTabSelected FragmentFacilityList = "+ getActivity()) ;
		// getActivity() is null before attach or after detach. In that case the flag stays set and
		// the next selection tries again.
		if( getActivity()!=null && initialLoadPending) {
			initialLoadPending=false;
			startFetch();
		}
	}

	public void onTabReselected() {
		Log.d("Club","onTabReselected FragmentFacilityList TabRefresh = " + getActivity());
		// Acts as a manual refresh. startFetch ignores it while a fetch is still in flight.
		if( getActivity()!=null ) {
			startFetch();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
		Log.d("Club","onActivityCreated " + getClass().getSimpleName());
		((HomeScreen)getActivity()).getTabManager().register(this);
	    if(getArguments()!=null){
		    int tabIndex = getArguments().getInt("tab_index",-1);
		    if(tabIndex!=-1){
		    	// Only a tab_index of 2 selects a tab; a missing argument (-1) or any other index
		    	// is ignored.
		    	if(tabIndex==2)
		    		((HomeScreen)getActivity()).selectTab(tabIndex);
		    }
	    }
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
		Log.d("Club","onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_popup) {
			// Tapping the popup dismisses it before its timeout.
			popupText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Log.d("Club","onCreate " + getClass().getSimpleName());
		// The fetch task reads the sp_token value from here.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club","onCreateView "+ getClass().getSimpleName());
		View view=inflater.inflate(R.layout.fragment_facilitylists, container,false);

		// These views are read by the runnables and by the fetch task, so they are null until this
		// method has run.
		listView = (FloatingGroupExpandableListView)  view.findViewById(R.id.expandablelistview);

		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		emptyText = (TextView) view.findViewById(R.id.internalEmpty);

		// The first view is the progress container and the second the list container.
		loadingSwitcher=new ProgressHelper(view.findViewById(R.id.progressContainer),view.findViewById(R.id.listContainer));
		return view;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
		Log.d("Club","onDestroy " + getClass().getSimpleName());
		// Stops an in-flight fetch so its result is never delivered to a destroyed fragment.
		cancelFetch();

	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
		Log.d("Club","onDestroyView " + getClass().getSimpleName());
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
		Log.d("Club","onDetach " + getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
	    super.onPause();
		Log.d("Club","onPause " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
	    super.onResume();
		Log.d("Club","onResume " + getClass().getSimpleName());
		((HomeScreen)getActivity()).getTabManager().register(this);
		// Every resume is recorded as a view of the facilities screen.
		ScreenTracker.trackScreen("Facilities Screen");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		Log.d("Club","onSaveInstanceState " + getClass().getSimpleName());
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		Log.d("Club","onStart " + getClass().getSimpleName());
	}
	
	@Override
	public void onStop() {
	    super.onStop();
		Log.d("Club","onStop " + getClass().getSimpleName());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
		Log.d("Club","onViewCreated " + getClass().getSimpleName());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
	    super.onViewStateRestored(savedInstanceState);
		Log.d("Club","onViewStateRestored " + getClass().getSimpleName());
	}

	
}
