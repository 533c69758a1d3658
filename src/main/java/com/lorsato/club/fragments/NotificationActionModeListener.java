/*
 * Drives the contextual action mode for the message list. It keeps a running count of checked rows
 * for the title, mirrors each check change into the adapter's checkedItems map, and handles
 * select-all and delete. Delete takes the checked positions from the adapter and removes each
 * matching message from the database for the current user. It then clears all selection state,
 * ends the mode and starts a reload of the list. onCreateActionMode inflates the menu and resets
 * the count before any item is clicked.
 */
package com.lorsato.club.fragments;

import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.ClubApp;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;

class NotificationActionModeListener implements AbsListView.MultiChoiceModeListener
{

	final NotificationListFragment fragment;

	/**
	 * Number of checked rows shown in the title; onItemCheckedStateChanged raises and lowers it,
	 * and it is reset to zero whenever the selection is cleared.
	 */
	private int selectedCount;

	NotificationActionModeListener(NotificationListFragment fragment)
	{
		this.fragment = fragment;
		selectedCount = 0;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menuitem_selectall:
				selectedCount = 0;
				// setItemChecked reports each change back through onItemCheckedStateChanged, which
				// adds to the count and marks the row in the adapter.
				for (int i = 0; i < fragment.adapter.getItems().size(); i++)
				{
					fragment.listView.setItemChecked(i, true);
				}
				AppUtils.showToast(fragment.getActivity(), "" + fragment.adapter.getItems().size() + " Messages Selected.", Toast.LENGTH_SHORT, Gravity.TOP, fragment.getResources().getDimension(R.dimen.yOffset));
				break;

			case R.id.menuitem_delete:
				// Keys are the row positions stored by setChecked; setUnchecked removes unchecked
				// rows, so only checked positions remain, and each one indexes the adapter's
				// current items.
				Object[] checkedPositions = fragment.adapter.checkedItems.keySet().toArray();

				if (checkedPositions != null)
				{
					int size = checkedPositions.length;
					// Deletion is scoped per user, using the id read from the fragment's
					// preferences.
					int uid = AppUtils.getUserId(fragment.prefs);
					Object galleryItem;

					for (int i = 0; i < size; i++)
					{
						galleryItem = fragment.adapter.getItems().get((Integer) checkedPositions[i]);

						// An entry that is not a message (or null) at that position is skipped.
						if (galleryItem instanceof GalleryItem)
						{
							((ClubApp) fragment.getActivity().getApplicationContext()).getDbHelper(fragment.getActivity().getApplicationContext()).deleteMessage(((ClubApp) fragment.getActivity().getApplicationContext()).getDatabase(fragment.getActivity().getApplicationContext()), ((GalleryItem) galleryItem).getId(), uid);
						}
					}
					// Selection is cleared in both the list and the adapter before the mode ends;
					// onDestroyActionMode then clears it once more.
					selectedCount = 0;
					fragment.listView.clearChoices();
					fragment.adapter.clearChecked();
					mode.finish();
					// The reload runs in the background and replaces the items; the toast counts
					// the checked keys, so 3 checked rows report "3 Messages Deleted
					// Successfully."
					fragment.startLoading();
					AppUtils.showToast(fragment.getActivity(), "" + checkedPositions.length + " Messages Deleted Successfully.", Toast.LENGTH_SHORT, Gravity.TOP, fragment.getResources().getDimension(R.dimen.yOffset));

					// The message badge is refreshed only when the host activity is a HomeScreen.
					if (fragment.getActivity() instanceof HomeScreen)
					{
						((HomeScreen) fragment.getActivity()).updateMessageBadge();
					}
				}
				break;
		}

		// Returns false for every item, handled or not.
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		selectedCount = 0;
		// Each title is set twice: the condensed title as a plain string, and the full title with
		// Roboto_Regular applied through FontUtils.
		fragment.getActivity().getMenuInflater().inflate(R.menu.contextual_menu, menu);
		MenuItem delete = menu.findItem(R.id.menuitem_delete);
		delete.setTitleCondensed(fragment.getString(R.string.delete));
		delete.setTitle(FontUtils.applyFont(fragment.getActivity(), fragment.getString(R.string.delete), "Roboto_Regular.ttf"));
		MenuItem more = menu.findItem(R.id.menuitem_more);
		more.setTitleCondensed(fragment.getString(R.string.more));
		more.setTitle(FontUtils.applyFont(fragment.getActivity(), fragment.getString(R.string.more), "Roboto_Regular.ttf"));
		MenuItem selectAll = menu.findItem(R.id.menuitem_selectall);
		selectAll.setTitleCondensed(fragment.getString(R.string.select_all));
		selectAll.setTitle(FontUtils.applyFont(fragment.getActivity(), fragment.getString(R.string.select_all), "Roboto_Regular.ttf"));
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Runs however the mode ends, including after a delete, so list choices and adapter marks
		// are always cleared.
		selectedCount = 0;
		fragment.listView.clearChoices();
		fragment.adapter.clearChecked();
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
	{
		if (checked)
		{
			selectedCount++;
			fragment.adapter.setChecked(position, checked);
		} else
		{
			selectedCount--;
			fragment.adapter.setUnchecked(position);
		}
		// The title is rebuilt on every change; for example, checking three rows and then
		// unchecking one shows "2 Selected".
		mode.setTitle(FontUtils.applyFont(fragment.getActivity(), "" + selectedCount + " Selected", "Roboto_Regular.ttf"));
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false tells the framework the menu was not changed.
		return false;
	}
}
