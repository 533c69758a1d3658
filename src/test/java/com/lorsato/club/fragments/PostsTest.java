/*
 * Tests members' posts against the test server. Post and My Post on HomeScreen pass through a
 * login gate whose result is kept in the static HomeScreen.loginMode. ArticleWriteScreen takes a
 * title, a text and a cropped picture from the gallery or the camera, then uploads them.
 * MyArticlesScreen lists the member's posts with their statuses and supports paging, refresh,
 * category filter, edit and delete. Some helpers call the server's endpoints directly with post,
 * either to set up data such as extra posts or a pending member, or to check what the server
 * stored. loginMode is static, so home resets it before each start.
 */
package com.lorsato.club.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedItem;
import com.lorsato.testing.AppTest;
import com.lorsato.ymcaclub.ArticleWriteScreen;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.LoginMode;
import com.lorsato.ymcaclub.LoginScreen;
import com.lorsato.ymcaclub.MyArticlesScreen;
import com.lorsato.ymcaclub.R;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PostsTest extends AppTest {
	private HomeScreen home() throws Exception {
		// Reset because the static value would otherwise carry the last test's gate result into
		// this one.
		HomeScreen.loginMode = LoginMode.UNCHECKED;
		// Starts home with the tutorial flag already set.
		prefs().edit().putBoolean("sp_tutorial_shown", true).commit();
		final HomeScreen home = start(HomeScreen.class, null);
		// Waits until the Post button exists in the view tree.
		waitUntil(() -> home.findViewById(R.id.rw_post) != null);
		return home;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ArticleWriteFragment writer(Activity screen) {
		return (ArticleWriteFragment) ((ArticleWriteScreen) screen).getSupportFragmentManager().findFragmentByTag("ArticleWriteScreenTag");
	}

	private MyArticlesFragment myPost() throws Exception {
		MyArticlesScreen screen = start(MyArticlesScreen.class, new Intent());
		final MyArticlesFragment f = (MyArticlesFragment) screen.getSupportFragmentManager().findFragmentByTag("MyArticlesScreenTag");
		// fetchTask is cleared once the first page of posts has loaded.
		waitUntil(() -> f.fetchTask == null);
		return f;
	}

	private static List<String> shown(MyArticlesFragment f) {
		List<String> titles = new ArrayList<String>();
		// Each list item is a FeedItem wrapping an Article, and the title comes from the Article.
		for (Object item : f.articleSource.getItems()) titles.add(((Article) ((FeedItem) item).getData()).getTitle());
		return titles;
	}

	/** The list's row of a post, laid out as on a tall screen (which loads its picture). */
	private static View row(MyArticlesFragment f, String title) {
		// Lays the list out 4000 pixels tall, so a row exists as a child for every post and rows
		// below the fold get their pictures too.
		f.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		f.listView.layout(0, 0, 480, 4000);
		for (int i = 0; i < f.listView.getChildCount(); i++) {
			TextView t = (TextView) f.listView.getChildAt(i).findViewById(R.id.rw_title);
			if (t != null && title.contentEquals(t.getText())) return f.listView.getChildAt(i);
		}
		// Only rows that were laid out can be found, and a missing title fails the test here.
		throw new AssertionError("no row " + title);
	}

	/** Takes a picture in the chooser the writer opens (gallery, or camera into the file the writer names), then crops it. */
	private void pick(ArticleWriteScreen screen, boolean camera) throws Exception {
		screen.findViewById(R.id.rlay_opencamera_gallery).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The chooser's first initial intent is the camera capture, which names the file it writes
		// to.
		Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		// A camera pick writes to the capture's output file, while a gallery pick writes to a file
		// in the cache directory and returns its URI.
		Uri image = camera ? capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(new File(app.getCacheDir(), "picked.png"));
		// A 200 by 160 solid red PNG gives the cropper a real picture to decode.
		Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(image.getPath());
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The camera result carries no data intent, since the writer already knows the file; the
		// gallery result carries the URI.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, camera ? null : new Intent().setData(image));
		idle();
		// A good pick makes the writer start the cropper next.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		waitUntil(() -> {
			// Done is clicked again on each wait until the picture is shown and the cropper
			// finishes.
			cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick(); // ignored until the picture is shown
			return cropper.isFinishing();
		});
		// The cropper's own result code and intent are fed back as the writer's activity result.
		shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		idle();
	}

	private void submitAndConfirm(final ArticleWriteScreen screen) throws Exception {
		screen.findViewById(R.id.llay_submit).performClick();
		// The progress overlay shows as soon as the upload starts.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlay_progress_container).getVisibility());
		waitUntil(() -> writer(screen).uploadTask == null);
		// Submitting posts for review, so the reply is a confirmation rather than the live post.
		assertEquals("Thank you! Your post will be shown after the club has reviewed it.", shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog closes the writer.
		assertTrue(screen.isFinishing());
	}

	private JSONArray myArticles() throws Exception {
		// Asks the server directly for this member's posts, using the token saved by the login.
		return post("GetUserArticle.ashx", "AppId=8&Token=" + prefs().getString("sp_token", "") + "&ArticleId=0&Direction=0").getJSONArray("data");
	}

	@Test
	public void postAndMyPostButtonsOpenTheWriterAndMyPostOnceTheServerGrants() throws Exception {
		loginAsDemo();
		HomeScreen home = home();
		home.findViewById(R.id.rw_post).performClick();
		// The gate asks the server first, so the test waits for the granted result before reading
		// the next screen.
		waitUntil(() -> HomeScreen.loginMode == LoginMode.GRANTED);
		ArticleWriteScreen screen = (ArticleWriteScreen) next(home);
		// The Post button opens the writer with category 2, titled Article.
		assertEquals(2, writer(screen).categoryId);
		assertEquals("Article", screen.getSupportActionBar().getTitle().toString());
		home.findViewById(R.id.rw_mypost).performClick();
		// Once granted, My Post opens its screen without asking again.
		assertEquals(MyArticlesScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menuitem_add_article);
		// The menu opens the writer in normal mode, not edit mode.
		assertEquals("normal", writer(next(home)).action);
	}

	@Test
	public void gateAsksALoggedOutUserToLoginAndShowsTheServersDenial() throws Exception {
		HomeScreen home = home();
		home.findViewById(R.id.rw_post).performClick();
		// Without a login, the gate asks the user to log in.
		assertEquals("Login Required", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Logs a pending member in through the server directly and saves their login, so the gate
		// check reaches the server.
		String token = post("UserLogin.ashx", "Email=pending@club.example&Password=secret3").getJSONObject("data").getString("token");
		prefs().edit().putString("sp_token", token).putString("sp_loginid", "pending@club.example").putString("sp_password", "secret3").commit();
		home.findViewById(R.id.rw_mypost).performClick();
		// The server refuses the pending member, and the gate records the denial.
		waitUntil(() -> HomeScreen.loginMode == LoginMode.DENIED);
		assertEquals("Error!", shadowOf(dialog()).getTitle().toString());
		assertEquals("Your membership is awaiting approval. You can post once the club has approved it.", shadowOf(dialog()).getMessage());
		// A denied gate starts no screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void writesAPostWithACroppedPictureAndPutsItIntoTheOpenMyPost() throws Exception {
		loginAsDemo();
		MyArticlesFragment f = myPost();
		shadowOf(f.getActivity()).clickMenuItem(R.id.menuitem_add_article);
		// Item 1 of the category dialog opens the writer as Classified, and the post is stored
		// below with category 3.
		shadowOf(dialog()).clickOnItem(1);
		ArticleWriteScreen screen = (ArticleWriteScreen) next(f.getActivity());
		ArticleWriteFragment w = writer(screen);
		assertEquals("Classified", screen.getSupportActionBar().getTitle().toString());
		w.titleField.setText("Bike for sale");
		w.descriptionField.setText("Blue, like new.");
		pick(screen, false);
		// Once a picture is picked, the camera area is swapped for the picture's actions.
		assertEquals(View.GONE, w.openCameraContainer.getVisibility());
		assertEquals(View.VISIBLE, w.actionContainer.getVisibility());
		submitAndConfirm(screen);

		// The new post goes to the top of the already open list without a manual refresh.
		assertEquals(Arrays.asList("Bike for sale", "Party at my place", "Looking for a tennis partner", "Thanks for a great tournament"), shown(f));
		// New posts await review, so the row shows Pending.
		assertEquals("Pending", ((TextView) row(f, "Bike for sale").findViewById(R.id.rw_status)).getText().toString());
		String url = myArticles().getJSONObject(0).getJSONObject("data").getString("imageUrl");
		// The server keeps the uploaded picture as a .jpg; the URL is the failure message so it
		// shows when the check fails.
		assertTrue(url, url.endsWith(".jpg"));
		assertEquals(3, myArticles().getJSONObject(0).getJSONObject("data").getInt("categoryId"));
	}

	@Test
	public void uploadNeedsTitleTextAndPictureAndCanBeCancelled() throws Exception {
		loginAsDemo();
		Bundle extras = new Bundle();
		extras.putInt("extra_CategoryId", 2);
		ArticleWriteScreen screen = start(ArticleWriteScreen.class, new Intent().putExtra("extra_Bundle", extras));
		ArticleWriteFragment w = writer(screen);
		ImageView mark = (ImageView) screen.findViewById(R.id.img_markcamera);
		w.titleField.setText("Title only");
		// Submitting with only a title starts no upload and marks the picture slot as in error.
		screen.findViewById(R.id.llay_submit).performClick();
		assertNull(w.uploadTask);
		assertEquals(R.drawable.error_mark, shadowOf(mark.getDrawable()).getCreatedFromResId());
		w.descriptionField.setText("Text");
		pick(screen, false);
		assertEquals(R.drawable.ok_mark, shadowOf(mark.getDrawable()).getCreatedFromResId());
		// Removing the picture brings the camera area back and blocks the next submit again.
		screen.findViewById(R.id.img_remove).performClick();
		idle();
		screen.findViewById(R.id.llay_submit).performClick();
		assertNull(w.uploadTask);
		assertEquals(View.VISIBLE, w.openCameraContainer.getVisibility());

		pick(screen, true);
		screen.findViewById(R.id.llay_submit).performClick();
		// Kept because the close button clears the field, and the test must still wait on the task
		// itself.
		ArticleUploadTask upload = w.uploadTask;
		screen.findViewById(R.id.img_close).performClick();
		waitUntil(() -> upload.getStatus() == android.os.AsyncTask.Status.FINISHED); // ends without its onPostExecute
		assertNull(w.uploadTask);
		// A cancelled upload returns to the form without a dialog and leaves the writer open.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
		assertFalse(dialog() != null && dialog().isShowing());
		assertFalse(screen.isFinishing());

		// A token the server does not accept makes the upload fail with a login message.
		prefs().edit().putString("sp_token", "expired").commit();
		screen.findViewById(R.id.llay_submit).performClick();
		waitUntil(() -> w.uploadTask == null);
		assertEquals("Please login to post.", w.popupText.getText().toString());
	}

	@Test
	public void myPostListsTheMembersPostsWithStatusesAndLoadsNewerAndOlder() throws Exception {
		loginAsDemo();
		String form = "AppId=8&Token=" + prefs().getString("sp_token", "") + "&Id=0&Action=1&Description=D&CategoryId=2&IsAgreed=1&Title=";
		// Eleven posts on top of the member's three existing ones.
		for (int i = 1; i <= 11; i++) post("UpdateArticle.ashx", form + "Post " + i);
		final MyArticlesFragment f = myPost();
		// The first page holds ten posts, newest first.
		assertEquals(10, shown(f).size());
		assertEquals("Post 11", shown(f).get(0));
		// Scrolling to the last row loads the older page: 11 new plus 3 existing gives 14.
		f.listView.setSelection(f.listView.getCount() - 1);
		waitUntil(() -> f.fetchTask == null && shown(f).size() == 14);
		assertEquals("Thanks for a great tournament", shown(f).get(13));
		// The server's statuses show as Approved and Rejected on the rows.
		assertEquals("Approved", ((TextView) row(f, "Thanks for a great tournament").findViewById(R.id.rw_status)).getText().toString());
		assertEquals("Rejected", ((TextView) row(f, "Party at my place").findViewById(R.id.rw_status)).getText().toString());

		post("UpdateArticle.ashx", form + "Newest");
		// A refresh puts the newer post at the top and keeps the rest: 14 + 1 = 15.
		f.onRefresh();
		waitUntil(() -> f.fetchTask == null);
		assertEquals("Newest", shown(f).get(0));
		assertEquals(15, shown(f).size());
	}

	@Test
	public void filterShowsOneCategoryAndFiveShowsAll() throws Exception {
		loginAsDemo();
		MyArticlesFragment f = myPost();
		// Filter value 5 is All; the counts are the member's posts in each of the four categories,
		// and 3 in total.
		int[] values = { 1, 2, 3, 4, 5 };
		int[] counts = { 0, 2, 1, 0, 3 };
		for (int i = 0; i < values.length; i++) {
			shadowOf(f.getActivity()).clickMenuItem(R.id.menuitem_article_filter);
			// Dialog item i is checked to have the label for filter value i + 1.
			assertEquals(i == 4 ? "All" : new String[] { "News", "Article", "Classified", "Event" }[i],
					((TextView) dialog().getListView().getAdapter().getView(i, null, null).findViewById(android.R.id.text1)).getText().toString());
			shadowOf(dialog()).clickOnItem(i);
			idle();
			// The message names the filter value, so a failure shows which one was wrong.
			assertEquals("filter " + values[i], counts[i], shown(f).size());
		}
		// Filtering only changes what is shown; the full list still holds all three posts.
		assertEquals(3, f.articles.size());

		// Under "All" the adapter shows the full list itself: a refresh adds the new post once.
		post("UpdateArticle.ashx", "AppId=8&Token=" + prefs().getString("sp_token", "") + "&Id=0&Action=1&Description=D&CategoryId=2&IsAgreed=1&Title=Newest");
		f.onRefresh();
		waitUntil(() -> f.fetchTask == null);
		// Newest appears once, ahead of the three existing posts.
		assertEquals(Arrays.asList("Newest", "Party at my place", "Looking for a tennis partner", "Thanks for a great tournament"), shown(f));
	}

	@Test
	public void cameraAreaStillOpensTheChooserWhenThePicturesFolderCannotBeMade() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File plain = new File(pictures, "plain");
		// A plain file in the Pictures folder, used below as if it were a folder.
		new FileOutputStream(plain).close();
		// ClubCamera can't be made: its name links to a path below a plain file.
		java.nio.file.Files.createSymbolicLink(new File(pictures, "ClubCamera").toPath(), new File(plain, "ClubCamera").toPath());
		Bundle extras = new Bundle();
		extras.putInt("extra_CategoryId", 2);
		ArticleWriteScreen screen = start(ArticleWriteScreen.class, new Intent().putExtra("extra_Bundle", extras));
		screen.findViewById(R.id.rlay_opencamera_gallery).performClick();
		// Even with no camera folder, the writer still opens the chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void editOpensTheWriterWithThePostAndSavesItKeepingItsPicture() throws Exception {
		loginAsDemo();
		final MyArticlesFragment f = myPost();
		final View row = row(f, "Thanks for a great tournament");
		final ImageView image = (ImageView) row.findViewById(R.id.rw_image); // 64x48 picture over the 48x48 placeholder
		// A width of 64 means the real picture has replaced the 48-wide placeholder.
		waitUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 64);
		row.findViewById(R.id.rw_edit).performClick();
		ArticleWriteScreen screen = (ArticleWriteScreen) next(f.getActivity());
		ArticleWriteFragment w = writer(screen);
		// The edit button opens the writer in edit mode with the post's fields filled in.
		assertEquals("edit", w.action);
		assertEquals("Thanks for a great tournament", w.titleField.getText());
		// The existing picture counts as picked, so its actions show instead of the camera area.
		assertEquals(View.VISIBLE, w.actionContainer.getVisibility());
		w.titleField.setText("Thanks, all!");
		submitAndConfirm(screen);

		// The edited post keeps its place in the list under its new title.
		assertEquals(Arrays.asList("Party at my place", "Looking for a tennis partner", "Thanks, all!"), shown(f));
		org.json.JSONObject saved = myArticles().getJSONObject(2).getJSONObject("data");
		// Saving an edit updates post 3 in place instead of adding a new post.
		assertEquals(3, saved.getInt("id"));
		assertEquals("Thanks, all!", saved.getString("title"));
		// With no new picture, the post keeps the one it had.
		assertTrue(saved.getString("imageUrl").endsWith("/images/green.png"));
	}

	@Test
	public void deleteAsksThenRemovesTheRow() throws Exception {
		loginAsDemo();
		MyArticlesFragment f = myPost();
		row(f, "Party at my place").findViewById(R.id.rw_delete).performClick();
		assertEquals("You are about to delete this post, Are you sure?", shadowOf(dialog()).getMessage());
		// Cancel keeps all three posts.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, shown(f).size());
		row(f, "Party at my place").findViewById(R.id.rw_delete).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The delete runs as a task, and the result dialog appears once it ends.
		waitUntil(() -> f.deleteTask == null);
		assertEquals("Delete Successfully.", shadowOf(dialog()).getMessage());
		assertEquals(Arrays.asList("Looking for a tennis partner", "Thanks for a great tournament"), shown(f));
		// The server now holds two posts for this member.
		assertEquals(2, myArticles().length());
	}
}
