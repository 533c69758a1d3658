/*
 * Turns a flat, untyped list of facilities into the groups and children of an expandable list. The
 * constructor does all the grouping once: groups and children are parallel lists, children at
 * index i holding, in list order, the facilities of the group name at index i. Rows are inflated
 * or reused through RowRenderer, and tapping a child row starts FacilityDetailScreen with that
 * facility's id and name in the "extra_Bundle" extra.
 */
package com.lorsato.club.expandablelistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lorsato.club.fragments.FacilityListFragment;
import com.lorsato.club.model.Facility;
import com.lorsato.club.renderers.RowRenderer;
import com.lorsato.ymcaclub.FacilityDetailScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

/** Facilities grouped by Facility.getGroup() in first-seen order; a facility tap opens its detail. */
public class FacilityGroupAdapter extends BaseExpandableListAdapter {
	private final Activity activity;
	private final ArrayList<String> groups = new ArrayList<String>();
	private final ArrayList<ArrayList<Facility>> children = new ArrayList<ArrayList<Facility>>();

	public FacilityGroupAdapter(FacilityListFragment fragment, ArrayList facilities) {
		// Read once here, so the fragment must already be attached when the adapter is built.
		activity = fragment.getActivity();
		for (Object object : facilities) {
			// Entries that are not Facility objects, null included, are skipped.
			if (!(object instanceof Facility))
				continue;
			Facility facility = (Facility) object;
			// A null group name joins the "" group, together with facilities whose group is empty.
			String group = facility.getGroup() == null ? "" : facility.getGroup();
			if (!groups.contains(group)) {
				groups.add(group);
				children.add(new ArrayList<Facility>());
			}
			// For facilities in groups A, B, A this gives groups [A, B] and children [[1st, 3rd],
			// [2nd]]; indexOf scans the list, so cost grows with facilities × groups.
			children.get(groups.indexOf(group)).add(facility);
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = RowRenderer.view(LayoutInflater.from(activity), convertView, parent, R.layout.row_facility_group);
		RowRenderer.text(row, R.id.rw_title, groups.get(groupPosition));
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View row = RowRenderer.view(LayoutInflater.from(activity), convertView, parent, R.layout.row_facility_child);
		final Facility facility = children.get(groupPosition).get(childPosition);
		RowRenderer.text(row, R.id.rw_title, facility.getName());
		// The listener is set each time a row is bound, so a reused row opens the facility it
		// shows now.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("extra_FacilityId", facility.getId());
				bundle.putString("extra_FacilityName", facility.getName());
				activity.startActivity(new Intent(activity, FacilityDetailScreen.class).putExtra("extra_Bundle", bundle));
			}
		});
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
