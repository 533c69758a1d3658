/* Shared helpers: connectivity checks and notices, HTTP posts, storage, sharing, screen launchers. */
package com.lorsato.club.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.model.MediaModel;
import com.lorsato.ymcaclub.ArticleWriteScreen;
import com.lorsato.ymcaclub.ClubApp;
import com.lorsato.ymcaclub.DirectoryListingScreen;
import com.lorsato.ymcaclub.MyArticlesScreen;
import com.lorsato.ymcaclub.ZoomScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Mostly static helpers. postRequest and postMultipart are instance methods, so post creates a
 * throwaway instance to reach them.
 */
public class AppUtils {
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 30 s in total.
	 */
	private static final int TIMEOUT = 30000;

	public AppUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/** Checks the network; when offline the message is shown in the popup view for ms milliseconds. */
	public static boolean checkInternet(Activity activity, TextView popup, String message, int ms) {
		if (isNetworkAvailable(activity))
			return true;
		showPopup(activity, popup, message, ms);
		return false;
	}

	/** When offline, tells the user with a toast. */
	public static boolean checkConnection(Context context) {
		if (isNetworkAvailable(context))
			return true;
		Toast.makeText(context, "Please turn on internet,\nThen try again!", Toast.LENGTH_LONG).show();
		return false;
	}

