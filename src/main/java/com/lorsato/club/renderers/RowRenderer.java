package com.lorsato.club.renderers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.R;

/** Base of the feed row renderers; its static helpers are shared by all row builders. */
public abstract class RowRenderer {
	final Activity activity;
	final Fragment fragment;

	RowRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/** Reuses convertView only when it was inflated from the same layout (its tag). */
	public static View view(LayoutInflater inflater, View convertView, ViewGroup parent, int layout) {
		if (convertView != null && Integer.valueOf(layout).equals(convertView.getTag()))
			return convertView;
		View row = inflater.inflate(layout, parent, false);
		row.setTag(layout);
		return row;
	}

	/** Sets the text of a row's TextView, hiding it when the text is empty. */
	public static TextView text(View row, int id, CharSequence value) {
		TextView view = (TextView) row.findViewById(id);
		view.setTypeface(FontUtils.getTypeface(row.getResources(), "Roboto_Regular.ttf"));
		view.setText(value);
		view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
		return view;
	}

	/** Loads a row's NetworkImageView through the cache-dir Volley loader, hiding it without a url. */
	public static NetworkImageView image(View row, int id, String url) {
		NetworkImageView view = (NetworkImageView) row.findViewById(id);
		boolean empty = TextUtils.isEmpty(url);
		view.setDefaultImageResId(R.drawable.ic_imageloading);
		view.setErrorImageResId(R.drawable.ic_imagecancel_error);
		view.setVisibility(empty ? View.GONE : View.VISIBLE);
		view.setImageUrl(empty ? null : url, VolleySingletonCacheDir.getInstance(row.getContext()).getImageLoader());
		return view;
	}
}
