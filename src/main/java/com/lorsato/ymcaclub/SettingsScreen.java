/*
 * Shows the settings list and routes each row click to its action. The actions are: opening
 * ResetPasswordScreen, copying the database to or from external storage with BackupRestoreTask,
 * showing the server address in a toast, or opening the About or Feedback dialog. Row visibility
 * is decided once in onCreate from the shared preferences. The backupTask field is shared with
 * BackupRestoreTask, which clears it when it finishes, so at most one copy runs at a time.
 */
package com.lorsato.ymcaclub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.fragments.AboutDialogFragment;
import com.lorsato.club.fragments.FeedbackDialogFragment;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;

public class SettingsScreen extends ActionBarActivity implements View.OnClickListener {
	
	private String screenTag = "SettingsScreenTag";	
	
	private SharedPreferences prefs = null;
	
	/**
	 * Package-private so that BackupRestoreTask can set it back to null after reporting its
	 * result.
	 */
	BackupRestoreTask backupTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Record Tracker
		ScreenTracker.trackScreen("Settings Screen");		
		
		setContentView(R.layout.activity_settings_screen);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(FontUtils.applyFont(this, getString(R.string.settings), "Roboto_Regular.ttf"));
		
		prefs = this.getSharedPreferences(
				"ClubSharedpreferences", Context.MODE_PRIVATE);
		
		TextView resetPasswordTextView = (TextView) findViewById(R.id.txt_reset_password);
		resetPasswordTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		resetPasswordTextView.setOnClickListener(this);
		// The reset row is hidden only when all three stored values are unset: a token of "0"
		// (also the default when absent), an empty login id and an empty password. Any one of them
		// being set shows the row.
		if(prefs.getString("sp_token", "0").equalsIgnoreCase("0")
				&& TextUtils.isEmpty(prefs.getString("sp_loginid", ""))
						&& TextUtils.isEmpty(prefs.getString("sp_password", ""))) {
			resetPasswordTextView.setVisibility(View.GONE);
		}else {
			resetPasswordTextView.setVisibility(View.VISIBLE);
		}
		
		TextView backupTextView = (TextView) findViewById(R.id.txt_backup);
		backupTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		backupTextView.setOnClickListener(this);
		
		TextView restoreTextView = (TextView) findViewById(R.id.txt_restore);
		restoreTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		restoreTextView.setOnClickListener(this);
				
		
		// Both rows are hidden regardless of preferences, though their click listeners stay
		// attached.
		backupTextView.setVisibility(View.GONE);
		restoreTextView.setVisibility(View.GONE);
		
		TextView checkipTextView = (TextView) findViewById(R.id.txt_checkip);
		checkipTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		checkipTextView.setOnClickListener(this);
		
		TextView aboutTextView =(TextView) findViewById(R.id.txt_about);
		aboutTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		aboutTextView.setOnClickListener(this);
		
		TextView appFeedbackTextView = (TextView) findViewById(R.id.txt_appfeedback);
		appFeedbackTextView.setTypeface(FontUtils.getTypeface(this.getResources(), "Roboto_Regular.ttf"));
		appFeedbackTextView.setOnClickListener(this);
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
	
	/**
	 * Show About Dialog.
	 */
	private synchronized void showAboutDialog() {		
		
		try {
		
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"About");
			
			// Removing any earlier "About" dialog in the same transaction stops repeated taps from
			// stacking copies. Adding the transaction to the back stack makes Back pop the dialog.
			if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);
	
	        // Create and show the dialog.
			AboutDialogFragment aboutDialog = new AboutDialogFragment();			
			// show(ft, tag) adds the dialog under the given tag and commits the transaction; any
			// exception is only logged.
			aboutDialog.show(ft, "About");
		
		}catch(Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Start Backup and Restore Database Task.
	 * @param action Backup Or Restore.
	 * @param source File Source Path.
	 * @param target File Destination Path.
	 */
	private void startBackupRestore(int action, String source, String target) {
		
		// A click while a copy is running is ignored; the task clears backupTask when it
		// completes.
		if(backupTask == null) {
			
			backupTask = new BackupRestoreTask(this, action, source, target);
				
			// The thread pool executor keeps this copy from waiting behind other AsyncTasks queued
			// on the serial default executor.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Database Backup Restore");
			}else {
				backupTask.execute("Database Backup Restore");
			}
		}
	}
	
	/**
	 * Show Feedback Dialog.
	 */	
	private synchronized void showFeedbackDialog() {
				
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			
			
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"Feedback");
			
			// Same remove-then-show pattern as the About dialog, under the "Feedback" tag.
			if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);
	
	        // Create and show the dialog.
			FeedbackDialogFragment feedbackDialog = new FeedbackDialogFragment();			
			feedbackDialog.show(ft, "Feedback");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Start Reset Password Screen.
	 */
	private void openResetPassword() {
		Intent resetPasswordIntent = new Intent(this, ResetPasswordScreen.class);
		this.startActivity(resetPasswordIntent);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txt_reset_password) {
			openResetPassword();
		}else if(v.getId() == R.id.txt_backup) {
			// Backup copies "//data//" + package + "//databases//Club_DB" under the data directory
			// to a file named after the package at the root of external storage. Restore swaps the
			// source and target.
			startBackupRestore(1, "//data//" + getPackageName()
					+ "//databases//" + "Club_DB",
					getApplicationContext().getPackageName());
		}else if(v.getId() == R.id.txt_restore) {
			startBackupRestore(2, getApplicationContext().getPackageName(),
					"//data//" + getPackageName() + "//databases//" + "Club_DB");
		}else if(v.getId() == R.id.txt_checkip) {
			// Shows the string returned by FeedApi.server() in a short toast near the top.
			AppUtils.showToast(
					getApplicationContext(),
					FeedApi.server(),
					android.widget.Toast.LENGTH_SHORT,
					Gravity.TOP,
					getResources().getDimension(R.dimen.yOffset));
		}else if(v.getId() == R.id.txt_about) {
			showAboutDialog();
		}else if(v.getId() == R.id.txt_appfeedback) {
			showFeedbackDialog();
		}
	}
}
