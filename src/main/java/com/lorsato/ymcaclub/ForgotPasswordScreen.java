/*
 * Lets a user send a forgot-password request for an email address. onCreate wires the email field
 * and the submit button. onClick runs validateInput, and when it passes, startForgotPassword
 * launches a single ForgotPasswordTask with this activity as context. The task reports back
 * through the ResultCallback methods, and a successful result from either onRequestResult or
 * onRequestDone closes the screen. The forgotPasswordTask field is the only guard against
 * duplicate requests; stopForgotPassword cancels the task from onDestroy and from onDismiss of the
 * dialog built by showProgressDialog.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ResultCallback;

/**
 * <p>
 * Forgot Password screen.
 * </p>
 */
public class ForgotPasswordScreen extends ActionBarActivity implements DialogInterface.OnDismissListener,
		View.OnClickListener, ResultCallback {

	private String tag = "ForgotPasswordScreenTag";
	EditText emailField = null;
	SharedPreferences prefs = null;
	ForgotPasswordTask forgotPasswordTask = null;
	/**
	 * While false, dismissing the progress dialog cancels the running task, because onDismiss
	 * checks this flag before calling stopForgotPassword.
	 */
	boolean dismissHandled = false;

	// Validate Inputs
	private boolean validateInput() {
		int requireFlag = 0;
		boolean result = true;
		// An empty or whitespace-only field fails here: the field shakes, the blank-field toast is
		// shown and result becomes false.
		if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
		} else {
			requireFlag = 1;
			emailField.startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		}
		if (requireFlag != 0) {
			AppUtils.showToast(
					getApplicationContext(),
					"Please fill blank field.",
					Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					getResources().getDimension(R.dimen.yOffset));
			result = false;
		}
		// The email is read again after the blank check. For an empty field the inner isEmpty test
		// skips the format check, so only one toast appears. For a value like "abc",
		// AppUtils.isValidEmail decides: if it rejects the value, the field shakes and the second
		// toast is shown.
		String email = emailField.getText().toString().trim();

		if (!AppUtils.isValidEmail(email)) {
			if (!TextUtils.isEmpty(email)) {
				result = false;
				emailField.startAnimation(AnimationUtils
						.loadAnimation(this, R.anim.shake));
				AppUtils.showToast(
						getApplicationContext(),
						"Please enter your right email address.",
						Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						getResources().getDimension(R.dimen.yOffset));
			}
		}
		return result;
	}

	// ForgotPassword Callback
	@Override
	public void onRequestResult(boolean result, Object data) {
		// Results that arrive once the activity is already finishing are ignored, so finish is not
		// called twice. A false result leaves the screen open for another attempt; onRequestDone
		// follows the same rule.
		if (isFinishing()) {
			return;
		}
		if (result) {
			finish();
		}
	}

	// ForgotPassword Callback
	@Override
	public void onRequestDone(boolean result, Object data) {
		if (isFinishing()) {
			return;
		}
		if (result) {
			finish();
		}
	}
	
	// ForgotPassword Callback
	@Override
	public void onEmptyResult(Object data) {
	}

	// Start Forgot Password
	private synchronized void startForgotPassword() {
		// A non-null task means a request is in flight, so repeated taps on submit start nothing
		// new. On API 11 and above the task goes to the thread pool, so it does not wait behind
		// other AsyncTasks on the default serial executor.
		if (forgotPasswordTask == null) {
			if (AppUtils.isNetworkAvailable(this)) {
				forgotPasswordTask = new ForgotPasswordTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					forgotPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"ForgotPassword");
				} else {
					forgotPasswordTask.execute("ForgotPassword");
				}
			} else {
				AppUtils.checkConnection(this);
			}
		}
	}

	// Stop Forgot Password
	private synchronized void stopForgotPassword() {
		if (forgotPasswordTask != null) {
			if (!forgotPasswordTask.isCancelled()) {
				forgotPasswordTask.cancel(true);
				forgotPasswordTask = null;
			}
		}
	}

	// Show Dialog
	final ProgressDialog showProgressDialog() {
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(FontUtils.applyFont(this, "Loading...",
				"Roboto_Regular.ttf"));
		progress.setIndeterminate(true);
		// The dialog can be cancelled with Back but not by touching outside it. Cancelling it this
		// way dismisses it, and onDismiss then stops the task.
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setOnDismissListener(this);
		progress.show();
		return progress;
	}

	// Initial UI Setup
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Forgot Password Screen");
		setContentView(R.layout.activity_forgot_password_screen);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.applyFont(this, "Forgot Password",
				"Roboto_Regular.ttf"));

		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);

		Typeface tf = FontUtils.getTypeface(getResources(),
				"Roboto_Regular.ttf");

		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(tf);
		Button submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setTypeface(tf);
		submitButton.setOnClickListener(this);
	}

	// Destroy and cleanup data
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any request still running is cancelled when the screen is destroyed.
		stopForgotPassword();
	}

	// Dismiss Dialog Listener
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!dismissHandled) {
			Log.d("Club", "onDismiss StopForgotPassword");
			stopForgotPassword();
		}
	}

	// Click Handling
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The request starts only when validateInput returns true, meaning the trimmed field
			// is non-empty and passes AppUtils.isValidEmail.
			if (validateInput()) {
				startForgotPassword();
			}
			break;
		default:
			break;
		}

	}

	// Option Menu Handling
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
