/*
 * Passes the ListOption at the tapped index of a dialog to MessagesHost.selectOption, so the
 * actions list must match the dialog's row order.
 */
package com.lorsato.club.fragments;

import android.content.DialogInterface;

import com.lorsato.club.model.ListOption;

import java.util.ArrayList;

class ItemClickListener implements DialogInterface.OnClickListener {
    final MessagesHost owner;
    private final ArrayList actions;

    ItemClickListener(MessagesHost fragment, ArrayList actions)
    {
        this.owner = fragment;
        this.actions = actions;
    }

    public void onClick(DialogInterface dialog, int which) {
        ListOption option = (ListOption)actions.get(which);
        owner.selectOption(option);
    }
}
