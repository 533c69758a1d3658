/*
 * Lets the user change a password. It collects email, current, new and confirm fields, checks them
 * locally, then runs a ResetPasswordTask in the background. A submit click goes through
 * validateInputs and, only if that passes, startReset, which allows one task at a time and prompts
 * about the connection when offline. Dismissing the progress dialog from createProgressDialog
 * cancels the task unless dismissHandled is set, and onDestroy cancels it too. Results arrive
 * through the ResultCallback methods, and a successful result closes the screen.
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

public class ResetPasswordScreen extends ActionBarActivity implements View.OnClickListener,
		ResultCallback, DialogInterface.OnDismissListener {

	private String tag = "ResetPasswordScreenTag";

	EditText emailField = null;
	EditText currentPasswordField = null;
	EditText newPasswordField = null;
	private EditText confirmPasswordField = null;

	SharedPreferences prefs = null;

	/**
	 * Non-null while a reset task has been started and not cancelled here; startReset will not
	 * start another while it is set.
	 */
	ResetPasswordTask resetTask = null;

	/**
	 * When true, dismissing the progress dialog leaves the task running; when false, onDismiss
	 * cancels it.
	 */
	boolean dismissHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Record Tracker
		ScreenTracker.trackScreen("Reset Password Screen");

		setContentView(R.layout.activity_reset_password_screen);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				FontUtils.applyFont(this, "Reset Password",
						"Roboto_Regular.ttf"));

		prefs = this.getSharedPreferences(
				"ClubSharedpreferences",
				Context.MODE_PRIVATE);
		Typeface tf = FontUtils.getTypeface(
				getResources(), "Roboto_Regular.ttf");		

		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(tf);
		// The email field is prefilled with the stored login id, or left empty when none is saved.
		emailField.setText(prefs.getString(
				"sp_loginid", ""));

		currentPasswordField = (EditText) findViewById(R.id.edt_current_password);
		currentPasswordField.setTypeface(tf);
		
		newPasswordField = (EditText) findViewById(R.id.edt_newpassword);
		newPasswordField.setTypeface(tf);

		confirmPasswordField = (EditText) findViewById(R.id.edt_confirm_password);
		confirmPasswordField.setTypeface(tf);

		Button resetButton = (Button) findViewById(R.id.btn_submit);
		resetButton.setTypeface(tf);
		resetButton.setOnClickListener(this);

	}

	/**
	 * Check Importent Input fields.
	 * @return true when all inputs are valid.
	 */
	private boolean validateInputs() {
		// Counts blank fields so that only one "fill blank" toast is shown however many are empty;
		// each blank field still shakes on its own.
		int blankinput = 0;
		boolean errorfree = true;
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
					R.anim.shake));
			++blankinput;
		}
		if (TextUtils.isEmpty(currentPasswordField.getText().toString().trim())) {
			currentPasswordField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
					R.anim.shake));
			++blankinput;
		}
		
		if (TextUtils.isEmpty(newPasswordField.getText().toString().trim())) {
			newPasswordField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
					R.anim.shake));
			++blankinput;
		}
		
		if (TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
			confirmPasswordField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
					R.anim.shake));
			++blankinput;
		}
		
		if (blankinput != 0) {
			errorfree = false;

			AppUtils.showToast(getApplicationContext(),
					"Please fill blank field.", Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					getResources().getDimension(R.dimen.yOffset));
		}

		// The format check is skipped for a blank email, so an empty field is reported only once,
		// by the blank check above.
		if (AppUtils.isValidEmail(emailField.getText()
				.toString().trim()) == false
				&& !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
					R.anim.shake));

			AppUtils.showToast(getApplicationContext(),
					"Please enter your right email address.",
					Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					getResources().getDimension(R.dimen.yOffset));
			errorfree = false;
		}
				
		if (!TextUtils.isEmpty(currentPasswordField.getText().toString().trim())) {
			// Length is measured after trimming, so "  abc  " counts as 3 characters and fails the
			// 6-character minimum.
			if (currentPasswordField.getText().toString().trim().length() < 6) {
				currentPasswordField.startAnimation(AnimationUtils
						.loadAnimation(ResetPasswordScreen.this,
								R.anim.shake));
				AppUtils.showToast(getApplicationContext(),
						"Password required minimum 6 character.",
						Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						getResources().getDimension(R.dimen.yOffset));
				errorfree = false;
			}
		}
		
		if (!TextUtils.isEmpty(newPasswordField.getText().toString().trim())) {
			if (newPasswordField.getText().toString().trim().length() < 6) {
				newPasswordField.startAnimation(AnimationUtils
						.loadAnimation(ResetPasswordScreen.this,
								R.anim.shake));
				AppUtils.showToast(getApplicationContext(),
						"Password required minimum 6 character.",
						Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						getResources().getDimension(R.dimen.yOffset));
				errorfree = false;
			}
		}
		
		if (!TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
			if (confirmPasswordField.getText().toString().trim().length() < 6) {
				confirmPasswordField.startAnimation(AnimationUtils
						.loadAnimation(ResetPasswordScreen.this,
								R.anim.shake));
				AppUtils.showToast(getApplicationContext(),
						"Password required minimum 6 character.",
						Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						getResources().getDimension(R.dimen.yOffset));
				errorfree = false;
			}
		}
		
		// A mismatch is reported only when both fields are filled. For example, new "abcdef" with
		// confirm "abcdeg" shakes both fields and fails, while a blank confirm is left to the
		// blank check.
		if(!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
			if (!TextUtils.isEmpty(newPasswordField.getText().toString().trim())
				&& !TextUtils.isEmpty(confirmPasswordField.getText().toString().trim())) {
				newPasswordField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
						R.anim.shake));
				confirmPasswordField.startAnimation(AnimationUtils.loadAnimation(ResetPasswordScreen.this,
						R.anim.shake));
				AppUtils.showToast(getApplicationContext(),
						"Confirm Password not match with the New Password.",
						Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						getResources().getDimension(R.dimen.yOffset));
				errorfree = false;
			}
		}
		
		// Every check runs even after earlier failures, so all faulty fields shake together and
		// one submit can stack several toasts; the result is true only if no check failed.
		return errorfree;
	}

	/**
	 * Start Reset Password Task.
	 */
	private synchronized void startReset() {
		// Synchronized with cancelReset so the check and assignment of resetTask happen as one
		// step.
		if (resetTask == null
				&& AppUtils.isNetworkAvailable(
						ResetPasswordScreen.this) == true) {
			resetTask = new ResetPasswordTask(this);
			// From Honeycomb on, execute() runs tasks one after another on a shared background
			// thread, so the thread pool executor lets this task run alongside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				resetTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "ResetPassword");
			} else {
				resetTask.execute("ResetPassword");
			}
		} else {
			// Only a missing network reaches this prompt; a submit while a task is already running
			// is ignored silently.
			if (resetTask == null) {
				AppUtils.checkConnection(ResetPasswordScreen.this);
			}
		}
	}

	/**
	 * Stop Reset Password task.
	 */
	private synchronized void cancelReset() {
		// Cancels with interruption and drops the reference so a later submit can start a fresh
		// task.
		if (resetTask != null && resetTask.isCancelled() == false) {
			resetTask.cancel(true);
			resetTask = null;
		}
	}

	/**
	 * Creates new dialog to display when thread is running in Background.
	 * 
	 * @return Returns dialog object.
	 */
	final ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);

		dialog.setMessage(FontUtils.applyFont(this,
				"Loading...", "Roboto_Regular.ttf"));
		dialog.setIndeterminate(true);
		// Back cancels the dialog, which also dismisses it and so reaches onDismiss; touching
		// outside the dialog does nothing.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnDismissListener(this);
		dialog.show();

		return dialog;
	}

	/**
	 * An empty result needs no action and the screen stays open.
	 */
	@Override
	public void onEmptyResult(Object data) {

	}

	@Override
	public void onRequestDone(boolean result, Object data) {

		// A failed result keeps the screen open so the user can correct the input and resubmit;
		// the finishing check avoids calling finish twice.
		if (isFinishing() == false) {
			if (result) {
				finish();
			}
		}
	}

	@Override
	public void onRequestResult(boolean result, Object data) {

		// Handled the same way as onRequestDone: only success closes the screen.
		if (isFinishing() == false) {
			if (result) {
				finish();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_submit) {
			if (validateInputs()) {
				startReset();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops a still-running reset once the screen is destroyed.
		cancelReset();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissHandled == false) {
			Log.d("Club", "onDismiss StopResetPassword");
			cancelReset();
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
            	return true;
            	
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
