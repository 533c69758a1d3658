/*
 * Reads the facility list saved by the fetch task from the app's files directory on a worker
 * thread. It replaces the fragment's list with it, then posts the bind and empty-state updates.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.utility.ObjectDeserializer;

import java.io.File;
import java.util.ArrayList;

class CachedListLoader implements Runnable {
	final FacilityListFragment fragment;

	CachedListLoader(FacilityListFragment _fragment) {
		fragment=_fragment;
	}

	@Override
	public void run() {
		try {
			if (fragment.getActivity() != null) {
				ObjectDeserializer  deserializer = new ObjectDeserializer();
				File file = new File(fragment.getActivity().getFilesDir(), "facilitylist.ser");
				// A file that does not hold an ArrayList fails this cast; the catch below handles
				// that.
				fragment.facilities = (ArrayList) deserializer.readObject(file);
			}
			// Checked again because the activity may detach while the file is read.
			if(fragment.getActivity()!=null){
				if (fragment.facilities != null) {
					fragment.showFacilities();
				}
				// Runs even when the read gave null, so the empty state still appears.
				fragment.updateEmptyView();
			}
		} catch (Exception e) {
			// Read or cast failures are only logged, and the screen is left as it was.
			e.printStackTrace();
		}
	}
}
