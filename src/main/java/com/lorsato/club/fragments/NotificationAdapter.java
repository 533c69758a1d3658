/*
 * List adapter over the fragment's message items that also tracks which row positions are checked
 * during the action mode. Rows holding a GalleryItem are built by MessageRowBuilder, and any other
 * entry by EmptyRowBuilder. Each change to the checked map posts a runnable to the UI thread that
 * calls notifyDataSetChanged, so visible rows redraw with their new state.
 */
package com.lorsato.club.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.renderers.EmptyRowBuilder;
import com.lorsato.club.views.MessageRowBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {

    final NotificationListFragment fragment;
    /**
     * Maps an Integer row position to a Boolean; isChecked and the delete action both read it.
     */
    public HashMap checkedItems = new HashMap();
    private LayoutInflater inflater = null;
    private ArrayList items = new ArrayList();
    private MessageRowBuilder messageBuilder = null;
    private EmptyRowBuilder emptyBuilder = null;

    /**
     * Needs the fragment's activity and listView to exist, so it is constructed in onCreateView
     * after the list view is found.
     */
    public NotificationAdapter(NotificationListFragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.fragment.getActivity());
        messageBuilder = new MessageRowBuilder(fragment.getActivity(), fragment, fragment.listView, this);
        emptyBuilder = new EmptyRowBuilder(fragment.getActivity(), fragment, this);
    }

    public ArrayList getItems() {
        return items;
    }

    public void setChecked(final int position, final boolean isChecked) {
        checkedItems.put(position, isChecked);
        fragment.getActivity().runOnUiThread(new NotifyCheckedRunnable(this));
    }

    /**
     * The same list reference is handed to the message row builder, so both work from the list
     * that was just set.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        messageBuilder.setItems(this.items);
    }

    public boolean isChecked(int position) {
        // A position that is missing, or mapped to null, counts as unchecked.
        boolean result = false;

        if (checkedItems.containsKey(position)) {
            Boolean val = ((Boolean) checkedItems.get(position));
            result = val == null ? false : val.booleanValue();
        }
        return result;
    }

    public void clearChecked() {
        // A fresh map replaces the old one instead of the old one being emptied.
        checkedItems = new HashMap();
        fragment.getActivity().runOnUiThread(new NotifyClearedRunnable(this));
    }

    public void setUnchecked(final int position) {
        if (checkedItems.containsKey(position)) {
            checkedItems.remove(position);
        }
        fragment.getActivity().runOnUiThread(new NotifyUncheckedRunnable(this));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Each GalleryItem is stamped with its current position before it is returned; any other
        // type yields null, which getView uses to pick the empty row builder.
        Object entry = items.get(position);
        if (entry instanceof GalleryItem) {
            GalleryItem item = (GalleryItem) entry;
            item.setPosition(position);
            return item;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        Object item = getItem(position);
        if (item != null) {
            rowView = messageBuilder.buildRow(inflater, convertView, parent, (GalleryItem) item);
        } else {
            rowView = emptyBuilder.getView(inflater, convertView, parent);
            Log.d("Club", "Unknown Type Data");
        }

        Log.d("Club", "ListAdapter Position " + position + " Class Name = " + (item == null ? "null" : item.getClass().getSimpleName()));
        return rowView;
    }
}
