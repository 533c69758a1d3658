/*
 * Robolectric tests of HomeScreen's menu items, the directory drawer, the feedback form, the
 * tutorial dialogs, the logged-out settings screen and the twelve-hour version check, each run
 * against the stub server the base test class supplies. Each test starts a screen and drives it
 * through menu items, clicks or typed text. After each action the helpers call idle(), and only
 * then does the test check toasts, dialogs found by fragment tag, started intents, shared
 * preferences and what the server recorded.
 */
package com.lorsato.ymcaclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorsato.testing.AppTest;

public class ExtrasTest extends AppTest {

	/** HomeScreen as a returning user sees it: tutorial seen, version checked an hour ago. */
	private HomeScreen home() {
		// The stamp one hour back is under the twelve hours the version check needs, so no update
		// prompt appears, and the tutorial flag keeps the first-start Tutorial1 dialog away;
		// either would otherwise sit over the screen the test drives.
		prefs().edit().putBoolean("sp_tutorial_shown", true)
				.putLong("sp_checkversiontime_stamp", System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS).commit();
		return start(HomeScreen.class, new Intent(app, HomeScreen.class));
	}

	private static void menu(FragmentActivity a, int id) {
		// Calls the handler directly with a bare item holding only the id, so the item need not be
		// shown in the action bar.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	private static Dialog dialog(FragmentActivity a, String tag) {
		// Looks the dialog fragment up by the tag it was shown with; gives null when none is
		// attached, e.g. after the form has closed.
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		return f == null ? null : f.getDialog();
	}

	private static String message(Dialog d) {
		// Concatenating with an empty string turns the message CharSequence into a String for
		// assertEquals.
		return "" + ((TextView) d.findViewById(android.R.id.message)).getText();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private static void fill(Dialog d, String name, String email, String phone, String feedback) {
		// The ids are looked up in the dialog's own window, since the form's fields are not in the
		// activity's view tree.
		View v = d.getWindow().getDecorView();
		type(v, R.id.edt_fullname, name);
		type(v, R.id.edt_emailid, email);
		type(v, R.id.edt_phoneno, phone);
		type(v, R.id.edt_feedback, feedback);
		v.findViewById(R.id.btn_submit).performClick();
		idle();
	}

	private boolean calls(String name) {
		// Matches by prefix, so a name with a trailing space, e.g. "getfeed ", matches only that
		// call and not a longer name that begins with it; the scan runs over a copy of the
		// recorded calls.
		return new java.util.ArrayList<String>(server.calls).stream().anyMatch(c -> c.startsWith(name));
	}

	private static void pressBack(DirectoryListingScreen a) {
		// One Back press is a down event followed by an up event.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(a);
	}

	/** A second of display frames, so the drawer's slide (computeScroll, run on each frame) reaches its end. */
	private static void frames(DirectoryListingScreen a) {
		// Twenty steps of 50 ms make the second; each step moves the looper clock on, then calls
		// computeScroll by hand as a drawn frame would.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			a.findViewById(R.id.drawer_layout).computeScroll();
		}
		idle();
	}

