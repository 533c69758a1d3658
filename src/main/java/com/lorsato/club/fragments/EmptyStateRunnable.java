/*
 * Builds the list's empty-state text as a single space that carries an image, and gives it to the
 * owning fragment on the UI thread. With checkExisting set, it does nothing when the adapter
 * already holds items.
 */
package com.lorsato.club.fragments;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

class EmptyStateRunnable implements Runnable {
	
	final MyArticlesFragment owner;
	
	private final boolean checkExisting;

	EmptyStateRunnable(MyArticlesFragment owner, boolean checkExisting) {
		this.owner = owner;
		this.checkExisting = checkExisting;
	}
	
	@Override
	public void run() {
		
		if(checkExisting){
			
			ArrayList alreadyHave = owner.articleSource.getItems();
			
			if(alreadyHave!=null && alreadyHave.size()>0){
				
				return;
			}
		}
		
		// The one-character string gives the ImageSpan a range to cover, so the drawable appears
		// in place of text.
		SpannableStringBuilder emptyText = new SpannableStringBuilder(" ");
		
		emptyText.setSpan(new ImageSpan(owner.getActivity(), R.drawable.nomypost), 0, emptyText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		owner.setEmptyText(emptyText);
	}
}
