/*
 * Receives three broadcast actions and routes each to the tab fragment at a fixed TabManager
 * position: 0 for the wall, 1 for events and 3 for messages. The fragment method is called only
 * when that page has registered an instance of the expected type; otherwise the call is skipped.
 */
package com.lorsato.ymcaclub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorsato.club.fragments.EventsFragment;
import com.lorsato.club.fragments.NotificationListFragment;
import com.lorsato.club.fragments.WallFragment;
import com.lorsato.club.utility.AppUtils;

/** Passes the wall, event and message refresh broadcasts on to HomeScreen's tab fragments. */
class RefreshReceiver extends BroadcastReceiver {

	private final HomeScreen home;

	RefreshReceiver(HomeScreen home) {
		this.home = home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		TabManager tabManager = home.getTabManager();
		Fragment fragment;
		if ("Wall_notifyDataSetChanged".equals(action)) {
			// A null manager or an unregistered page yields null, which fails the instanceof test
			// below.
			fragment = tabManager != null ? tabManager.getFragment(0) : null;
			if (fragment instanceof WallFragment) {
				((WallFragment) fragment).onNotifyDataSetChanged();
			}
		} else if ("Event_notifyDataSetChanged".equals(action)) {
			fragment = tabManager != null ? tabManager.getFragment(1) : null;
			if (fragment instanceof EventsFragment) {
				((EventsFragment) fragment).onNotifyDataSetChanged();
			}
		} else if ("Notification_TabRefresh".equals(action)) {
			// The badge update after this block runs even when the messages page has no registered
			// fragment.
			fragment = tabManager != null ? tabManager.getFragment(3) : null;
			if (fragment instanceof NotificationListFragment) {
				((NotificationListFragment) fragment).onTabReselected();
			}
			AppUtils.updateBadge(home, HomeScreen.messageCountView); // badge only: a push's notification stays while Home is paused
		}
	}
}
