package com.lorsato.ymcaclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Not a test (its name escapes surefire's default includes): starts the stub server and the app under
 * Robolectric, then plays the given steps as a user would and prints the screen after each.
 * mvn -q test -Dtest=AppRunner [-Dactivity=.LoginScreen] [-Dsteps="type:edt_emailid=a@b.c;click:btn_signin;wait"]
 * [-Dscreenshot=x.png] [-Dclub.server=http://127.0.0.1:8080 to use a stub server started by hand]
 * Steps: click:<id> | text:<shown text> | menu:<item id> | type:<id>=<value> | item:<list id>=<position> | back | wait[:<ms>]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
	private Activity activity;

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
			root.draw(new Canvas(bitmap));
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
		else if (verb.equals("type")) ((TextView) find(root, id(arg.split("=", 2)[0]), null)).setText(arg.split("=", 2)[1]);
		else if (verb.equals("item")) {
			AdapterView<?> list = (AdapterView<?>) find(root, id(arg.split("=")[0]), null);
			if (list == null) list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			int pos = Integer.parseInt(arg.split("=")[1]);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		} else if (verb.equals("menu")) {
			Menu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			activity.onPrepareOptionsMenu(menu);
			MenuItem item = menu.findItem(id(arg));
			activity.onOptionsItemSelected(item);
		} else if (verb.equals("back")) activity.onBackPressed();
		else if (verb.equals("wait")) idle(arg.isEmpty() ? 3000 : Integer.parseInt(arg));
		idle(300);
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null && next.getComponent() != null) activity = start(next);
	}

	private int id(String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	private static View find(View v, int id, String text) {
		if (!v.isShown()) return null;
		if ((id != 0 && v.getId() == id) || (text != null && v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(String step) {
		View root = activity.getWindow().getDecorView();
		System.out.println("== [" + step + "] " + activity.getClass().getSimpleName() + " (title \"" + activity.getTitle() + "\")");
		print(root, "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  -- dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  -- toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
	}

	private static void print(View v, String indent) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println(indent + v.getClass().getSimpleName() + id + ": \"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
		}
	}
}