	@Test
	public void bothShareItemsOpenTheChooserWithTheShareText() throws Exception {
		HomeScreen home = home();
		// Both items must give the same chooser, titled "Share App", that wraps an ACTION_SEND
		// carrying the same text.
		for (int id : new int[] { R.id.menuitem_shareapp, R.id.menuitem_shareapp_extra }) {
			menu(home, id);
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("Get the Club app: https://play.google.com/store/apps/details?id=com.lorsato.ymcaclub", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void directoryDrawerPicksAddToTheSelectionAndBackClosesTheDrawerFirst() throws Exception {
		HomeScreen home = home();
		menu(home, R.id.menuitem_directory);
		DirectoryListingScreen dir = (DirectoryListingScreen) next(home);
		DrawerLayout drawer = (DrawerLayout) dir.findViewById(R.id.drawer_layout);
		ListView list = (ListView) dir.findViewById(R.id.list_drawer);
		String[] entries = { "Android", "iOS", "Windows", "OS X", "Linux" };
		// The drawer lists exactly these five entries, in this order.
		assertEquals(entries.length, list.getAdapter().getCount());
		for (int i = 0; i < entries.length; i++) assertEquals(entries[i], list.getAdapter().getItem(i));
		drawer.openDrawer(GravityCompat.START);
		frames(dir);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// Position 1 is "iOS": picking it toasts the name, adds it with " (X)" to the selection
		// view and closes the drawer.
		list.performItemClick(null, 1, 1);
		frames(dir);
		assertEquals("iOS", ShadowToast.getTextOfLatestToast());
		assertEquals("iOS (X)", dir.selectionView.getText().toString());
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		drawer.openDrawer(GravityCompat.START);
		frames(dir);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// A second pick, position 4 ("Linux"), is added on a new line and does not replace the
		// first.
		list.performItemClick(null, 4, 4);
		frames(dir);
		assertEquals("iOS (X)\nLinux (X)", dir.selectionView.getText().toString());

		drawer.openDrawer(GravityCompat.START);
		frames(dir);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// With the drawer open, the first Back only closes it and the screen stays; the second
		// Back, with the drawer shut, finishes the screen.
		pressBack(dir);
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));
		assertFalse(dir.isFinishing());
		pressBack(dir);
		assertTrue(dir.isFinishing());
	}

	@Test
	public void feedbackFromHomeAndSettingsIsPostedAndClosesTheForm() throws Exception {
		HomeScreen home = home();
		menu(home, R.id.menuitem_appfeedback);
		fill(dialog(home, "Feedback"), "Ann Lee", "ann@example.com", "0123456789", "Great app");
		// The form closes itself after the send, so waiting for its fragment to go away also waits
		// for the server to record the feedback.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Feedback") == null);
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
		// Besides the typed text, the first recorded feedback carries the app id and the device
		// id.
		Map<String, String> sent = server.feedbacks.get(0);
		assertEquals("Great app", sent.get("Feedback"));
		assertEquals("8", sent.get("AppId"));
		assertEquals("test-device", sent.get("DeviceId"));

		// The same form opened from Settings posts a second entry, found at index 1.
		SettingsScreen settings = start(SettingsScreen.class, new Intent(app, SettingsScreen.class));
		settings.findViewById(R.id.txt_appfeedback).performClick();
		idle();
		fill(dialog(settings, "Feedback"), "Bo", "bo@example.com", "9876543210", "More events");
		waitUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("Feedback") == null);
		assertEquals("More events", server.feedbacks.get(1).get("Feedback"));
	}

	@Test
	public void feedbackFormStaysOpenWhenOffline() throws Exception {
		SettingsScreen settings = start(SettingsScreen.class, new Intent(app, SettingsScreen.class));
		settings.findViewById(R.id.txt_appfeedback).performClick();
		idle();
		Dialog form = dialog(settings, "Feedback");
		// The connection drops only after the form is open, so the offline check happens on
		// Submit.
		offline();
		fill(form, "Ann", "ann@example.com", "0123456789", "Hi");
		assertEquals("Please turn on internet,\nThen try again!", ShadowToast.getTextOfLatestToast()); // said instead of starting the send
		// Nothing reaches the server, and the form is still showing.
		assertTrue(server.feedbacks.isEmpty());
		assertTrue(form.isShowing());
	}

