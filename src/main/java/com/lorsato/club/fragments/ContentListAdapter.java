/*
 * Adapter for InformationFragment's list. Rows for ContentItem entries come from
 * ContentRowBuilder, and any other entry gets a row from EmptyRowBuilder. The items list is shared
 * with the fragment by reference through setItems.
 */
package com.lorsato.club.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.listrows.ContentRowBuilder;
import com.lorsato.club.renderers.EmptyRowBuilder;
import com.lorsato.club.model.ContentItem;

import java.util.ArrayList;

class ContentListAdapter extends BaseAdapter {
	private LayoutInflater 			inflater 				= null;
	private ArrayList<Object> 		items 					= new ArrayList<Object>();
	final InformationFragment fragment;
	private ContentRowBuilder contentRowBuilder = null;
	private EmptyRowBuilder emptyRowBuilder = null;
	
	public ContentListAdapter(InformationFragment fragment) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());
		contentRowBuilder = new ContentRowBuilder(this.fragment.getActivity(), this.fragment, this);
		emptyRowBuilder = new EmptyRowBuilder(this.fragment.getActivity(), this.fragment, this);
	}
	
	public void setItems(ArrayList<Object> items) {
		// Keeps the caller's list rather than a copy, so later changes to it appear on the next
		// redraw.
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Entries of any other type come back as null, which getView uses to pick the empty row.
		Object item = items.get(position);
		Object object = null;
		if ( item instanceof ContentItem ) {
			object = item;
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		Object obj = getItem(position);
		if ( obj != null ) {
			ContentItem item = (ContentItem) getItem(position);
			v = contentRowBuilder.buildView(inflater, convertView, parent, item);
		}
		else {
			// Entries that are not a ContentItem, including null ones, get the empty row.
			v = emptyRowBuilder.getView(inflater, convertView, parent);
			Log.d("Club", "Unknown Type Data");
		}
		Log.d("Club", "ListAdapter Position " + position + " Class Name = " + (obj != null ? obj.getClass().getSimpleName() : null));
		return v;
	}

}
