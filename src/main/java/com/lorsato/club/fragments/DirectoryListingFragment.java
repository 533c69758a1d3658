/*
 * Shows a scrollable text list and lends it to the host screen. onCreateView creates a fresh
 * SelectionView and stores it in the screen's selectionView field so the screen can append to it;
 * onDestroyView clears that field again. Each new view replaces the previous SelectionView, so
 * lines appended to an earlier view are not carried over.
 */
package com.lorsato.club.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsato.ymcaclub.DirectoryListingScreen;

/** Content of DirectoryListingScreen: the list of drawer entries picked so far, shown through screen.selectionView. */
public class DirectoryListingFragment extends Fragment
{
	/** A TextView that lists the picked entries, one a line. */
	public static class SelectionView extends TextView
	{
		public SelectionView(Context context)
		{
			super(context);
			setPadding(32, 32, 32, 32);
			setHint("Pick an entry from the drawer.");
		}

		public void addSelection(String text)
		{
			// A newline is added only when text already exists, so "A" then "B" gives "A\nB" with
			// no leading blank line.
			append((length() > 0 ? "\n" : "") + text);
		}
	}

	private SelectionView selection = null;

	public static DirectoryListingFragment newInstance(Bundle bundle)
	{
		DirectoryListingFragment fragment = new DirectoryListingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		selection = new SelectionView(getActivity());
		ScrollView view = new ScrollView(getActivity());
		view.addView(selection);
		// In any other activity the view is shown but published nowhere.
		if (getActivity() instanceof DirectoryListingScreen)
			((DirectoryListingScreen) getActivity()).selectionView = selection;
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared only while the field still points at this fragment's view, so a newer view set
		// in the meantime is kept.
		if (getActivity() instanceof DirectoryListingScreen && ((DirectoryListingScreen) getActivity()).selectionView == selection)
			((DirectoryListingScreen) getActivity()).selectionView = null;
	}
}