	@Test
	public void tutorialShowsOnFirstStartOnlyAndFromTheMenuThenPointsAtEvents() throws Exception {
		// A fresh stamp stops the version check, and sp_tutorial_shown is left unset, so this
		// counts as a first start: Tutorial1 shows and the flag is written at once.
		prefs().edit().putLong("sp_checkversiontime_stamp", System.currentTimeMillis()).commit();
		HomeScreen first = start(HomeScreen.class, new Intent(app, HomeScreen.class));
		AlertDialog one = (AlertDialog) dialog(first, "Tutorial1");
		assertNotNull(one);
		assertTrue(prefs().getBoolean("sp_tutorial_shown", false));
		// OK on the first page opens the second tutorial dialog, which points at events.
		one.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Dialog two = dialog(first, "Tutorial2");
		assertTrue(two.isShowing());
		assertTrue(message(two).contains("events"));
		int[] tab = new int[2];
		first.eventTabView.getLocationOnScreen(tab);
		// The second dialog's window sits right under the event tab: its y equals the tab's top on
		// screen plus the tab's height, e.g. top 120 and height 48 give y 168.
		assertEquals(tab[1] + first.eventTabView.getHeight(), two.getWindow().getAttributes().y);
		first.finish();

		// With the flag now set, a new start shows no Tutorial1 until the Tutorial menu item asks
		// for it.
		HomeScreen again = start(HomeScreen.class, new Intent(app, HomeScreen.class));
		assertNull(again.getSupportFragmentManager().findFragmentByTag("Tutorial1"));
		menu(again, R.id.menuitem_tutorial);
		assertTrue(dialog(again, "Tutorial1").isShowing());
	}

	@Test
	public void loggedOutSettingsHidesResetPasswordAndShowsAboutCheckIpButNoBackup() throws Exception {
		SettingsScreen out = start(SettingsScreen.class, new Intent(app, SettingsScreen.class));
		// Logged out, reset password, backup and restore are all gone, while Check IP toasts the
		// server address and About shows the app name and version.
		assertEquals(View.GONE, out.findViewById(R.id.txt_reset_password).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.txt_backup).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.txt_restore).getVisibility());
		out.findViewById(R.id.txt_checkip).performClick();
		assertEquals(server.url(), ShadowToast.getTextOfLatestToast());
		out.findViewById(R.id.txt_about).performClick();
		idle();
		assertEquals("Club\nVersion 1.0", message(dialog(out, "About")));
	}

	@Test
	public void versionCheckStampsTheTimeAndPromptsForTheNewerVersion() throws Exception {
		prefs().edit().putBoolean("sp_tutorial_shown", true).commit();
		start(HomeScreen.class, new Intent(app, HomeScreen.class));
		// With no stamp saved the check runs; waiting for the stamp waits for the check, and the
		// server's version 1.1 against the app's 1.0 brings up the update prompt.
		waitUntil(() -> prefs().getLong("sp_checkversiontime_stamp", 0) > 0);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Version 1.1 of the club app is available. Please update to get the latest features.", message(prompt));
	}

	@Test
	public void versionCheckRunsOnlyWhenTwelveHoursHavePassed() throws Exception {
		long now = System.currentTimeMillis();
		// 11 hours is inside the twelve-hour gap and 12 hours reaches it: the first start must
		// leave the call log and the stamp untouched, and the second must write a newer stamp.
		long recent = now - 11 * DateUtils.HOUR_IN_MILLIS, old = now - 12 * DateUtils.HOUR_IN_MILLIS;
		prefs().edit().putBoolean("sp_tutorial_shown", true).putLong("sp_checkversiontime_stamp", recent).commit();
		start(HomeScreen.class, new Intent(app, HomeScreen.class));
		waitUntil(() -> calls("getfeed ")); // the wall's first load, asked for after the check would start
		// By the time the feed is asked for, a check that was going to run would already have been
		// asked for, so its absence means it was skipped.
		assertFalse(calls("checkversion "));
		assertEquals(recent, prefs().getLong("sp_checkversiontime_stamp", 0));
		// No dialog at all: the tutorial flag is set and the check did not run.
		assertNull(ShadowDialog.getLatestDialog());

		prefs().edit().putLong("sp_checkversiontime_stamp", old).commit();
		start(HomeScreen.class, new Intent(app, HomeScreen.class));
		waitUntil(() -> prefs().getLong("sp_checkversiontime_stamp", 0) > old);
	}
}
