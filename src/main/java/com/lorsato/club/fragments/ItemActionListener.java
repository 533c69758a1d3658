/*
 * Turns a tapped row of an action dialog into an AppUtils.openArticleScreen call on the owner's
 * activity, using the chosen ListOption's value and title.
 */
package com.lorsato.club.fragments;

import android.content.DialogInterface;

import com.lorsato.club.model.Article;
import com.lorsato.club.model.ListOption;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

class ItemActionListener implements DialogInterface.OnClickListener {
    final MyArticlesFragment owner;
    private final ArrayList categoryOptions;

    ItemActionListener(MyArticlesFragment fragment, ArrayList categoryOptions)
    {
        this.owner = fragment;
        this.categoryOptions = categoryOptions;
    }

    // This method will be invoked when clicked on any item of selection list and determine which actions has performed...
    public void onClick(DialogInterface dialog, int which) {
        String actionType = "normal";
        // Always passes action type "normal", a null fourth argument and a new empty Article, so
        // the chosen action never gets a specific post.
        AppUtils.openArticleScreen(owner.getActivity(), actionType, ((ListOption)categoryOptions.get(which)).getValue(), ((ListOption)categoryOptions.get(which)).getTitle(), null, new Article());
    }
}
