package com.lorsato.ymcaclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Not a test (its name escapes surefire's default includes): starts the stub server and the app under
 * Robolectric, then plays the given steps as a user would and prints the screen after each.
 * mvn -q test -Dtest=AppRunner [-Dactivity=.LoginScreen] [-Dsteps="type:edt_emailid=a@b.c;click:btn_signin;wait"]
 * [-Dscreenshot=x.png] [-Dclub.server=http://127.0.0.1:8080 to use a stub server started by hand]
 * Steps: click:<id> | text:<shown text> | menu:<item id> | type:<id>=<value> | item:<list id>=<position> | long:<list id>=<position> | tab:<index> | push:<title>|<message> | pick:<image file> | swipe:<id> | scroll:<list id> | back | wait[:<ms>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	private Activity activity;
	/** The screens under the current one; Back that finishes it shows the one below. */
	private final ArrayDeque<Activity> below = new ArrayDeque<Activity>();
	private String started = null;

	@Test
	public void run() throws Exception {
		StubServer server = null;
		if (System.getProperty("club.server", "").isEmpty()) {
			server = StubServer.start(0);
			System.setProperty("club.server", server.url());
		}
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
		activity = start(intent);
		show("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().isEmpty()) continue;
			play(step.trim());
			show(step.trim());
		}
		String shot = System.getProperty("screenshot", "");
		if (!shot.isEmpty()) {
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			Dialog dialog = dialog();
			if (dialog != null) { // the dialog on top, centred as the window manager puts it
				View d = dialog.getWindow().getDecorView();
				canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
			}
			OutputStream out = new FileOutputStream(shot);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== Screenshot written to " + shot);
		}
		if (server != null) server.stop();
	}

	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		idle(300);
		return a;
	}

	private void play(String step) throws Exception {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
		View root = root();
		if (verb.equals("click")) find(root, id(arg), null).performClick();
		else if (verb.equals("text")) find(root, 0, arg).performClick();
		else if (verb.equals("type")) {
			View field = find(root, id(arg.split("=", 2)[0]), null);
			while (field instanceof ViewGroup) field = ((ViewGroup) field).getChildAt(0); // the text box of a compound input field
			((TextView) field).setText(arg.split("=", 2)[1]);
		}
		else if (verb.equals("item") || verb.equals("long")) {
			AdapterView<?> list = (AdapterView<?>) find(root, id(arg.split("=")[0]), null);
			if (list == null) list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			int pos = Integer.parseInt(arg.split("=")[1]);
			View row = list.getAdapter().getView(pos, null, list);
			if (verb.equals("long")) row.performLongClick();
			else if (row.hasOnClickListeners()) row.performClick(); // a row that handles its own taps
			else list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		} else if (verb.equals("menu")) {
			Menu menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu); // with the fragments' items
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			MenuItem item = menu.findItem(id(arg));
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		} else if (verb.equals("tab")) ((View) ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTabAt(Integer.parseInt(arg)).getCustomView().getParent()).performClick();
		else if (verb.equals("push")) push(arg.split("\\|", 2));
		else if (verb.equals("pick")) pick(new File(arg).getAbsoluteFile());
		else if (verb.equals("swipe")) swipe(find(root, id(arg), null));
		else if (verb.equals("scroll")) ((android.widget.AbsListView) find(root, id(arg), null)).setSelection(Integer.MAX_VALUE); // to the list's end
		else if (verb.equals("back")) for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		else if (verb.equals("wait")) idle(arg.isEmpty() ? 3000 : Integer.parseInt(arg));
		idle(700);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			if (!activity.isFinishing()) below.push(activity);
			activity = start(next);
		} else if (next != null) {
			Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
			started = next + " " + next.getExtras() + (inner != null ? " " + inner.getExtras() : "");
		}
		while (activity.isFinishing() && !below.isEmpty()) activity = below.pop();
	}

	/** A finger drawn from the view's left edge to its right edge, e.g. pulling out a start drawer. */
	private void swipe(View v) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, at[0] + 1 + i * (v.getWidth() - 2) / 10f, y, 0));
		}
	}

	/** Answers the screen's picture chooser with the image file as a gallery would, then taps Done on the crop screen it opens. */
	private void pick(File image) throws Exception {
		ShadowActivity screen = shadowOf(activity);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		idle(300);
		Intent crop = screen.getNextStartedActivityForResult().intent;
		screen.getNextStartedActivity();
		Activity cropper = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
		for (int i = 0; i < 50 && !cropper.isFinishing(); i++) {
			cropper.findViewById(cropper.getResources().getIdentifier("btn_done", "id", cropper.getPackageName())).performClick();
			idle(100);
		}
		screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/** Has the stub server queue a push to the registered devices, then the GCM stand-in deliver it as the push host does. */
	private void push(String[] titleMessage) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("club.server") + "/gcm/send").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("Title=" + URLEncoder.encode(titleMessage[0], "UTF-8") + "&Message=" + URLEncoder.encode(titleMessage[1], "UTF-8")).getBytes("UTF-8"));
		System.out.println("  -- push: " + new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()
				+ ", delivered " + GoogleCloudMessaging.deliverPending(activity));
	}

	private int id(String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
	}

	private View root() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	/** The top dialog showing over the current screen, or null. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == activity)) return d;
		}
		return null;
	}

	/** The first match on screen (e.g. on the pager's current page), else the first shown one. */
	private static View find(View v, int id, String text) {
		View found = find(v, id, text, true);
		return found != null ? found : find(v, id, text, false);
	}

	private static View find(View v, int id, String text, boolean onScreen) {
		if (!v.isShown() || (onScreen && !v.getGlobalVisibleRect(new Rect()))) return null;
		if ((id != 0 && v.getId() == id) || (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id, text, onScreen);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Runs the app for ms, drawing the screen every 50 ms as the display would, so scrolls and slides (computeScroll) move on. */
	private void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View root = activity == null ? null : activity.getWindow().getDecorView();
			if (root != null && root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(String step) {
		View root = activity.getWindow().getDecorView();
		System.out.println("== [" + step + "] " + activity.getClass().getSimpleName() + " (title \"" + activity.getTitle() + "\")");
		print(root, "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  -- dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (started != null) System.out.println("  -- started: " + started);
		started = null;
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  -- toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
	}

	private static void print(View v, String indent) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()) && v.getHeight() > 0) return; // Robolectric gives a WebView (and its box) no height
		if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL() != null)
			System.out.println(indent + "WebView: \"" + shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL().data + "\"");
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0xffffff ? "#" + v.getResources().getResourceEntryName(v.getId()) : ""; // resource ids only, not ListFragment's 0x00ff0001
			System.out.println(indent + v.getClass().getSimpleName() + id + ": \"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
		}
	}
}
