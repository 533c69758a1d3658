package com.lorsato.club.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/** The adapter FloatingGroupExpandableListView is given: passes everything to its FacilityGroupData. */
public class GroupedListAdapter extends BaseExpandableListAdapter {
	private final FacilityGroupData data;

	public GroupedListAdapter(FacilityGroupData data) {
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.getGroupCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.getGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.getChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return data.getGroupId(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return data.getChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return data.hasStableIds();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return data.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return data.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return data.isChildSelectable(groupPosition, childPosition);
	}
}
