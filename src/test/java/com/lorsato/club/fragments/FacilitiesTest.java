/*
 * Drives the Facilities tab (tab index 2 of HomeScreen) and the screens it opens, under
 * Robolectric against the test server. Covered are the grouped list, its fallback to the saved
 * copy in facilitylist.ser when offline or when the server does not reply, the detail screen with
 * its image pager and dot indicator, the media gallery, and the zoom screen with its Share action.
 * openTab stores the started HomeScreen in home, and tapTab reads it, so openTab must run first in
 * each test. Loads finish asynchronously, so each step waits with waitUntil on fragment fields
 * such as the adapter, fetchTask or detailTask before it asserts. Picture checks compare the bytes
 * in Volley's disk cache, or in the shared file, with the files under stubs/images.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.MediaModel;
import com.lorsato.club.utility.CirclePageIndicator;
import com.lorsato.club.utility.ObjectDeserializer;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.FacilityDetailScreen;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.MediaGalleryScreen;
import com.lorsato.ymcaclub.R;
import com.lorsato.ymcaclub.ZoomScreen;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class FacilitiesTest extends AppTest {
	/**
	 * Set by openTab and read by tapTab; calling tapTab before openTab would dereference null.
	 */
	private HomeScreen home;

	@Test
	public void facilitiesTabShowsTheFacilitiesGroupedAndExpandedAndReselectReloads() throws Exception {
		final FacilityListFragment list = openTab();
		// The list fills after a background fetch, so the adapter stays null until the first load
		// ends.
		waitUntil(() -> list.listView.getExpandableListAdapter() != null);
		// Kept only for an identity check: a reload shows up as a different adapter instance.
		final ExpandableListAdapter shown = list.listView.getExpandableListAdapter();
		// rows renders each group as "Group: child, child", so this fixes both the group order and
		// the order within each group.
		assertEquals("[Sports: Swimming Pool, Gym, Tennis Courts, Dining: Restaurant, Cafe, Stay: Guest Rooms]", rows(list));
		// Every group must be expanded, not just present.
		for (int g = 0; g < shown.getGroupCount(); g++) assertTrue(list.listView.isGroupExpanded(g));
		// A non-null result means a view with that exact text sits in the list's view tree.
		assertNotNull(find(list.listView, "Tennis Courts"));
		// A successful fetch also writes the list to this file, and the offline and no-reply tests
		// fall back to that copy.
		assertTrue(new File(app.getFilesDir(), "facilitylist.ser").isFile());

		tapTab();
		// Both conditions are needed: a new adapter proves a reload happened, and a null fetchTask
		// proves the task has finished.
		waitUntil(() -> list.listView.getExpandableListAdapter() != shown && list.fetchTask == null);
		// Six facilities across the three groups shown above.
		assertEquals(6, list.facilities.size());
	}

	@Test
	public void offlineTheTabShowsThePopupAndTheSavedListOrTheEmptyImage() throws Exception {
		// The saved copy, in an order that interleaves the groups: they are kept in first-seen order.
		Object saved = FeedApi.parse("{\"success\":true,\"data\":[" + facility(7, "Sauna", "Wellness") + ","
				+ facility(8, "Bar", "Dining") + "," + facility(9, "Spa", "Wellness") + "]}").getData();
		// Written under the same file name the tab reads, so the offline load finds it.
		new ObjectDeserializer().writeObject(new File(app.getFilesDir(), "facilitylist.ser"), saved);
		offline();
		final FacilityListFragment list = openTab();
		waitUntil(() -> list.listView.getExpandableListAdapter() != null);
		// Traced: Sauna opens Wellness, Bar opens Dining, and Spa joins the existing Wellness
		// group, so Wellness comes first with Sauna and Spa.
		assertEquals("[Wellness: Sauna, Spa, Dining: Bar]", rows(list));
		assertEquals("Please turn on internet,\nThen try again!", list.popupText.getText().toString());
		assertEquals(View.VISIBLE, list.popupText.getVisibility());

		// No saved copy: the empty state shows the nofacilities image instead of the list.
		new File(app.getFilesDir(), "facilitylist.ser").delete();
		tapTab();
		// With no saved copy there is nothing to list, so the wait is on the empty view rather
		// than on the adapter.
		waitUntil(() -> list.emptyText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.listView.getVisibility());
		// The empty text starts with an image span, so only the range 0 to 1 is searched.
		ImageSpan[] image = ((android.text.Spanned) list.emptyText.getText()).getSpans(0, 1, ImageSpan.class);
		assertEquals(R.drawable.nofacilities, shadowOf(image[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noReplyShowsTheServerPopupAndTheSavedList() throws Exception {
		final FacilityListFragment list = openTab();
		waitUntil(() -> list.listView.getExpandableListAdapter() != null);
		// Stopping the server after the first load leaves the saved copy on disk and makes the
		// next fetch get no reply.
		server.stop();
		final ExpandableListAdapter shown = list.listView.getExpandableListAdapter();
		tapTab();
		// A new adapter appears even though the fetch failed, because the tab rebuilds the list
		// from the saved copy.
		waitUntil(() -> list.listView.getExpandableListAdapter() != shown);
		assertEquals("Server connectivity not possible,\nPlease try again.", list.popupText.getText().toString());
		// Identical to the live rows because the saved copy was written by the first load.
		assertEquals("[Sports: Swimming Pool, Gym, Tennis Courts, Dining: Restaurant, Cafe, Stay: Guest Rooms]", rows(list));
	}

	@Test
	public void aFacilityRowOpensItsDetailWithNameImagesAndDescription() throws Exception {
		final FacilityListFragment list = openTab();
		waitUntil(() -> list.listView.getExpandableListAdapter() != null);
		// find returns the clickable ancestor of the text, so the click reaches the row's
		// listener.
		find(list.listView, "Swimming Pool").performClick();
		FacilityDetailScreen screen = (FacilityDetailScreen) next(home);
		assertEquals("Swimming Pool", screen.getSupportActionBar().getTitle().toString());
		// Waits until the facility has loaded and detailTask is cleared before the screen is read.
		final FacilityDetailFragment detail = detail(screen);

		assertEquals("Swimming Pool", ((TextView) screen.findViewById(R.id.txt_FacilityName)).getText().toString());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_media);
		// Swimming Pool carries three images, and the pager makes one page for each.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlay_facility_row).getVisibility());
		// The description WebView is added as the first child of the container, and its HTML comes
		// from Robolectric's record of loadDataWithBaseURL.
		WebView web = (WebView) ((LinearLayout) screen.findViewById(R.id.llay_webview_container)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("A 25 m pool"));
		// Volley fetched the first picture from the stub server into its disk cache and the page shows it.
		final String url = detail.facility.getImages().get(0).getMediaUrl();
		waitUntil(() -> cached(url) != null);
		assertArrayEquals(image("blue.png"), cached(url));
		final ImageView page = (ImageView) pager.getChildAt(0); // 64x48 image over the 48x48 placeholder
		// The bitmap width, not the drawable instance, tells the loaded picture apart from the
		// placeholder.
		waitUntil(() -> ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void theImageRowAndTheIndicatorFollowTheImageCount() throws Exception {
		assertEquals(3, circles(openDetail(1))); // three images: a dot for each
		FacilityDetailScreen one = openDetail(2);
		assertEquals(0, circles(one)); // one image: the indicator is not bound
		assertEquals(View.VISIBLE, one.findViewById(R.id.rlay_facility_row).getVisibility());
		// Facility 5 (Cafe) has no images, so the whole image row is gone while the name is still
		// filled in.
		FacilityDetailScreen none = openDetail(5);
		assertEquals(View.GONE, none.findViewById(R.id.rlay_facility_row).getVisibility());
		assertEquals("Cafe", ((TextView) none.findViewById(R.id.txt_FacilityName)).getText().toString());
	}

	@Test
	public void aFacilityImageOpensTheGalleryThereSwipingMovesTheIndicatorAndShareSendsTheImage() throws Exception {
		FacilityDetailScreen screen = openDetail(1);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_media);
		// Moves to the second page and lets it settle before its view is clicked.
		pager.setCurrentItem(1);
		idle();
		pager.getChildAt(1).performClick();
		// Peeked, not consumed, so next(screen) can still start the same intent.
		Intent intent = shadowOf(screen).peekNextStartedActivity();
		Bundle extras = intent.getBundleExtra("extra_Bundle");
		assertEquals(1, extras.getInt("extra_Position"));
		assertEquals(2, extras.getInt("extra_DirType"));
		MediaGalleryScreen gallery = (MediaGalleryScreen) next(screen);
		ViewPager galleryPager = (ViewPager) gallery.findViewById(R.id.viewpager_media);
		// The gallery opens at the position it was handed, not at page 0.
		assertEquals(1, galleryPager.getCurrentItem());
		assertEquals(3, galleryPager.getAdapter().getCount());
		// The filled dot is the selected page, so it matches the current item.
		assertEquals(1, filledCircle(gallery));

		galleryPager.setCurrentItem(2);
		idle();
		// Swiping to page 2 moves the filled dot along with it.
		assertEquals(2, filledCircle(gallery));
		// Taken from the list the detail passed in extra_Data, so it is the same URL the gallery
		// loads for page 2.
		final String url = ((MediaModel) ((ArrayList) extras.getSerializable("extra_Data")).get(2)).getMediaUrl();
		// Share needs the picture to have loaded, so the test waits for its cache entry first.
		waitUntil(() -> cached(url) != null);
		shadowOf(gallery).clickMenuItem(R.id.menuitem_share); // Robolectric has a menu key, so the menu offers Share
		assertSharedImage(gallery, "green.png");
	}

	@Test
	public void zoomShowsTheImageZoomableAndSharesIt() throws Exception {
		MediaModel model = new MediaModel();
		// orange.png on the test server is the 64-pixel-wide picture checked below.
		model.setUrl(server.url() + "/images/orange.png");
		final ZoomScreen zoom = start(ZoomScreen.class, new Intent(app, ZoomScreen.class).putExtra("extra_Model", model));
		final ImageViewTouch view = (ImageViewTouch) zoom.findViewById(R.id.img_zoom);
		waitUntil(() -> view.getDoubleTapEnabled()); // zoom is switched on with the loaded picture
		assertEquals(64, view.getDrawable().getIntrinsicWidth());
		// The zoom screen loads through the same Volley cache, keyed by the media URL.
		assertArrayEquals(image("orange.png"), cached(model.getMediaUrl()));
		shadowOf(zoom).clickMenuItem(R.id.menuitem_share);
		assertSharedImage(zoom, "orange.png");
	}

	@Test
	public void aFailedZoomLoadKeepsThePlaceholderAndShareSaysSo() throws Exception {
		MediaModel model = new MediaModel();
		model.setUrl(server.url() + "/images/missing.png");
		// A one-element array, because the lambda can only capture effectively final locals but
		// still has to set the flag.
		final boolean[] finished = {false};
		RequestQueue queue = VolleySingletonCacheDir.getInstance(app).getRequestQueue();
		// Fires on REQUEST_FINISHED for this URL whether the load succeeded or failed, which is
		// the only way to know when a failed load is over.
		RequestQueue.RequestEventListener listener = (request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().equals(model.getMediaUrl())) finished[0] = true;
		};
		// Registered before the screen starts, so the request cannot finish unobserved.
		queue.addRequestEventListener(listener);
		ShadowViewConfiguration.setHasPermanentMenuKey(false); // no menu key: the screen shows its own Share button
		ZoomScreen zoom = start(ZoomScreen.class, new Intent(app, ZoomScreen.class).putExtra("extra_Model", model));
		waitUntil(() -> finished[0]);
		// Removed so the listener on the shared queue does not outlive this test.
		queue.removeRequestEventListener(listener);
		ImageViewTouch view = (ImageViewTouch) zoom.findViewById(R.id.img_zoom);
		// The missing picture leaves the loading placeholder in place.
		assertEquals(R.drawable.ic_imageloading_white, shadowOf(view.getDrawable()).getCreatedFromResId());
		// Double-tap zoom stays off without a loaded picture.
		assertFalse(view.getDoubleTapEnabled());
		assertTrue(zoom.findViewById(R.id.img_Share).isShown());
		zoom.findViewById(R.id.img_Share).performClick();
		// With nothing loaded, Share reports this toast instead of opening a chooser.
		assertEquals("Image not available yet.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Starts a fresh HomeScreen, taps the Facilities tab and returns that tab's fragment from the
	 * tab manager.
	 */
	private FacilityListFragment openTab() throws Exception {
		home = start(HomeScreen.class, new Intent(app, HomeScreen.class));
		tapTab();
		return (FacilityListFragment) home.getTabManager().getFragment(2);
	}

	private void tapTab() {
		((View) home.getSupportActionBar().getTabAt(2).getCustomView().getParent()).performClick();
		idle();
	}

	/**
	 * The facility id travels inside the extra_Bundle bundle, not as a top-level extra.
	 */
	private FacilityDetailScreen openDetail(int id) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_FacilityId", id);
		FacilityDetailScreen screen = start(FacilityDetailScreen.class, new Intent(app, FacilityDetailScreen.class).putExtra("extra_Bundle", bundle));
		detail(screen);
		return screen;
	}

	private static FacilityDetailFragment detail(FacilityDetailScreen screen) throws Exception {
		// The fragment is looked up by the tag the screen gives it.
		final FacilityDetailFragment detail = (FacilityDetailFragment) screen.getSupportFragmentManager().findFragmentByTag("FacilityDetailScreenTag");
		// Both must hold: the facility is set when the load succeeds, and detailTask is null once
		// the task has finished.
		waitUntil(() -> detail.facility != null && detail.detailTask == null);
		return detail;
	}

	/**
	 * Example: groups Sports (Gym) and Stay (Guest Rooms) give "[Sports: Gym, Stay: Guest Rooms]":
	 * one space before the first child, a comma before each later one, and list brackets from
	 * toString.
	 */
	private static String rows(FacilityListFragment list) {
		ExpandableListAdapter a = list.listView.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			StringBuilder s = new StringBuilder(a.getGroup(g) + ":");
			for (int c = 0; c < a.getChildrenCount(g); c++)
				s.append(c == 0 ? " " : ", ").append(((com.lorsato.club.model.Facility) a.getChild(g, c)).getName());
			out.add(s.toString());
		}
		return out.toString();
	}

	private static String facility(int id, String name, String group) {
		// A minimal facility in the feed's JSON shape with an empty image list, ready to be joined
		// into a data array.
		return "{\"kind\":\"Facility\",\"id\":" + id + ",\"name\":\"" + name + "\",\"group\":\"" + group + "\",\"images\":[]}";
	}

	/** The shown view with this text, or the ancestor that takes its taps. */
	private static View find(View v, String text) {
		// contentEquals compares the characters of any CharSequence, including styled text, with
		// the plain string.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
			return v;
		}
		// Depth-first in child order, so the first matching view wins; null when nothing matches.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	private byte[] cached(String url) {
		// Volley's disk cache is keyed by the request URL; null means the picture was never
		// cached.
		Cache.Entry entry = VolleySingletonCacheDir.getInstance(app).getDiskBasedCache().get(url);
		return entry == null ? null : entry.data;
	}

	private static byte[] image(String name) throws Exception {
		// Resolved against the working directory of the test run.
		return Files.readAllBytes(new File("stubs/images/" + name).toPath());
	}

	private void assertSharedImage(Activity from, String name) throws Exception {
		Intent chooser = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI names a file under the cache directory's shared folder, and its bytes
		// must equal the source picture.
		assertArrayEquals(image(name), Files.readAllBytes(new File(app.getCacheDir(), "shared/" + uri.getLastPathSegment()).toPath()));
	}

	/** The dots the indicator draws (LEGACY graphics record each circle). */
	private static int circles(Activity screen) {
		// Any canvas will do; the shadow canvas records each circle drawn, so the count is the
		// number of dots.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888));
		((CirclePageIndicator) screen.findViewById(R.id.circlePageIndicator)).draw(canvas);
		return shadowOf(canvas).getCirclePaintHistoryCount();
	}

	/**
	 * Returns the draw-order index of the first circle painted with FILL style, or -1 if none is
	 * filled.
	 */
	private static int filledCircle(Activity screen) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888));
		((CirclePageIndicator) screen.findViewById(R.id.circlePageIndicator)).draw(canvas);
		for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++)
			if (shadowOf(canvas).getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) return i;
		return -1;
	}
}
