/*
 * When the wall has no feed items, replaces its empty text with the nopost drawable, drawn by an
 * ImageSpan over a one-space string. A null list and an empty list are treated alike, and a
 * non-empty wall keeps its empty text.
 */
package com.lorsato.club.fragments;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorsato.ymcaclub.R;

class WallEmptyStateRunnable implements Runnable {
    final WallFragment wall;

    WallEmptyStateRunnable(WallFragment wall) {
        this.wall = wall;
    }

    @Override
	public void run() {
		if (wall.feedItems == null || wall.feedItems.size() <= 0) {
			SpannableStringBuilder emptyText = new SpannableStringBuilder(" ");
			ImageSpan imageSpan = new ImageSpan(wall.getActivity(), R.drawable.nopost);
			emptyText.setSpan(imageSpan, 0, emptyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			wall.setEmptyText(emptyText);
		}
	}
}
