package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.ymcaclub.R;

/** Blank row for entries of unknown type; reuses convertView only if it is a blank row too. */
public class EmptyRowBuilder extends RowRenderer {
	public EmptyRowBuilder(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		return view(inflater, convertView, parent, R.layout.row_empty);
	}
}
