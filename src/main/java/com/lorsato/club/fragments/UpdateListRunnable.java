/*
 * Hands InformationFragment's current items to its adapter and re-attaches the adapter so the
 * ListView redraws; this is skipped when items is null or the activity is finishing.
 */
package com.lorsato.club.fragments;

class UpdateListRunnable implements Runnable {
	final InformationFragment fragment;
	
	UpdateListRunnable(InformationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.items != null && !fragment.getActivity().isFinishing()) {
			fragment.adapter.setItems(fragment.items);
			fragment.listView.setAdapter(fragment.adapter);
		}

	}
}
