/*
 * Collects an email and password, checks them locally, and starts one background UserLoginTask when a
 * connection exists. The activity implements ResultCallback itself, and a success result sends the
 * user on to HomeScreen. The loginTask field is read and written only inside the synchronized
 * startLogin and cancelLogin, so a second click cannot start a parallel request. Dismissing the
 * progress dialog or destroying the screen cancels a running request. Back and the up arrow both
 * open HomeScreen and finish this screen.
 */
package com.lorsato.ymcaclub;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ResultCallback;

public class LoginScreen extends ActionBarActivity implements DialogInterface.OnDismissListener,View.OnClickListener,ResultCallback{
	
	private String loginTag ="LoginScreenTag";
	
	EditText emailField = null;
	EditText passwordField = null;
	SharedPreferences prefs = null;
	/**
	 * Non-null while this screen owns a login request; startLogin will not create another while it
	 * is set.
	 */
	UserLoginTask loginTask = null;
	/**
	 * While false, onDismiss treats a closed progress dialog as the user abandoning the login and
	 * cancels the task.
	 */
	boolean loginCompleted = false;

	/**
	 * All checks run instead of stopping at the first failure, so every bad field shakes and more
	 * than one toast may appear. The method returns false if any check failed. Blank fields share
	 * one toast, and the format checks skip blank values, so an empty field is reported only once.
	 */
	private boolean validateInputs() {
		boolean isOk = true;
		boolean isBlank = false;
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			isBlank = true;
		}
		if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			isBlank = true;
		}
		if (isBlank) {
			AppUtils.showToast(getApplicationContext(),"Please fill blank field.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		// Length is measured after trimming: "  abc  " counts as 3 characters, fails the minimum
		// of 6, and makes the method return false.
		if (passwordField.getText().toString().trim().length() < 6 && !TextUtils.isEmpty(passwordField.getText().toString().trim())) {
			passwordField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(),"Password required minimum 6 character.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		if (!AppUtils.isValidEmail(emailField.getText().toString().trim()) && !TextUtils.isEmpty(emailField.getText().toString().trim())) {
			emailField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			AppUtils.showToast(getApplicationContext(),"Please enter your right email address.",Toast.LENGTH_LONG,Gravity.TOP | Gravity.CENTER_HORIZONTAL,getResources().getDimension(R.dimen.yOffset));
			isOk = false;
		}
		return isOk;
	}
	
	/**
	 * If a task already exists the click is ignored silently; the no-connection message appears
	 * only when nothing is running and there is no connection.
	 */
	private synchronized void startLogin() {
		if (loginTask == null && AppUtils.isNetworkAvailable(this)) {
			loginTask = new UserLoginTask(this);
			// From API 11 on, plain execute() runs tasks one after another on a single shared
			// thread, so the thread-pool executor is used to avoid waiting behind other
			// AsyncTasks; before that, execute() already ran them in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "UserLogin" });
			} else {
				loginTask.execute(new String[] { "UserLogin" });
			}
		}
		else if (loginTask == null) {
			AppUtils.checkConnection(this);
		}
	}
	
	/**
	 * cancel(true) may interrupt the worker thread; clearing the field afterwards lets a later
	 * Sign In click start a fresh task.
	 */
	private synchronized void cancelLogin() {
		if (loginTask != null && !loginTask.isCancelled()) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}
	
	/**
	 * The dialog can be closed with back but not by touching outside it, and both kinds of
	 * dismissal reach onDismiss. The no-title feature is requested before show(), because window
	 * features cannot be requested once the content is set. The dialog is returned already
	 * showing.
	 */
	final ProgressDialog showProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(FontUtils.applyFont(this,"Loading...","Roboto_Regular.ttf"));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setOnDismissListener(this);
		progressDialog.show();
		return progressDialog;
	}
	
	/**
	 * finish() removes the login screen from the back stack, so pressing back on HomeScreen does
	 * not return here.
	 */
	final void openHome() {
		Intent intent = new Intent(this, HomeScreen.class);
		startActivity(intent);
		finish();
	}
	
	private void openRegistration() {
		Intent intent = new Intent(this, RegistrationScreen.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Unlike the other navigation methods this one does not finish, so back from
	 * ForgotPasswordScreen returns to this login screen.
	 */
	private void openForgotPassword() {
		Intent intent = new Intent(this, ForgotPasswordScreen.class);
		startActivity(intent);
	}
	
	@Override
	public void onEmptyResult(Object data) {
	}
	
	/**
	 * Only a true result navigates; false leaves the user on the form. The isFinishing check keeps
	 * a late callback from starting HomeScreen after this screen has already been left.
	 */
	@Override
	public void onRequestDone(boolean result, Object data) {
		if (! isFinishing() && result) {
			openHome();
		}
	}
	
	/**
	 * Same handling as onRequestDone; neither method uses the data.
	 */
	@Override
	public void onRequestResult(boolean result, Object data) {
		if (! isFinishing() && result) {
			openHome();
		}
	}
	
	/**
	 * One listener serves the Sign In button, the Sign Up button and the forgot-password text, and
	 * chooses the action by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_signin) {
			if (validateInputs()) {
				startLogin();
			}
		} else if (v.getId() == R.id.btn_signup) {
			openRegistration();
		} else if (v.getId() == R.id.txt_forgot_password) {
			openForgotPassword();
		}
	}
	
	/**
	 * The views are looked up only after setContentView. emailField and passwordField are assigned
	 * here, before any click can reach validateInputs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Login Screen");
		setContentView(R.layout.activity_login_screen);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.applyFont(this,"Member Login","Roboto_Regular.ttf"));
		prefs = getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		Typeface fontRegular = FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf");
		emailField = (EditText) findViewById(R.id.edt_emailid);
		emailField.setTypeface(fontRegular);
		passwordField = (EditText) findViewById(R.id.edt_password);
		passwordField.setTypeface(fontRegular);
		Button btnLogin = (Button) findViewById(R.id.btn_signin);
		btnLogin.setTypeface(fontRegular);
		btnLogin.setOnClickListener(this);
		Button btnRegister = (Button) findViewById(R.id.btn_signup);
		btnRegister.setTypeface(fontRegular);
		btnRegister.setOnClickListener(this);
		TextView txtForgot = (TextView) findViewById(R.id.txt_forgot_password);
		txtForgot.setTypeface(fontRegular);
		txtForgot.setOnClickListener(this);
	}
	
	/**
	 * Stops a request that is still running, so it does not go on after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLogin();
	}
	
	// Dismissing the progress dialog before the login finished cancels the request
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!loginCompleted) {
			Log.d("Club", "onDismiss StopUserLogin");
			cancelLogin();
		}
	}
	
	/**
	 * Back is consumed here and always leads to HomeScreen, instead of the default behaviour of
	 * simply closing this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openHome();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The up arrow enabled in onCreate behaves the same as the back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			openHome();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
