/*
 * Hands a new article list to the fragment's adapter on the UI thread and refreshes the list.
 */
package com.lorsato.club.fragments;

import java.util.ArrayList;

class AdapterUpdateRunnable implements Runnable {

  final PostListFragment fragment;
  private final ArrayList articles;
  private final String mode;

  AdapterUpdateRunnable(PostListFragment fragment, ArrayList items, String direction) {
    this.fragment = fragment;
    this.articles = items;
    this.mode = direction;
  }

  @Override
  public void run() {
    // Nothing is applied once the activity is finishing. Mode "0" sets the adapter on the list,
    // which rebuilds it; other modes only notify the adapter of the change.
    if (articles != null && fragment.adapter != null && !fragment.getActivity().isFinishing()) {
      fragment.adapter.setItems(articles);
      if (mode.equalsIgnoreCase("0")) {
        fragment.listView.setAdapter(fragment.adapter);
      } else {
        fragment.adapter.notifyDataSetChanged();
      }
    }
  }

}
