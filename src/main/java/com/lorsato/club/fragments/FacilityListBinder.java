/*
 * Binds the current facilities to the expandable list on the UI thread, making a new adapter each
 * time and expanding every group.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.expandablelistview.FacilityGroupData;
import com.lorsato.club.expandablelistview.GroupedListAdapter;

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
			FacilityGroupData inflator = new FacilityGroupData(fragment,fragment.facilities);
			GroupedListAdapter   groupListAdapter =new GroupedListAdapter(inflator);
			fragment.listView.setAdapter(groupListAdapter);
			// Expanding every group shows all facilities at once, so no group starts collapsed.
			for (int i = 0; i < groupListAdapter.getGroupCount(); i++) {
				fragment.listView.expandGroup(i);
			}
		}
	}
}
