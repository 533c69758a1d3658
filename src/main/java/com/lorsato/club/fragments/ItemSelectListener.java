/*
 * Maps the tapped row of a choice dialog to the ListOption at the same index and filters the
 * owner's articles by that option's value.
 */
package com.lorsato.club.fragments;

import android.content.DialogInterface;

import com.lorsato.club.model.ListOption;

import java.util.ArrayList;

class ItemSelectListener implements DialogInterface.OnClickListener {
    final MyArticlesFragment owner;
    private final ArrayList filterOptions;

    ItemSelectListener(MyArticlesFragment fragment, ArrayList filterOptions)
    {
        this.owner = fragment;
        this.filterOptions = filterOptions;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The index is only valid if filterOptions is in the same order as the dialog's rows.
        owner.filterArticles(((ListOption)filterOptions.get(which)).getValue());
    }
}
