package com.lorsato.club.fragments;

class FeedListUpdateRunnable implements Runnable {
    final WallFragment wall;
    private final String feedType;

    FeedListUpdateRunnable(WallFragment wall, String diraction) {
        this.wall = wall;
        this.feedType = diraction;
    }

    @Override
	public void run() {
		if (wall.feedItems != null && wall.adapter != null && !wall.getActivity().isFinishing()) {
            wall.adapter.setItems(wall.feedItems);
			if (feedType.equalsIgnoreCase("0")) {
                wall.listView.setAdapter(wall.adapter);
			} else {
                wall.adapter.notifyDataSetChanged();
			}
		}
	}
}
