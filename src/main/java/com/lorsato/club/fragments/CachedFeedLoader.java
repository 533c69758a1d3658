/*
 * Restores the wall feed off the UI thread from the serialized file that FeedTask writes after
 * each fetch that returns items, then asks the fragment to show it.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;

import java.util.ArrayList;

class CachedFeedLoader implements Runnable {
    final WallFragment wall;

    CachedFeedLoader(WallFragment wall) {
        this.wall = wall;
    }

    @Override
    public void run() {
        try {
            if (AppUtils.isExternalStorageAvailable()) {
                ObjectDeserializer deserializer = new ObjectDeserializer();
                wall.feedItems = (ArrayList<FeedItem>) deserializer
                        .readObject(AppUtils.getStorageFile(wall.getActivity(),
                                "wall.ser"));
            }
            // The fragment may have detached while the file was read, and both display calls need
            // its activity.
            if (wall.getActivity() != null) {
                if (wall.feedItems != null) {
                    wall.showFeedOnUi("0");
                }
                wall.showEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
