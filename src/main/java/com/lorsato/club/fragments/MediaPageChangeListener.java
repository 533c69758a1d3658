/*
 * Listens for page changes in the media pager and moves the gallery's circle indicator to the
 * selected page. Scroll progress and scroll-state changes are ignored.
 */
package com.lorsato.club.fragments;

import android.support.v4.view.ViewPager;
import android.util.Log;

class MediaPageChangeListener implements ViewPager.OnPageChangeListener {
	final MediaGalleryFragment gallery;

	MediaPageChangeListener(MediaGalleryFragment _gallery) {
		gallery=_gallery;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Matches the test in onCreateView: with one item or none, the indicator was never
		// attached to the pager.
		if(gallery.mediaItems!=null && gallery.mediaItems.size()>1){
			gallery.pageIndicator.setCurrentItem(pos);
		}
		// Logs every selection at error level.
		Log.e("Club","Page Selected "+pos);
	}
}
