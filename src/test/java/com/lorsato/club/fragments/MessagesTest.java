/*
 * Tests push messaging end to end. HomeScreen registers the device once per app version, a pushed
 * message is stored in the app's SQLite database, and it raises a notification and refresh
 * broadcasts. The Messages tab (tab index 3) lists one member's messages newest first with an
 * unread badge, lets rows be multi-selected and deleted, and opens a detail pager with Share and
 * Delete options. Messages are either seeded straight into the database through DatabaseHelper
 * with store, or sent by the test server and delivered with push. push waits for the registration
 * preference first, so registration must already have started when it is called. titles reads the
 * database back for one member id.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorsato.club.database.DatabaseHelper;
import com.lorsato.club.gcm.GcmRegistrar;
import com.lorsato.club.model.GalleryItem;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.ClubApp;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.NotificationDetailScreen;
import com.lorsato.ymcaclub.R;

public class MessagesTest extends AppTest {
	private DatabaseHelper dbHelper() {
		// Both helpers go through ClubApp, so the test reads and writes the same database the
		// screens use.
		return ((ClubApp) app).getDbHelper(app);
	}

	private SQLiteDatabase database() {
		return ((ClubApp) app).getDatabase(app);
	}

	private List<String> titles(int uid) {
		List<String> titles = new ArrayList<String>();
		// Titles in the order getMessages returns them for that member id.
		for (GalleryItem item : dbHelper().getMessages(database(), uid)) titles.add(item.getTitle());
		return titles;
	}

	/** Once registered (as HomeScreen does on start), has the stub server push each title and the GCM stand-in deliver it. */
	private void push(String... titles) throws Exception {
		// Delivery needs a registered device, and the saved registration version is the sign that
		// registration has finished.
		waitUntil(() -> !prefs().getString("sp_gcm_register_appversion", "").isEmpty());
		for (String title : titles) {
			// The body is the title followed by " text", which is what the detail screen is later
			// checked against.
			server.push(title, title + " text", "wall");
			// Exactly one pending message must be delivered for each push.
			assertEquals(1, GoogleCloudMessaging.deliverPending(app));
			idle();
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** HomeScreen on the Messages tab, its list loaded with n rows. */
	private NotificationListFragment messagesTab(int n) throws Exception {
		HomeScreen home = start(HomeScreen.class, new Intent(app, HomeScreen.class));
		((View) home.getSupportActionBar().getTabAt(3).getCustomView().getParent()).performClick();
		NotificationListFragment tab = (NotificationListFragment) home.getTabManager().getFragment(3);
		// Waits for the row count and for loadTask to clear, so the list has fully settled.
		waitUntil(() -> tab.listView.getAdapter() != null && tab.listView.getAdapter().getCount() == n && tab.loadTask == null);
		return tab;
	}

	private void store(int uid, String... titles) {
		// The timestamp grows with the title's position, so the last title given is the newest.
		for (int i = 0; i < titles.length; i++) dbHelper().insertMessage(database(), uid, titles[i], "text", "2024-05-0" + (i + 1) + "T10:00:00", 0);
	}

	private static View row(ListView list, int position) {
		// A freshly inflated view each call; clicks act on that view, not on a child the list is
		// showing.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void homeRegistersTheDeviceOnceForItsVersion() throws Exception {
		start(HomeScreen.class, new Intent(app, HomeScreen.class));
		// Registration saves the app version it registered for.
		waitUntil(() -> "1.0".equals(prefs().getString("sp_gcm_register_appversion", "")));
		Map<String, String> device = server.devices.get("test-device");
		assertEquals("1.0", device.get("AppVersion"));

		// Cleared so that any second registration would show up as a new entry.
		server.devices.clear();
		WallFragment wall = (WallFragment) start(HomeScreen.class, new Intent(app, HomeScreen.class)).getTabManager().getFragment(0);
		waitUntil(() -> wall.feedTask == null); // the wall's first load, started after registration would be
		// Same app version as already saved, so the second start does not register again.
		assertTrue(server.devices.isEmpty());
	}

	@Test
	public void pushIsStoredAndItsNotificationOpensTheMessageThenBackGoesHome() throws Exception {
		loginAsDemo();
		// Registers directly, without starting HomeScreen.
		GcmRegistrar.register(app);
		push("Pool closed");
		// Stored for member 1, the member loginAsDemo logs in as.
		assertEquals(Arrays.asList("Pool closed"), titles(1));
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
		// The push announces itself to the Messages tab and to the wall.
		assertTrue(sent.containsAll(Arrays.asList("Notification_TabRefresh", "Wall_notifyDataSetChanged")));

		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		// The notification's intent carries an action that begins with PushNotification.
		assertTrue(open.getAction().startsWith("PushNotification"));
		NotificationDetailScreen detail = start(NotificationDetailScreen.class, open);
		assertEquals("Pool closed text", ((TextView) detail.findViewById(R.id.txt_message_body)).getText().toString());
		// Opening the message marks it read.
		assertEquals(0, dbHelper().getUnreadCount(database(), 1));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from a message opened through a notification leads to HomeScreen.
		assertTrue(next(detail) instanceof HomeScreen);
	}

	@Test
	public void messagesTabListsTheMembersMessagesNewestFirstWithTheUnreadBadge() throws Exception {
		loginAsDemo();
		// A message for another member must not count toward this member's badge.
		store(2, "Someone else's");
		// A controller, so the test can drive the activity through pause, stop and restart.
		ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, new Intent(app, HomeScreen.class)).setup();
		HomeScreen home = controller.get();
		TextView badge = (TextView) home.getSupportActionBar().getTabAt(3).getCustomView().findViewById(R.id.txt_tabcount);
		assertEquals(View.GONE, badge.getVisibility());
		// Stopped, so the pushes below arrive while the screen is in the background.
		controller.pause().stop();
		push("Pool closed", "Gala night");
		// Two pushes give a badge of 2; member 2's message is left out.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Two pushes leave one notification, not two.
		assertEquals(1, notifications().size());
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(3, open.getIntExtra("tab_index", -1));

		// Delivers the notification's intent to the same activity, which then shows the tab named
		// by tab_index.
		controller.newIntent(open).restart().resume();
		// Returning to the tab clears the notification.
		assertTrue(notifications().isEmpty());
		assertEquals(3, home.getViewPager().getCurrentItem());
		NotificationListFragment tab = (NotificationListFragment) home.getTabManager().getFragment(3);
		waitUntil(() -> tab.listView.getAdapter() != null && tab.listView.getAdapter().getCount() == 2);
		// Gala night was pushed last, so it comes first.
		assertEquals("Gala night", ((TextView) row(tab.listView, 0).findViewById(R.id.rw_title)).getText().toString());
	}

	@Test
	public void longPressSelectsRowsAndDeleteRemovesThemThenSelectAllEmptiesTheTab() throws Exception {
		// No login here, so the messages are stored and listed for member 0.
		store(0, "A", "B", "C");
		NotificationListFragment tab = messagesTab(3);
		// The list shows C, B, A; the long press selects C and starts action mode, and the click
		// on row 2 adds A.
		row(tab.listView, 0).performLongClick();
		row(tab.listView, 2).performClick();
		// The action mode is read from ListView's private field, since the test has no other
		// handle on it.
		ActionMode mode = ReflectionHelpers.getField(tab.listView, "mChoiceActionMode");
		assertEquals("2 Selected", mode.getTitle().toString());
		mode.getMenu().performIdentifierAction(R.id.menuitem_delete, 0);
		assertEquals("2 Messages Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		// Deleting C and A leaves only B.
		assertEquals(Arrays.asList("B"), titles(0));
		// The tab reloads after the delete; the wait covers both the new count and the finished
		// task.
		waitUntil(() -> tab.listView.getAdapter().getCount() == 1 && tab.loadTask == null);

		row(tab.listView, 0).performLongClick();
		mode = ReflectionHelpers.getField(tab.listView, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.menuitem_selectall, 0);
		// With one row left, Select All selects that one row.
		assertEquals("1 Messages Selected.", ShadowToast.getTextOfLatestToast());
		mode.getMenu().performIdentifierAction(R.id.menuitem_delete, 0);
		assertTrue(titles(0).isEmpty());
		waitUntil(() -> tab.listView.getAdapter().getCount() == 0 && tab.loadTask == null);
		// With no rows, the list's empty view shows the nomessages image.
		CharSequence empty = ((TextView) tab.listView.getEmptyView()).getText();
		ImageSpan image = ((Spanned) empty).getSpans(0, empty.length(), ImageSpan.class)[0];
		assertEquals(R.drawable.nomessages, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowOpensThePagerAtItMarkedReadAndItsOptionsDeleteIt() throws Exception {
		store(0, "A", "B");
		NotificationListFragment tab = messagesTab(2);
		// Stored A then B, listed newest first, so row 1 is A.
		row(tab.listView, 1).performClick();
		Activity detail = next(tab.getActivity());
		MessagesHost host = (MessagesHost) ((NotificationDetailScreen) detail).getSupportFragmentManager().findFragmentByTag("NotificationDetailScreenTag");
		// The pager opens at the clicked row's position and in the same order as the list.
		assertEquals(1, host.viewPager.getCurrentItem());
		assertEquals("A", ((GalleryItem) host.pagerAdapter.getPages().get(1)).getTitle());
		// Only B is unread now; opening A marked it read.
		assertEquals(1, dbHelper().getUnreadCount(database(), 0));

		detail.findViewById(R.id.btn_message_options).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView options = dialog.getListView();
		assertEquals("Share", ((TextView) row(options, 0).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Delete", ((TextView) row(options, 1).findViewById(android.R.id.text1)).getText().toString());
		// Position 1 is Delete.
		options.performItemClick(row(options, 1), 1, 1);
		idle();
		assertEquals("Message Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("B"), titles(0));
		// The deleted page leaves the pager along with the database row.
		assertEquals(1, host.pagerAdapter.getCount());
		push("Swim meet");
		// A new push adds a page to the open pager.
		assertEquals(2, host.pagerAdapter.getCount());
		// The current page stays on B after the new page arrives.
		assertEquals("B", ((GalleryItem) host.pagerAdapter.getPages().get(host.viewPager.getCurrentItem())).getTitle());

		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());
		// The up button only finishes the screen, unlike back from a notification, which leads to
		// HomeScreen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
