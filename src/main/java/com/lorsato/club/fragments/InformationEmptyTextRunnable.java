/*
 * When there are no items, replaces the list's empty text with an image. It builds a one-space
 * string whose single character is covered by an ImageSpan of the noinformation drawable, so only
 * the picture shows. A null list and an empty list are treated alike.
 */
package com.lorsato.club.fragments;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.ymcaclub.R;

class InformationEmptyTextRunnable implements Runnable {
	final InformationFragment fragment;
	
	InformationEmptyTextRunnable(InformationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.items == null || fragment.items.size() <= 0) {
			Spannable spannable = new SpannableStringBuilder(" ");
			spannable.setSpan(new ImageSpan(fragment.getActivity(), R.drawable.noinformation), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			fragment.setEmptyText(spannable);
		}
	}
}
