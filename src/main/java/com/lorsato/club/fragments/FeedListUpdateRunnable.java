/*
 * Runs on the UI thread to hand the fragment's current feed list to the adapter, rebinding the
 * list view on an initial load ("0") and only notifying the adapter otherwise.
 */
package com.lorsato.club.fragments;

class FeedListUpdateRunnable implements Runnable {
    final WallFragment wall;
    private final String direction;

    FeedListUpdateRunnable(WallFragment wall, String direction) {
        this.wall = wall;
        this.direction = direction;
    }

    @Override
	public void run() {
		if (wall.feedItems != null && wall.adapter != null && !wall.getActivity().isFinishing()) {
            wall.adapter.setItems(wall.feedItems);
			if (direction.equalsIgnoreCase("0")) {
                wall.listView.setAdapter(wall.adapter);
			} else {
                wall.adapter.notifyDataSetChanged();
			}
		}
	}
}
