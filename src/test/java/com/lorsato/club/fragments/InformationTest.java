/*
 * Tests the Information tab (tab index 4 of HomeScreen) and the content detail screen. The list
 * comes from getcontentlist requests, a reselect loads it again, and an empty reply shows an
 * image. A row opens ContentDetailScreen with HTML and an image row that leads to ZoomScreen. Once
 * a first load has filled the cache, a failed fetch and an offline start both show a popup with
 * the cached list. The test server records each request in server.calls as its name followed by
 * its parameter map, and contentListCalls and the call assertions read that record.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.model.MediaModel;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.ContentDetailScreen;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;
import com.lorsato.ymcaclub.ZoomScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Information tab (tab 4) and content detail, against the stub server. */
public class InformationTest extends AppTest {

	/** Taps the Information tab of home and waits for its list to settle. */
	private static InformationFragment tapTab(HomeScreen home) throws Exception {
		((View) home.getSupportActionBar().getTabAt(4).getCustomView().getParent()).performClick();
		idle();
		final InformationFragment f = (InformationFragment) home.getTabManager().getFragment(4);
		// Both are needed: listTask is null once the fetch ends, and the adapter is set once rows
		// can be read.
		waitUntil(() -> f.listTask == null && f.listView.getAdapter() != null);
		return f;
	}

	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rw_title)).getText().toString());
		return out;
	}

	private long contentListCalls() {
		// Counts over a copy of the recorded calls; the trailing space keeps "getcontent "
		// requests out of the count.
		return new ArrayList<String>(server.calls).stream().filter(c -> c.startsWith("getcontentlist ")).count();
	}

	/** Taps row pos of a fresh HomeScreen's Information tab and waits for the detail to load. */
	private ContentDetailScreen openRow(int pos) throws Exception {
		HomeScreen home = start(HomeScreen.class, null);
		ListView list = tapTab(home).listView;
		// The click goes to a freshly inflated row view, so the row view carries its own click
		// listener.
		list.getAdapter().getView(pos, null, list).performClick();
		ContentDetailScreen detail = (ContentDetailScreen) next(home);
		final ContentDetailFragment f = (ContentDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("ContentDetailScreenTag");
		// detailTask is cleared once the detail load ends, successful or not.
		waitUntil(() -> f.detailTask == null);
		return detail;
	}

	private static String html(Activity detail) {
		// The content WebView is the first child of its container.
		WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.llay_webview_container)).getChildAt(0);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void informationTabListsServerContentAndReselectReloads() throws Exception {
		HomeScreen home = start(HomeScreen.class, null);
		InformationFragment f = tapTab(home);
		assertEquals(Arrays.asList("About the club", "Membership rules", "Opening hours", "Dress code"), titles(f.listView));
		// The request is recorded with its exact parameters, including Token=0.
		assertTrue(server.calls.contains("getcontentlist {AppId=8, Token=0}"));

		// The server now answers with no contents, so the reselect below loads an empty list.
		server.clearContents();
		f = tapTab(home);
		// Two list requests in total: the first tap and the reselect.
		assertEquals(2, contentListCalls());
		assertEquals(0, f.listView.getAdapter().getCount());
		// The empty view is looked up by the fixed id this test expects the fragment to give it.
		TextView empty = (TextView) f.getView().findViewById(0x00ff0001);
		assertEquals(View.VISIBLE, empty.getVisibility());
		ImageSpan[] spans = ((Spanned) empty.getText()).getSpans(0, 1, ImageSpan.class);
		assertEquals(R.drawable.noinformation, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rowOpensDetailWithHtmlAndImageThatOpensZoom() throws Exception {
		final ContentDetailScreen detail = openRow(0);
		assertEquals("About the club", detail.getSupportActionBar().getTitle().toString());
		assertTrue(server.calls.contains("getcontent {AppId=8, ContentId=1, Token=0}"));
		assertTrue(html(detail).startsWith("<h2>About the club</h2>"));
		final ImageView image = (ImageView) detail.findViewById(R.id.networkImageView);
		// A width of 64 means the server picture has replaced the placeholder.
		waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);

		detail.findViewById(R.id.rlay_content_row).performClick();
		// Peeked only; the test checks the intent without starting ZoomScreen.
		Intent intent = shadowOf(detail).peekNextStartedActivity();
		assertEquals(ZoomScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.url() + "/images/blue.png", ((MediaModel) intent.getSerializableExtra("extra_Model")).getMediaUrl());
	}

	@Test
	public void offlineAndFailedFetchShowPopupAndCachedList() throws Exception {
		// A first successful load, which gives the later failed and offline loads a cached list to
		// fall back on.
		tapTab(start(HomeScreen.class, null));

		// Points later fetches at an address where this test expects the request to fail.
		System.setProperty("club.server", "http://127.0.0.1:1");
		InformationFragment f = tapTab(start(HomeScreen.class, null));
		// The four rows come from the cached list, not from the failed fetch.
		waitUntil(() -> f.listView.getAdapter().getCount() == 4);
		assertEquals("Server connectivity not possible,\nPlease try again.", f.popupText.getText().toString());

		offline();
		InformationFragment offlineTab = tapTab(start(HomeScreen.class, null));
		assertEquals(4, offlineTab.listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, offlineTab.popupText.getVisibility());
		assertEquals("Please turn on internet,\nThen try again!", offlineTab.popupText.getText().toString());
		// Only the first, successful load reached the server: the failed fetch never arrived and
		// the offline start sent nothing.
		assertEquals(1, contentListCalls());
	}

	@Test
	public void detailWithoutImageHidesImageRowAndServerRefusalShowsMessage() throws Exception {
		ContentDetailScreen detail = openRow(1);
		assertTrue(html(detail).startsWith("<h2>Membership rules</h2>"));
		// Row 1 has no image, so its image row is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rlay_content_row).getVisibility());
		detail.findViewById(R.id.rlay_content_row).performClick();
		// Clicking the hidden row starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		Bundle bundle = new Bundle();
		bundle.putInt("extra_ContentId", 99);
		// Opens the detail screen directly with a content id that this test expects the server to
		// refuse.
		ContentDetailScreen missing = start(ContentDetailScreen.class, new Intent(app, ContentDetailScreen.class).putExtra("extra_Bundle", bundle));
		final ContentDetailFragment f = (ContentDetailFragment) missing.getSupportFragmentManager().findFragmentByTag("ContentDetailScreenTag");
		waitUntil(() -> f.detailTask == null);
		// The server's refusal text is shown in the popup.
		assertEquals("Content not found.", f.popupView.getText().toString());
	}
}
