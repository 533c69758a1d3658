/*
 * Shows one content item fetched by id, with an optional image row on top and the body content
 * rendered through WebViewHelper below it. onCreateView builds the views and starts a
 * ContentDetailTask for the "extra_ContentId" argument. That task fills the content field from the
 * server and calls showContent back on the UI thread. The fields detailTask, progressHelper,
 * popupView, prefs and content are package-visible so the task can read and write them directly.
 * The web view helper is paused, resumed and destroyed along with the fragment, so onCreateView
 * must have run before those callbacks.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.ContentItem;
import com.lorsato.club.model.MediaModel;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.club.utility.WebViewHelper;
import com.lorsato.ymcaclub.R;

public class ContentDetailFragment extends Fragment implements OnClickListener {

	/**
	 * Read by ContentDetailTask to get the stored "sp_token" that is sent with the request.
	 */
	SharedPreferences				prefs			= null;
	/**
	 * Non-null only while a fetch is in flight; loadContent refuses to start a second one, and the
	 * task clears this field when it finishes.
	 */
	ContentDetailTask				detailTask		= null;
	private ProgressBar				progressBar	= null;
	private LinearLayout			webViewContainer	= null;
	private RelativeLayout			contentRow	= null;
	private NetworkImageView	imageView	= null;
	ProgressHelper					progressHelper	= null;
	private ImageLoader				imageLoader	= null;
	private WebViewHelper 			webViewHelper = null;
	TextView						popupView		= null;
	/**
	 * Written on the background thread by ContentDetailTask.fetch and read afterwards by onClick
	 * and showContent; it stays null until a fetch returns data.
	 */
	ContentItem						content			= null;

	/**
	 * The arguments are expected to carry "extra_ContentId"; with no arguments at all, no fetch is
	 * started.
	 */
	public static ContentDetailFragment newInstance(Bundle args) {
		ContentDetailFragment fragment = new ContentDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());

	}

	@Override
	public void onClick(View v) {
		// Tapping the popup message dismisses it.
		if (v.getId() == R.id.txt_popup) {
			popupView.setVisibility(View.GONE);

		} 
		else if ( v.getId() == R.id.rlay_content_row ) {
			// The image can only be opened once a fetch has stored content with a non-empty image
			// URL, so taps before then, or on items without an image, do nothing.
			if ( content != null ) {
				if ( !TextUtils.isEmpty(content.getImageUrl()) && imageLoader != null ) {
					MediaModel model = new MediaModel();
					model.setType(1);
					model.setUrl(content.getImageUrl());
					AppUtils.openMedia(getActivity(), model);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		// Shared Volley image loader; showContent and onClick treat a null loader the same as
		// having no image.
		imageLoader = VolleySingletonCacheDir.getInstance(getActivity()).getImageLoader();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_contentdetail, container, false);

		progressHelper = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
		// Starts with the progress indicator shown and the content hidden, without animation,
		// until the task toggles it.
		progressHelper.setListShownNoAnimation(false, getActivity());

		popupView = (TextView) view.findViewById(R.id.txt_popup);
		popupView.setOnClickListener(this);
		
		progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
		webViewContainer = (LinearLayout) view.findViewById(R.id.llay_webview_container);
		
		// A view made again (back stack) releases the web view of the previous one.
		if (webViewHelper != null) webViewHelper.onDestroy();
		webViewHelper = new WebViewHelper(getActivity(), progressBar, webViewContainer);
		webViewHelper.setProgressColor(getResources().getColor(R.color.Progressbar_color));

		// getDimension returns pixels as a float and the cast truncates, so for example 180.75
		// becomes 180.
		int itemHeight = (int) getResources().getDimension(R.dimen.contentdetail_media_size);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

		contentRow = (RelativeLayout) view.findViewById(R.id.rlay_content_row);
		contentRow.setClickable(true);
		contentRow.setOnClickListener(this);
		// The row and the image inside it both get full width and this same height, so the image
		// fills the row.
		contentRow.setLayoutParams(rowParams);
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
		imageView = (NetworkImageView) view.findViewById(R.id.networkImageView);
		imageView.setLayoutParams(imageParams);

		if (getArguments() != null) {
			// Bundle.getInt yields 0 when the key is absent, so arguments without an id still send
			// ContentId "0".
			int id = getArguments().getInt("extra_ContentId");
			loadContent(id);
		}
			
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the task no longer
		// touches this fragment's views.
		cancelDetailTask();
		webViewHelper.onDestroy();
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
		// Forwarded so the embedded web content follows the fragment's pause and resume.
		webViewHelper.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
		webViewHelper.onResume();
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
	 * Starts the detail fetch only when none is running and AppUtils.checkInternet passes;
	 * checkInternet is given popupView and the message, and if it fails the content is not loaded.
	 * On Honeycomb and later the task runs on the thread pool executor, because plain execute
	 * there queues behind other AsyncTasks on one serial thread; older versions call execute
	 * directly. The string parameter reaches fetch, which ignores it.
	 */
	private synchronized void loadContent(int id) {
		if (detailTask == null && AppUtils.checkInternet(getActivity(), popupView, "Please turn on internet,\nThen try again!", 10000)) {
			detailTask = new ContentDetailTask(this, id);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetContentDetail");
			else
				detailTask.execute("GetContentDetail");
		}
	}

	/**
	 * Cancels with interruption allowed and forgets the task, so a later loadContent can start a
	 * new one.
	 */
	private synchronized void cancelDetailTask() {
		if (detailTask != null && !detailTask.isCancelled()) {
			detailTask.cancel(true);
			detailTask = null;
		}
	}
	
	/**
	 * Called by ContentDetailTask after a successful parse; a null item leaves the views
	 * unchanged.
	 */
	void showContent(ContentItem item) {
		if (item != null) {
			// The first image is the placeholder shown while the image downloads; the second is
			// the fallback if the download fails.
			imageView.setDefaultImageResId(R.drawable.ic_imageloading);
			imageView.setErrorImageResId(R.drawable.ic_imagecancel_error);
			
			// With no image URL or no loader, the whole row is hidden, leaving only the body
			// content.
			if ( TextUtils.isEmpty(item.getImageUrl()) || imageLoader == null) {
				imageView.setVisibility(View.GONE);
				contentRow.setVisibility(View.GONE);
			}
			else {
				imageView.setImageUrl(item.getImageUrl(), imageLoader);
			}
			
			// Body content is loaded only when it is non-empty; otherwise the web view container
			// stays as it was created.
			if (!TextUtils.isEmpty(item.getContent())) {
				webViewHelper.loadData(item.getContent(), false,null);
			}
		}
	}

}
