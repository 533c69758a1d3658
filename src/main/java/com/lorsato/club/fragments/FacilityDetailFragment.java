/*
 * Shows one facility's name, image pager and description. The view starts with the name from the
 * arguments and a loading state, then loadFacility starts a FacilityDetailTask for the facility id
 * in the arguments. That task stores the result in facility and calls showFacility, which fills
 * the name, the image pager with its indicator, and the description web view. The detailTask field
 * allows only one request at a time: it is non-null while a task runs and is cleared by the task
 * or by cancelDetailTask. The web view helper is paused, resumed and destroyed along with the
 * fragment.
 */
package com.lorsato.club.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.adapters.FacilityImageAdapter;
import com.lorsato.club.model.Facility;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.club.utility.WebViewHelper;
import com.lorsato.ymcaclub.R;

// Shows the details of a single facility.
public class FacilityDetailFragment extends Fragment implements View.OnClickListener
{
	// Local Members
	SharedPreferences prefs = null;

	private ProgressBar loadingBar = null;
	private LinearLayout webContainer = null;
	private RelativeLayout facilityRow = null;
	private ViewPagerIntercept mediaPager = null;
	/**
	 * Package-visible so that MediaPageListener can move it when the page changes.
	 */
	CirclePageIndicator pageIndicator = null;
	
	private TextView nameView = null;
	/**
	 * Package-visible because the task shows server and connectivity messages in it.
	 */
	TextView popupView = null;

	// Handle Loading State
	ProgressHelper loadingState = null;

	private WebViewHelper webViewHelper = null;

	/**
	 * Written by the task on its background thread and read later by showFacility and
	 * MediaPageListener.
	 */
	Facility facility = null;
	FacilityDetailTask detailTask = null;
	
	// Initialize Class Object via Factory
	public static FacilityDetailFragment newInstance(Bundle data)
	{
		// The arguments are expected to carry extra_FacilityName and extra_FacilityId, which
		// onCreateView reads.
		FacilityDetailFragment fragment = new FacilityDetailFragment();
		fragment.setArguments(data);
		return fragment;
	}

	private synchronized void cancelDetailTask()
	{
		// cancel(true) may interrupt the worker thread. The field is cleared so that a later
		// loadFacility can start a new task.
		if ((detailTask != null) && (!detailTask.isCancelled()))
		{
			detailTask.cancel(true);
			detailTask = null;
		}
	}

	private synchronized void loadFacility(int facilityId)
	{
		// Starts nothing while a task is already running or when AppUtils.checkInternet reports no
		// connection. The popup view and message are handed to that check.
		if (detailTask == null && AppUtils.checkInternet(getActivity(), popupView, "Please turn on internet,\nThen try again!", 10000))
		{
			detailTask = new FacilityDetailTask(FacilityDetailFragment.this, facilityId);
			// From API 11, plain execute runs AsyncTasks one after another, so the thread pool
			// lets this request run alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetFacilityDetail" });
			else
				detailTask.execute(new String[] { "GetFacilityDetail" });
		}
	}

	void showFacility(Facility facility)
	{
		// A null facility, for example when the response had no data, leaves the name taken from
		// the arguments in place.
		if (facility != null)
		{
			if (!TextUtils.isEmpty(facility.getName()))
				nameView.setText(facility.getName());
			
			if (facility.getImages().size() > 0)
			{
				FacilityImageAdapter imageAdapter = new FacilityImageAdapter(getActivity(), VolleySingletonCacheDir.getInstance(getActivity()).getImageLoader(), VolleySingletonCacheDir.getInstance(getActivity()).getRequestQueue(), 4, LayoutInflater.from(getActivity()), facility.getImages());
				mediaPager.setAdapter(imageAdapter);
				// The indicator is bound only when there are two or more images; MediaPageListener
				// checks the same condition before moving it.
				if (facility.getImages().size() > 1)
					pageIndicator.setViewPager(mediaPager);
				// Jumps to the first image without a smooth scroll.
				mediaPager.setCurrentItem(0, false);
				mediaPager.setOnPageChangeListener(new MediaPageListener(FacilityDetailFragment.this));
			}
			else
				facilityRow.setVisibility(View.GONE);
			// The description is loaded as web content only when it is non-empty; otherwise the
			// web container stays empty.
			if (!TextUtils.isEmpty(facility.getDescription()))
				webViewHelper.loadData(facility.getDescription(), false, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.d("Club", "onAttach " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.txt_popup:
				
				// hide network toast
				popupView.setVisibility(View.GONE);
				break;
		}
	}
	
	// Event called when fragment object is created.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + FacilityDetailFragment.this.getClass().getSimpleName());

		// onCreate runs before onCreateView, so prefs is ready before the task reads sp_token from
		// it.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.d("Club", "onCreateView " + FacilityDetailFragment.this.getClass().getSimpleName());
		
		View view = inflater.inflate(R.layout.fragment_facilitydetail, container, false);

		// Shows the progress container instead of the content until the task calls
		// setListShown(true).
		loadingState = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		loadingState.setListShownNoAnimation(false, getActivity());
		
		// Network Popup TextView
		popupView = (TextView) view.findViewById(R.id.txt_popup);
		popupView.setOnClickListener(FacilityDetailFragment.this);
		
		loadingBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
		webContainer = (LinearLayout) view.findViewById(R.id.llay_webview_container);

		// A view made again (back stack) releases the web view of the previous one.
		if (webViewHelper != null)
			webViewHelper.onDestroy();
		webViewHelper = new WebViewHelper(getActivity(), loadingBar, webContainer);
		webViewHelper.setProgressColor(getResources().getColor(R.color.Progressbar_color));

		facilityRow = (RelativeLayout) view.findViewById(R.id.rlay_facility_row);
		mediaPager = (ViewPagerIntercept) view.findViewById(R.id.viewpager_media);
		// Keeps one page on each side of the current image alive.
		mediaPager.setOffscreenPageLimit(1);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.circlePageIndicator);
		
		nameView = (TextView) view.findViewById(R.id.txt_FacilityName);
		nameView.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		
		// Without arguments no request starts, and the progress state set above stays on screen.
		if (getArguments() != null)
		{
			String facilityName = getArguments().getString("extra_FacilityName");
			if (!TextUtils.isEmpty(facilityName))
				nameView.setText(facilityName);
			// getInt returns 0 when the id key is missing, and 0 is then sent as the facility id.
			loadFacility(getArguments().getInt("extra_FacilityId"));
		}
		
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("Club", "onDestroy " + FacilityDetailFragment.this.getClass().getSimpleName());

		// Cancel Detail Task
		cancelDetailTask();

		// Runs after the task is cancelled, so no result arrives once the web view is released.
		webViewHelper.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.d("Club", "onDetach " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("Club", "onPause " + FacilityDetailFragment.this.getClass().getSimpleName());

		// Pauses the web view together with the fragment; onResume below resumes it.
		webViewHelper.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("Club", "onResume " + FacilityDetailFragment.this.getClass().getSimpleName());

		webViewHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		Log.d("Club", "onSaveInstanceState " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.d("Club", "onStart " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.d("Club", "onStop " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + FacilityDetailFragment.this.getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + FacilityDetailFragment.this.getClass().getSimpleName());
	}
}
