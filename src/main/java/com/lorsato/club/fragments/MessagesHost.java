/*
 * Shows a member's messages one per page in a ViewPager. refresh(true) fills the pages from the
 * bundle; later refreshes reload them from the database and stay on the same message. The adapter
 * reports each shown page to markRead, which updates the database and broadcasts a tab refresh. A
 * page's options button calls onClick, which offers Share and Delete; selectOption acts on their
 * values. A receiver is registered only between onResume and onPause, and onAdShown reloads the
 * pages on the UI thread.
 */
package com.lorsato.club.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.database.DatabaseHelper;
import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.model.ListOption;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.ClubApp;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message detail: a pager of the messages in the bundle ("extra_Data" ArrayList of GalleryItem,
 * "extra_Position" the one to show), each marked read when shown, with Share/Delete options.
 */
public class MessagesHost extends Fragment implements View.OnClickListener
{
	/** Sent (with setPackage) after a push message is stored, so an open detail screen reloads. */
	public static final String ACTION_NEW_MESSAGE = "Notification_AdShow";

	SharedPreferences prefs = null;
	ViewPager viewPager = null;
	MessagesPagerAdapter pagerAdapter = null;
	private AdShowReceiver adShowReceiver = null;

	public static MessagesHost newInstance(Bundle bundle)
	{
		MessagesHost host = new MessagesHost();
		host.setArguments(bundle);
		return host;
	}

	private DatabaseHelper dbHelper()
	{
		return ((ClubApp) getActivity().getApplicationContext()).getDbHelper(getActivity().getApplicationContext());
	}

	private SQLiteDatabase database()
	{
		return ((ClubApp) getActivity().getApplicationContext()).getDatabase(getActivity().getApplicationContext());
	}

	/**
	 * Returns null when there are no pages, otherwise the item at the pager's current index.
	 */
	private GalleryItem current()
	{
		List pages = pagerAdapter.getPages();
		return pages.isEmpty() ? null : (GalleryItem) pages.get(viewPager.getCurrentItem());
	}

	/** first: the pages from the arguments; otherwise the member's messages from the database, staying on the current one. */
	void refresh(boolean first)
	{
		// Returns early before onCreateView has built the adapter, or once the fragment is
		// detached, because the database helpers and the pager both need these.
		if (getActivity() == null || pagerAdapter == null)
			return;
		Bundle args = getArguments();
		List pages;
		int position = 0;
		// The arguments are read only on the first fill, so later reloads show deletions and new
		// pushes taken from the database.
		if (first && args != null && args.getSerializable("extra_Data") != null)
		{
			pages = (List) args.getSerializable("extra_Data");
			position = args.getInt("extra_Position", 0);
		}
		else
		{
			// The shown message is captured before setPages replaces the list so its id can be
			// found again. For example, if that id now sits at index 3, the pager moves to 3; if
			// the id is gone, position stays 0.
			GalleryItem shown = current();
			pages = dbHelper().getMessages(database(), AppUtils.getUserId(prefs));
			for (int i = 0; shown != null && i < pages.size(); i++)
				if (((GalleryItem) pages.get(i)).getId() == shown.getId())
					position = i;
		}
		pagerAdapter.setPages(pages);
		viewPager.setCurrentItem(position, false);
	}

	void markRead(GalleryItem item)
	{
		// Only unread items touch the database and broadcast, so paging over messages that are
		// already read does no work.
		if (item != null && !item.isRead() && getActivity() != null)
		{
			// Also flags the in-memory item, so the page list agrees with the database without a
			// reload.
			item.setRead(true);
			dbHelper().markMessageRead(database(), item.getId(), AppUtils.getUserId(prefs));
			notifyMessagesChanged();
		}
	}

	private void notifyMessagesChanged()
	{
		// setPackage limits delivery to this app's receivers.
		getActivity().sendBroadcast(new Intent("Notification_TabRefresh").setPackage(getActivity().getPackageName()));
	}

	void selectOption(ListOption option)
	{
		GalleryItem item = current();
		if (item == null)
			return;
		// Value 1 is Share and 2 is Delete, matching the options built in onClick.
		if (option.getValue() == 1)
			AppUtils.shareText(getActivity(), item.getTitle() + "\n" + item.getMessage(), "Share");
		else if (option.getValue() == 2)
		{
			dbHelper().deleteMessage(database(), item.getId(), AppUtils.getUserId(prefs));
			AppUtils.showToast(getActivity(), "Message Deleted Successfully.", Toast.LENGTH_SHORT, Gravity.TOP, getResources().getDimension(R.dimen.yOffset));
			notifyMessagesChanged();
			// Edits the adapter's live list directly. getItemPosition returns POSITION_NONE, so
			// notifyDataSetChanged rebuilds every page. Deleting the last message finishes the
			// activity.
			pagerAdapter.getPages().remove(item);
			if (pagerAdapter.getPages().isEmpty())
				getActivity().finish();
			else
				pagerAdapter.notifyDataSetChanged();
		}
	}

	void onAdShown()
	{
		// Skips when detached; the reload runs on the UI thread because it changes the pager.
		if (getActivity() != null)
			getActivity().runOnUiThread(new RefreshRunnable(this));
	}

	@Override
	public void onClick(View view)
	{
		ArrayList options = new ArrayList();
		String[] labels = { "Share", "Delete" };
		int[] icons = { android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_delete };
		for (int i = 0; i < labels.length; i++)
		{
			ListOption option = new ListOption();
			option.setTitle(labels[i]);
			option.setIconRes(icons[i]);
			// Values and ids start at 1, so the index 0 entry (Share) carries value 1.
			option.setValue(i + 1);
			option.setId(i + 1);
			options.add(option);
		}
		new AlertDialog.Builder(getActivity()).setTitle(FontUtils.applyFont(getActivity(), "Message Options", "Roboto_Medium.ttf"))
				.setAdapter(new TypedItemAdapter(this, getActivity(), options), new ItemClickListener(this, options)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		ScreenTracker.trackScreen("Message Detail Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		viewPager = new ViewPager(getActivity());
		pagerAdapter = new MessagesPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PagerChangeListener(this));
		// Must follow setAdapter, because refresh returns early while pagerAdapter is null.
		refresh(true);
		return viewPager;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A new receiver is registered on each resume, and onPause unregisters and clears it, so
		// registrations stay paired.
		adShowReceiver = new AdShowReceiver(this);
		getActivity().registerReceiver(adShowReceiver, new IntentFilter(ACTION_NEW_MESSAGE));
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (adShowReceiver != null)
			getActivity().unregisterReceiver(adShowReceiver);
		adShowReceiver = null;
	}
}
