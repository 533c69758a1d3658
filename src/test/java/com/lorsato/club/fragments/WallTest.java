/*
 * Drives the club wall tab and the screens it leads to through Robolectric, against the stub
 * server that each test gets from AppTest. Each test opens HomeScreen with the tutorial flag
 * stored and waits for the wall fragment's feed task to clear. It then pulls, scrolls or taps, and
 * checks both the rows the adapter builds and the getfeed or getarticlefeed calls the server
 * logged. The helpers share the home field that openWall sets, so row taps and dialog lookups must
 * come after openWall.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedItem;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.MediaGalleryScreen;
import com.lorsato.ymcaclub.R;
import com.lorsato.ymcaclub.SeeAllPostScreen;

public class WallTest extends AppTest {
	/**
	 * Set by openWall and read later by activity and dialog lookups; it stays null until openWall
	 * has run.
	 */
	HomeScreen home;

	/** HomeScreen as the launcher opens it, its wall tab done with the first load. */
	WallFragment openWall() throws Exception {
		// The flag is written before start so it is already in place when HomeScreen is created.
		prefs().edit().putBoolean("sp_tutorial_shown", true).commit();
		home = start(HomeScreen.class, new Intent(app, HomeScreen.class));
		// Tab 0 is cast to WallFragment, so the cast fails if another fragment sits at that
		// position.
		WallFragment wall = (WallFragment) home.getTabManager().getFragment(0);
		// A null feedTask is taken as the sign that the first load ended; waitUntil keeps pumping
		// the looper until then.
		waitUntil(() -> wall.feedTask == null);
		return wall;
	}

	/**
	 * Maps feed entries to their ids so a whole ordering can be compared in one assertEquals; any
	 * element that is not a FeedItem throws ClassCastException.
	 */
	static List<Integer> ids(List<?> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : items) ids.add(((FeedItem) o).getId());
		return ids;
	}

	/**
	 * True only when a single logged call starts with the name plus a space and also contains
	 * every given fragment; fragments spread across different calls do not count.
	 */
	boolean called(String name, String... params) {
		// Iterates a copy, so the server appending to its call list during the loop cannot break
		// the iteration.
		for (String call : new ArrayList<String>(server.calls)) {
			boolean all = call.startsWith(name + " ");
			for (String p : params) all &= call.contains(p);
			if (all) return true;
		}
		return false;
	}

	/**
	 * Builds a fresh view through getView with no convertView for the position holding the id, and
	 * returns null when no loaded item has that id.
	 */
	static View row(WallFragment wall, int id) {
		for (int i = 0; i < wall.adapter.getCount(); i++)
			if (((FeedItem) wall.adapter.getItem(i)).getId() == id) return wall.adapter.getView(i, null, wall.listView);
		return null;
	}

	/**
	 * Taps row 12, which opens the enquiry dialog for ad 1 as the row test asserts, and then fills
	 * the three fields.
	 */
	AdEnquiryDialog openEnquiry(String name, String email, String mobile) throws Exception {
		row(openWall(), 12).performClick();
		// The dialog arrives through a fragment transaction, so the looper must run before
		// findFragmentByTag can see it.
		idle();
		AdEnquiryDialog dialog = (AdEnquiryDialog) home.getSupportFragmentManager().findFragmentByTag("AdEnquiryDialog");
		dialog.edt_Fullname.setText(name);
		dialog.edt_Email_ID.setText(email);
		dialog.edt_MobileNo.setText(mobile);
		return dialog;
	}

	/**
	 * Selecting the last position brings the list footer into reach, and that is what the paging
	 * checks below wait on.
	 */
	static void scrollToEnd(android.widget.ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
	}

	/**
	 * Flattens visible text into "text|" pieces in child order, so assertions can match adjacent
	 * fields; a hidden view, or anything under a hidden group, adds nothing. Example: a visible
	 * group with TextViews A and B gives "A|B|".
	 */
	static String texts(View v) {
		if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void wallLoadsRefreshesOnTopPagesAtTheFooterAndHearsTheBroadcast() throws Exception {
		WallFragment wall = openWall();
		// The first load asks with direction 0 and feed id 0, and gets back the eight newest
		// items, 14 down to 7.
		assertTrue(called("getfeed", "Direction=0, FeedId=0"));
		assertEquals(Arrays.asList(14, 13, 12, 11, 10, 9, 8, 7), ids(wall.feedItems));
		assertTrue(texts(wall.listView).contains("Welcome to the club|"));

		// The stub gives this item id 15, one above the newest loaded item.
		server.addFeedItem(1, new JSONObject().put("title", "Pool open late").put("text", "Till 10 pm."));
		wall.onRefresh();
		waitUntil(() -> wall.feedTask == null);
		// A pull asks with direction 1 from the top id 14 and prepends only the newer item, so the
		// count goes from 8 to 9.
		assertTrue(called("getfeed", "Direction=1, FeedId=14"));
		assertEquals(9, wall.adapter.getCount());
		assertEquals(15, ((FeedItem) wall.adapter.getItem(0)).getId());
		assertTrue(texts(wall.listView).contains("Pool open late|"));

		// Paging asks with direction 2 from the oldest loaded id 7 and appends items 6 to 1 after
		// the nine already shown, for 15 in all.
		scrollToEnd(wall.listView);
		waitUntil(() -> wall.feedTask == null && wall.adapter.getCount() == 15);
		assertTrue(called("getfeed", "Direction=2, FeedId=7"));
		assertEquals(Arrays.asList(6, 5, 4, 3, 2, 1), ids(wall.feedItems.subList(9, 15)));
		scrollToEnd(wall.listView);
		// A second page from id 1 brings nothing and clears hasMoreItems; after that, a further
		// scroll must leave the call count unchanged.
		waitUntil(() -> wall.feedTask == null && !wall.hasMoreItems);
		assertTrue(called("getfeed", "Direction=2, FeedId=1"));
		int calls = server.calls.size();
		scrollToEnd(wall.listView);
		waitUntil(() -> wall.feedTask == null);
		assertEquals(calls, server.calls.size());

		// A one-element array, so the anonymous observer can count the change notifications.
		final int[] changed = {0};
		wall.adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changed[0]++; }
		});
		// The broadcast is limited to the app's package, and the wall must notify its observers
		// exactly once for it.
		app.sendBroadcast(new Intent("Wall_notifyDataSetChanged").setPackage(app.getPackageName()));
		idle();
		assertEquals(1, changed[0]);
	}

	@Test
	public void offlineShowsThePopupAndTheListCachedInWallSer() throws Exception {
		// The first open runs online and fills the cache; the second open, made offline, has to
		// rebuild the same eight items from it.
		openWall();
		offline();
		WallFragment wall = openWall();
		waitUntil(() -> wall.adapter.getCount() == 8);
		assertEquals(View.VISIBLE, wall.popupText.getVisibility());
		assertEquals("Please turn on internet,\nThen try again!", wall.popupText.getText().toString());
		assertTrue(texts(wall.listView).contains("Welcome to the club|"));
		// With no network a pull must not reach the server, so the logged call count stays the
		// same.
		int calls = server.calls.size();
		wall.onRefresh();
		idle();
		waitUntil(() -> wall.feedTask == null);
		assertEquals(calls, server.calls.size());
	}

	@Test
	public void emptyFeedShowsTheNopostImage() throws Exception {
		// With the feed emptied, the empty view shows text whose first character is an ImageSpan;
		// the shadow traces that span's drawable back to R.drawable.nopost.
		server.clearFeed();
		WallFragment wall = openWall();
		TextView empty = (TextView) wall.getView().findViewById(0x00ff0001);
		assertTrue(empty.isShown());
		ImageSpan span = ((Spanned) empty.getText()).getSpans(0, 1, ImageSpan.class)[0];
		assertEquals(R.drawable.nopost, shadowOf(span.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowsShowTheirFieldsAndTapsOpenSeeAllEnquiryAndGallery() throws Exception {
		WallFragment wall = openWall();
		scrollToEnd(wall.listView);
		// The count is 14, not 15, because no item was added here: the first eight (14 to 7) plus
		// 6 to 1 from the page.
		waitUntil(() -> wall.feedTask == null && wall.adapter.getCount() == 14);
		// Indexed by item id, so the 16 slots cover every id that can appear.
		View[] rows = new View[16];
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < wall.adapter.getCount(); i++) {
			FeedItem item = (FeedItem) wall.adapter.getItem(i);
			rows[item.getId()] = wall.adapter.getView(i, null, wall.listView);
			all.append(texts(rows[item.getId()]));
		}
		for (String field : new String[] { "Welcome to the club|News, events and offers", "Family picnic|", "Main lawn|",
				"Pool reopening|3 photos|", "Alone we can do so little; together we can do so much.|- Helen Keller|",
				"Club rules (PDF)|The rules every member agrees to.|", "Find us|1 Club Road, Lakeside|", "Club Office|Front desk|0221234567|",
				"Tennis racket sale|", "Morning yoga classes|", "Thanks for a great tournament|", "Article|Members' lounge renovated\n",
				"Classified|" })
			assertTrue(field, all.toString().contains(field));
		// Item 10 renders with no visible text at all.
		assertEquals("", texts(rows[10]));

		// Item 13's see-all link hands SeeAllPostScreen category 2 and five posts; the first is a
		// type-10 item wrapping article 12.
		rows[13].findViewById(R.id.rw_seeall).performClick();
		Intent seeAll = shadowOf(home).getNextStartedActivity();
		assertEquals(SeeAllPostScreen.class.getName(), seeAll.getComponent().getClassName());
		Bundle bundle = seeAll.getBundleExtra("extra_Bundle");
		assertEquals(2, bundle.getInt("extra_CategoryId"));
		List<?> posts = (List<?>) bundle.getSerializable("extra_Data");
		assertEquals(5, posts.size());
		assertEquals(10, ((FeedItem) posts.get(0)).getType());
		assertEquals(12, ((Article) ((FeedItem) posts.get(0)).getData()).getId());

		// Tapping item 9's second photo opens the gallery at position 1, so positions are
		// zero-based.
		rows[9].findViewById(R.id.rw_photo2).performClick();
		MediaGalleryScreen gallery = (MediaGalleryScreen) next(home);
		assertEquals(1, gallery.getIntent().getBundleExtra("extra_Bundle").getInt("extra_Position"));

		// Item 12's row opens the enquiry dialog with ad id 1, not with its feed id.
		rows[12].performClick();
		idle();
		AdEnquiryDialog dialog = (AdEnquiryDialog) home.getSupportFragmentManager().findFragmentByTag("AdEnquiryDialog");
		assertEquals(1, dialog.getArguments().getInt("extra_AdId"));
	}

	@Test
	public void seeAllShowsTheHandedPostsAndRefreshAndScrollPostGetArticleFeed() throws Exception {
		// A stored token is needed so the article can be created directly on the stub below.
		loginAsDemo();
		row(openWall(), 13).findViewById(R.id.rw_seeall).performClick();
		SeeAllPostScreen screen = (SeeAllPostScreen) next(home);
		PostListFragment list = (PostListFragment) screen.getSupportFragmentManager().findFragmentByTag("SeeAllPostScreenTag");
		assertEquals(5, list.adapter.getCount());
		assertTrue(texts(list.listView).contains("Members' lounge renovated|"));

		// The article is created straight on the stub and set to status 1, so the next pull can
		// return it.
		int id = post("UpdateArticle.ashx", "Action=1&Id=0&CategoryId=2&IsAgreed=1&Title=Squash ladder&Description=Sign up.&Token="
				+ prefs().getString("sp_token", "")).getJSONObject("data").getInt("id");
		server.setArticleStatus(id, 1);
		list.onRefresh();
		waitUntil(() -> list.feedTask == null);
		// The see-all pull asks getarticlefeed with the top article id 12 and direction 1.
		assertTrue(called("getarticlefeed", "ArticleId=12, CategoryId=2", "Direction=1"));
		assertTrue(texts(list.listView).contains("Squash ladder|"));

		synchronized (server) { // holds the reply of the load-more, so the pull comes while it runs
			scrollToEnd(list.listView);
			// Refreshing is switched on by hand, and the assertion after the wait expects it off,
			// so a pull made while the load-more is held must still end with the spinner cleared.
			list.swipeRefresh.setRefreshing(true);
			list.onRefresh();
		}
		// Nine articles: the new one, the five handed in, and three from paging.
		waitUntil(() -> list.feedTask == null && list.articles.size() == 9);
		assertFalse(list.swipeRefresh.isRefreshing());
		scrollToEnd(list.listView);
		// Paging goes from article 5 and then from 1; the second page brings nothing and clears
		// hasMore.
		waitUntil(() -> list.feedTask == null && !list.hasMore);
		assertTrue(called("getarticlefeed", "ArticleId=5, CategoryId=2", "Direction=2"));
		assertTrue(called("getarticlefeed", "ArticleId=1, CategoryId=2", "Direction=2"));
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : list.articles) ids.add(((Article) ((FeedItem) o).getData()).getId());
		assertEquals(Arrays.asList(id, 12, 11, 9, 7, 5, 3, 2, 1), ids);
	}

	@Test
	public void adEnquirySendsTheAdIdShowsTheServersMessageAndCloses() throws Exception {
		// A valid form sends AdId 1 and the mobile number, shows the server's thank-you toast with
		// the ad title, and removes the dialog.
		AdEnquiryDialog dialog = openEnquiry("Ravi Kumar", "ravi@example.com", "9876543210");
		dialog.getView().findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> dialog.enquiryTask == null);
		assertEquals("1", server.enquiries.get(0).get("AdId"));
		assertEquals("9876543210", server.enquiries.get(0).get("MobileNo"));
		assertEquals("Thank you Ravi Kumar, we have received your enquiry about \"Tennis racket sale\".", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void enquiryValidatesAsWrittenAndDismissCancelsTheSend() throws Exception {
		// A name made of one space counts as blank on the first submit.
		AdEnquiryDialog dialog = openEnquiry(" ", "", "");
		View submit = dialog.getView().findViewById(R.id.btn_submit);
		submit.performClick();
		assertEquals("Please fill blank field.", ShadowToast.getTextOfLatestToast());
		dialog.edt_Fullname.setText("Ravi");
		dialog.edt_Email_ID.setText("ravi@");
		dialog.edt_MobileNo.setText("98765");
		// One click shows both the e-mail toast and, last, the mobile toast, so the checks report
		// more than one field per submit.
		submit.performClick();
		assertTrue(ShadowToast.showedToast("Please enter your right email address."));
		assertEquals("Mobile No required 10 digit.", ShadowToast.getTextOfLatestToast());
		dialog.edt_Email_ID.setText("ravi@example.com");
		dialog.edt_MobileNo.setText("98765432101");
		// None of the failed submits started a task.
		assertNull(dialog.enquiryTask);

		EnquiryTask task;
		synchronized (server) { // holds the stub server's reply until the send is cancelled
			submit.performClick();
			task = dialog.enquiryTask;
			// Cancelling the progress dialog while the reply is held must cancel the task and
			// clear enquiryTask before any reply arrives.
			ShadowDialog.getLatestDialog().cancel();
			idle();
		}
		assertTrue(task.isCancelled());
		assertNull(dialog.enquiryTask);
		// Once the server is released the task still reaches FINISHED, but no thank-you toast may
		// follow.
		waitUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
	}
}
