/*
 * Binds the current facilities to the expandable list on the UI thread, making a new adapter each
 * time and expanding every group.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.expandablelistview.FacilityGroupAdapter;
import com.lorsato.club.expandablelistview.WrapperExpandableListAdapter;

class FacilityListBinder implements Runnable {
	final FacilityListFragment fragment;

	FacilityListBinder(FacilityListFragment _fragment) {
		fragment=_fragment;
	}

	@Override
	public void run() {
		// Skipped when there is no list or the activity is finishing; the adapter is then left
		// unchanged.
		if (fragment.facilities != null && !fragment.getActivity().isFinishing()) {
			FacilityGroupAdapter facilityAdapter = new FacilityGroupAdapter(fragment,fragment.facilities);
			WrapperExpandableListAdapter   wrapperAdapter =new WrapperExpandableListAdapter(facilityAdapter);
			fragment.listView.setAdapter(wrapperAdapter);
			// Expanding every group shows all facilities at once, so no group starts collapsed.
			for (int i = 0; i < wrapperAdapter.getGroupCount(); i++) {
				fragment.listView.expandGroup(i);
			}
		}
	}
}
