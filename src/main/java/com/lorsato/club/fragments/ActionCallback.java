/*
 * Deletes the article at the position fixed at construction once the user confirms; results and
 * cancellations are ignored.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.utility.ResultCallback;

class ActionCallback implements ResultCallback {
    final MyArticlesFragment owner;
    private final int position;

    ActionCallback(MyArticlesFragment fragment, int pos)
    {
        this.owner = fragment;
        this.position = pos;
    }

    @Override
    public void onEmptyResult(Object obj) {
    }

    @Override
    public void onRequestDone(boolean success, Object obj) {
        // The success flag is not checked, so any confirmation triggers the delete.
        owner.deleteArticle(position);
    }

    @Override
    public void onRequestResult(boolean success, Object obj) {
    }
}
