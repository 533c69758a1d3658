/*
 * Reads the list cached in contentlist.ser on a background thread and replaces
 * InformationFragment's items with it. If the fragment still has an activity, it posts a list
 * update and an empty check to the UI thread. Any read failure is printed and ignored.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ObjectDeserializer;

import java.util.ArrayList;

class LoadCacheRunnable implements Runnable {
	final InformationFragment fragment;

	LoadCacheRunnable(InformationFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			if (AppUtils.isExternalStorageAvailable()) {
				fragment.items = (ArrayList<Object>) new ObjectDeserializer().readObject(AppUtils.getStorageFile(fragment.getActivity(), "contentlist.ser"));
			}

			if (fragment.getActivity() != null) {
				if (fragment.items != null) {
					fragment.postUpdateList();
				}
				fragment.postEmptyCheck();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
