/*
 * Runs on the owner's thread to push a downloaded list into MyArticlesFragment's adapter, then
 * tells the user when the list holds no post items.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

// Sets the downloaded posts on the list...
class PostsUpdater implements Runnable {
    final MyArticlesFragment owner;
    private final ArrayList articlesList;
    private final String direction;

    PostsUpdater(MyArticlesFragment fragment, ArrayList articles, String direction)
    {
        this.owner = fragment;
        this.articlesList = articles;
        this.direction = direction;
    }

    public void run() {
        boolean found = false;
        // Skips everything if there is no list or adapter, or the activity is finishing.
        if (articlesList != null && owner.articleSource != null && !owner.getActivity().isFinishing()) {
            owner.articleSource.setItems(articlesList);
            // Direction "0" attaches the adapter afresh; any other direction only notifies the
            // adapter already attached.
            if (direction.equalsIgnoreCase("0")) {
                owner.listView.setAdapter(owner.articleSource);
            } else {
                owner.articleSource.notifyDataSetChanged();
            }
            if (articlesList.size() > 0) {
                for (int i = 0; i < articlesList.size(); i++) {
                    Object object = articlesList.get(i);
                    if (object instanceof FeedItem) {
                        FeedItem articleItem = ((FeedItem)object);
                        // Items of type 10 or 11 count as posts...
                        if (articleItem != null && (articleItem.getType() == 10 || articleItem.getType() == 11)) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            // Shown when no FeedItem of type 10 or 11 exists, including when the list is empty.
            if (!found) {
                AppUtils.showPopup(owner.getActivity(), owner.popupText,
                        "No Your Post Available,\nPlease Write Your Post.", 10000);
            }
        }
    }
}
