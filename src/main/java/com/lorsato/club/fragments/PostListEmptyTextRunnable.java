/*
 * Sets the list's empty view to an image when the feed has nothing to show, run on the UI thread
 * by setEmptyState.
 */
package com.lorsato.club.fragments;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

class PostListEmptyTextRunnable implements Runnable {

  final PostListFragment fragment;
  private final boolean checkExisting;

  PostListEmptyTextRunnable(PostListFragment fragment, boolean checkExisting) {
    this.fragment = fragment;
    this.checkExisting = checkExisting;
  }

  @Override
  public void run() {
    // With checkExisting set, a non-empty adapter keeps its current state untouched.
    if (checkExisting) {
      ArrayList items = fragment.adapter.getItems();
      if (items != null && items.size() > 0) {
        return;
      }
    }
    // A one-character span carries the ImageSpan, so the empty text shows the drawable in place of
    // words.
    final SpannableStringBuilder empty = new SpannableStringBuilder(" ");
    ImageSpan img = new ImageSpan(fragment.getActivity(), R.drawable.nomypost);
    empty.setSpan(img, 0, empty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    fragment.setEmptyText(empty);
  }
}
