/*
 * Shows a list of media items in a swipeable pager with a circle indicator, and shares the item on
 * screen. The item list, the start position and the choice of cache directory all come from the
 * fragment's arguments. Sharing can start from an on-screen button or from an options-menu item;
 * both call shareCurrentItem. That method passes the disk cache that matches dirType, which is the
 * cache the pager's adapter loads images through. MediaPageChangeListener keeps the indicator in
 * step with the pager.
 */
package com.lorsato.club.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.android.volley.toolbox.VolleySingletonFilesDir;
import com.lorsato.club.adapters.FacilityImageAdapter;
import com.lorsato.club.model.MediaModel;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.DeviceFeatures;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

public class MediaGalleryFragment extends Fragment implements OnClickListener{
	/**
	 * Replaced in onCreateView by the extra_Data argument. Sharing and the page listener read it.
	 */
	ArrayList mediaItems=new ArrayList();
	private ViewPagerIntercept viewPager=null;
	private FacilityImageAdapter pagerAdapter=null;
	private ImageView shareButton=null;
	/**
	 * Package-visible so MediaPageChangeListener can move it.
	 */
	CirclePageIndicator pageIndicator=null;
	/**
	 * 1 selects the files-directory singleton and 2 the cache-directory one. It stays 0 when no
	 * start position is given, and then sharing passes a null cache.
	 */
	private int dirType=0;
	
	/**
	 * The bundle should carry extra_Data, extra_Position and optionally extra_DirType, which
	 * onCreateView reads.
	 */
	public static MediaGalleryFragment newInstance(Bundle bundle) {
		MediaGalleryFragment fragment = new MediaGalleryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Any failure while sharing is caught and logged, so a failed share leaves the screen as it
	 * is.
	 */
	private void shareCurrentItem(){
		try {
			if(mediaItems!=null && mediaItems.size()>0){
				DiskBasedCache cache=null;
				// When dirType is neither 1 nor 2, cache stays null and is passed through as null.
				if(dirType==1)
					cache=VolleySingletonFilesDir.getInstance(getActivity()).getDiskBasedCache();
				else if(dirType==2)
					cache=VolleySingletonCacheDir.getInstance(getActivity()).getDiskBasedCache();

				// The pager's current position is also the list index, because the adapter was
				// built from the same list.
				AppUtils.shareMedia(getActivity(), cache, null, null,(MediaModel) mediaItems.get(viewPager.getCurrentItem()));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
	}

	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
		Log.d("Club","onAttach " + getClass().getSimpleName());
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_Share) {
			// This reacts only once onCreateView has found the button.
			if(shareButton!=null)
				shareCurrentItem();

		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		Log.d("Club","onCreate " + getClass().getSimpleName());
		// Needed so that onCreateOptionsMenu is called and the share item appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		Log.d("Club", "onCreateOptionsMenu " + getClass().getSimpleName());
		inflater.inflate(R.menu.menu_share, menu);
		MenuItem menuItem=menu.findItem(R.id.menuitem_share);
		// The condensed title stays a plain string, while the full title gets the Roboto typeface
		// through FontUtils.
		menuItem.setTitleCondensed(getString(R.string.share));
		menuItem.setTitle(FontUtils.applyFont(getActivity(), getString(R.string.share), "Roboto_Regular.ttf"));
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d("Club","onCreateView " + getClass().getSimpleName());
		View view=inflater.inflate(R.layout.fragment_mediagallery, container,false);
		viewPager=(ViewPagerIntercept)view.findViewById(R.id.viewpager_media);
		shareButton=(ImageView)view.findViewById(R.id.img_Share);
		shareButton.setOnClickListener(this);
		// On devices where the check passes, the on-screen button is hidden when a hardware menu
		// key exists; the options-menu share item is then the way to share. Elsewhere the layout's
		// own visibility stays.
		if(DeviceFeatures.needsMenuKeyCheck()){
			if (ViewConfiguration.get(getActivity())
	                .hasPermanentMenuKey()){
				shareButton.setVisibility(View.GONE);
			}else{
				shareButton.setVisibility(View.VISIBLE);
			}
		}
		pageIndicator=(CirclePageIndicator)view.findViewById(R.id.circlePageIndicator);
		// Keeps one page on each side alive. With clipChildren off, those neighbouring pages may
		// draw outside their own bounds.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setClipChildren(false);

		if(getArguments()!=null){
			mediaItems=(ArrayList) getArguments().getSerializable("extra_Data");
			int position=getArguments().getInt("extra_Position",-1);
			// A position of -1 means extra_Position was missing. In that case no adapter is set
			// and the pager stays empty.
			if(mediaItems!=null && position!=-1){
				// With no extra_DirType given, the cache directory (2) is used.
				dirType=getArguments().getInt("extra_DirType",2);
				if(dirType==1)
					pagerAdapter=new FacilityImageAdapter(getActivity(),VolleySingletonFilesDir.getInstance(getActivity()).getImageLoader(),VolleySingletonFilesDir.getInstance(getActivity()).getRequestQueue(),2,LayoutInflater.from(getActivity()),mediaItems);
				else if(dirType==2)
					pagerAdapter=new FacilityImageAdapter(getActivity(),VolleySingletonCacheDir.getInstance(getActivity()).getImageLoader(),VolleySingletonCacheDir.getInstance(getActivity()).getRequestQueue(),2,LayoutInflater.from(getActivity()),mediaItems);

				viewPager.setAdapter(pagerAdapter);
				// The indicator is attached only when there is more than one item;
				// MediaPageChangeListener uses the same test.
				if(mediaItems.size()>1)
					pageIndicator.setViewPager(viewPager);
				// Passing false jumps straight to the start item without a scroll animation.
				viewPager.setCurrentItem(position,false);

				// Registered after the initial jump, so that jump does not reach the listener.
				viewPager.setOnPageChangeListener(new MediaPageChangeListener(this));
			}
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
		Log.d("Club","onDestroy " + getClass().getSimpleName());
	}
	
	@Override
	public void onDestroyOptionsMenu() {
	    super.onDestroyOptionsMenu();
		Log.d("Club","onDestroyOptionsMenu " + getClass().getSimpleName());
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
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
			// The share item is consumed here; every other item goes to the superclass.
			case R.id.menuitem_share:
				shareCurrentItem();
				returnValue=true;
				break;
			default:
				returnValue=super.onOptionsItemSelected(item);
				break;
		}
		return returnValue;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	    super.onOptionsMenuClosed(menu);
		Log.d("Club","onOptionsMenuClosed " + getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
	    super.onPause();
		Log.d("Club","onPause " + getClass().getSimpleName());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
		Log.d("Club","onPrepareOptionsMenu " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
	    super.onResume();
		Log.d("Club","onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}
	@Override
	public void onStart() {
	    super.onStart();
		Log.d("Club","onStart "  + getClass().getSimpleName());
	}
	
	@Override
	public void onStop() {
	    super.onStop();
		Log.d("Club","onStop "  + getClass().getSimpleName());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
		Log.d("Club","onViewCreated "  + getClass().getSimpleName());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
	    super.onViewStateRestored(savedInstanceState);
		Log.d("Club","onViewStateRestored "  + getClass().getSimpleName());
	}
}
