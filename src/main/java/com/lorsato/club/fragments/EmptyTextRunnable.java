/*
 * Runs on the UI thread and sets the no-messages image as the list's empty text whenever the
 * fragment's items are null or empty.
 */
package com.lorsato.club.fragments;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lorsato.ymcaclub.R;

class EmptyTextRunnable implements Runnable
{
	final NotificationListFragment fragment;

	EmptyTextRunnable(NotificationListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		if (fragment.items == null || fragment.items.size() <= 0)
		{
			// A single space is the placeholder character; the ImageSpan covers it, so the
			// drawable is drawn in its place.
			SpannableStringBuilder emptyText = new SpannableStringBuilder(" ");
			emptyText.setSpan(new ImageSpan(fragment.getActivity(), R.drawable.nomessages), 0, emptyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			fragment.setEmptyText(emptyText);
		}
	}
}
