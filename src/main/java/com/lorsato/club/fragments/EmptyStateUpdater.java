/*
 * Makes the empty-state text and the facility list show one at a time on the UI thread: when the
 * list is null or empty, the text shows a drawable image in place of words; otherwise the list is
 * shown.
 */
package com.lorsato.club.fragments;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.lorsato.ymcaclub.R;

class EmptyStateUpdater implements Runnable {
	final FacilityListFragment fragment;

	EmptyStateUpdater(FacilityListFragment _fragment) {
		fragment=_fragment;
	}

	@Override
	public void run() {
		if (fragment.facilities==null || fragment.facilities.size() <= 0) {
			fragment.emptyText.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);

			// Setting title for the textview at center
			SpannableStringBuilder centerStr = new SpannableStringBuilder(" ");

			// Attach an image to the center
			ImageSpan centerSpan = new ImageSpan(fragment.getActivity(), R.drawable.nofacilities);
			// A span over 0..1 covers the whole one-character string, so the image replaces the
			// space and no text shows.
			centerStr.setSpan(centerSpan, 0, centerStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			fragment.emptyText.setText(centerStr);
		} else {
			fragment.emptyText.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
		}
	}
}
