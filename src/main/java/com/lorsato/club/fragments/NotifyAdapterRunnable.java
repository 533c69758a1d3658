/*
 * Runs on the UI thread to make the wall adapter redraw its current items.
 */
package com.lorsato.club.fragments;

class NotifyAdapterRunnable implements Runnable {
    final WallFragment wall;

    NotifyAdapterRunnable(WallFragment wall) {
        this.wall = wall;
    }

    @Override
	public void run() {
    	  wall.adapter.notifyDataSetChanged();
    }
}