	/** Shows the message in the popup view, hiding it again after ms milliseconds. */
	public static void showPopup(Activity activity, final TextView popup, final String message, final int ms) {
		// Posted to the UI thread so it may be called from any thread; the hide runs on the
		// popup's own message queue ms later.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				popup.setText(message);
				popup.setVisibility(View.VISIBLE);
				popup.postDelayed(new Runnable() {
					@Override
					public void run() {
						popup.setVisibility(View.GONE);
					}
				}, ms);
			}
		});
	}

	public static void showToast(Context context, String message, int duration, int gravity, float yOffset) {
		Toast toast = Toast.makeText(context, message, duration);
		// The float offset is truncated to whole pixels, so 48.9 becomes 48; the x offset is
		// always 0.
		toast.setGravity(gravity, 0, (int) yOffset);
		toast.show();
	}

	public static boolean isValidEmail(String email) {
		// Null or empty fails before the pattern runs.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes an empty string, never null.
		return id == null ? "" : id;
	}

	public static int getUserId(SharedPreferences prefs) {
		// Returns 0 when the key was never saved.
		return prefs.getInt("sp_userid", 0);
	}

	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			// Any failure, including an unknown package, yields an empty string rather than an
			// exception.
			return "";
		}
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A file in the app's external files dir when mounted, else in the internal files dir. */
	public static File getStorageFile(Context context, String name) {
		// getExternalFilesDir can return null even when storage is mounted, so a null result also
		// falls back to internal storage.
		File dir = isExternalStorageAvailable() ? context.getExternalFilesDir(null) : null;
		return new File(dir != null ? dir : context.getFilesDir(), name);
	}

	/** Form-POSTs the name/value pairs to the service endpoint; the parsed reply, or null without a body. */
	public static FeedResponse post(String endpoint, String... pairs) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Arguments are read as name, value pairs, and an odd trailing name is skipped, so
		// ("a","1","b") sends only a=1.
		for (int i = 0; i + 1 < pairs.length; i += 2)
			params.add(new BasicNameValuePair(pairs[i], "" + pairs[i + 1]));
		// FeedApi turns the endpoint name into the full URL. Any failure below, whether a non-2xx
		// reply or an exception, reaches here as a null body.
		String body = new AppUtils().postRequest(FeedApi.getUrl(endpoint), params);
		return body == null ? null : FeedApi.parse(body);
	}

	/** Form POST; returns the body of a 2xx reply, else null. */
	public String postRequest(String url, List<? extends NameValuePair> params) {
		try {
			// The URL-encoded form entity is wrapped so form posts go through postMultipart's
			// single HTTP path. UTF-8 is always supported, so the catch is not expected to run.
			return postMultipart(url, new MultipartRequest(new UrlEncodedFormEntity(params, "UTF-8"), null));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** POST of a request body, reporting upload progress; returns the body of a 2xx reply, else null. */
	public String postMultipart(String url, MultipartRequest request) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, request.getContentType());
			// A known length uses fixed-length streaming; a negative length, meaning unknown, uses
			// chunked mode, where 0 picks the default chunk size.
			if (request.getContentLength() >= 0)
				conn.setFixedLengthStreamingMode((int) request.getContentLength());
			else
				conn.setChunkedStreamingMode(0);
			OutputStream out = conn.getOutputStream();
			request.writeTo(out);
			out.close();
			return read(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs after success and failure alike, once the body has already been read into
			// memory.
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput is required before getOutputStream can send a request body.
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Integer division keeps only the status class: 200 and 204 give 2 and are read, while 304
		// or 404 return null.
		if (conn.getResponseCode() / 100 != 2)
			return null;
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Reads 8 KB at a time until end of stream, so the whole body is held in memory before
		// decoding.
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) != -1;)
			buf.write(chunk, 0, n);
		in.close();
		// Decoded as UTF-8 whatever charset the reply declares.
		return buf.toString("UTF-8");
	}

	public static void clearNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Shows the current user's unread message count in the badge, or hides it when zero. */
	public static void updateBadge(Activity activity, TextView badge) {
		ClubApp app = (ClubApp) activity.getApplicationContext();
		// The user id comes from the ClubSharedpreferences file; with no saved id, the lookup uses
		// 0.
		int uid = getUserId(activity.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE));
		int count = app.getDbHelper(app).getUnreadCount(app.getDatabase(app), uid);
		badge.setText(String.valueOf(count));
		// The text is set even when the badge is hidden, so a gone badge still holds 0.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public static void shareText(Context context, String text, String title) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, title);
		// NEW_TASK lets a non-Activity context, such as the application, start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Shares the image of the model as cached by Volley: the cache entry's bytes are written to
	 * cache/shared/ and sent through the app's FileProvider. Nothing happens when it is not cached.
	 */
	public static void shareMedia(Context context, DiskBasedCache cache, String subject, String text, MediaModel model) {
		try {
			File dir = new File(context.getCacheDir(), "shared");
			// mkdirs does nothing when the folder already exists. The file name never changes, so
			// each share overwrites the previous image.
			dir.mkdirs();
			File file = cachedCopy(cache, model.getMediaUrl(), new File(dir, "share_image.jpg"));
			if (file == null) {
				Toast.makeText(context, "Image not available yet.", Toast.LENGTH_SHORT).show();
				return;
			}
			// The authority is the package name plus .fileprovider and must match the provider the
			// app declares. Otherwise this throws, and the share ends with only a logged stack
			// trace.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, uri);
			if (subject != null)
				send.putExtra(Intent.EXTRA_SUBJECT, subject);
			if (text != null)
				send.putExtra(Intent.EXTRA_TEXT, text);
			// Lets the receiving app read the content URI without the file being made public.
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(Intent.createChooser(send, "Share"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes the bytes Volley cached for url into file; returns file, or null when url is not cached. */
	public static File cachedCopy(DiskBasedCache cache, String url, File file) throws IOException {
		// A null cache or url short-circuits to null before any lookup.
		Cache.Entry entry = cache == null || url == null ? null : cache.get(url);
		if (entry == null || entry.data == null)
			return null;
		// Any existing file at that path is overwritten, and a write error goes to the caller as
		// IOException.
		FileOutputStream out = new FileOutputStream(file);
		out.write(entry.data);
		out.close();
		return file;
	}

	/**
	 * Packs every argument into one bundle under extra_Bundle. imageUri may be null, which
	 * ArticleRenderer passes when the picture is not cached yet.
	 */
	public static void openArticleScreen(Activity activity, String action, int categoryId, String name, Uri imageUri, Article article) {
		Bundle bundle = new Bundle();
		bundle.putString("extra_Action", action);
		bundle.putInt("extra_CategoryId", categoryId);
		bundle.putString("extra_ArticleName", name);
		bundle.putParcelable("extra_ImageURI", imageUri);
		bundle.putSerializable("extra_Model", article);
		activity.startActivity(new Intent(activity, ArticleWriteScreen.class).putExtra("extra_Bundle", bundle));
	}

	public static void openMyArticles(Activity activity) {
		activity.startActivity(new Intent(activity, MyArticlesScreen.class));
	}

	public static void openDirectory(Activity activity) {
		activity.startActivity(new Intent(activity, DirectoryListingScreen.class));
	}

	public static void openMedia(Activity activity, MediaModel model) {
		// MediaModel is Serializable, so it goes directly as an extra rather than inside a bundle
		// like the other launchers.
		activity.startActivity(new Intent(activity, ZoomScreen.class).putExtra("extra_Model", model));
	}
}
