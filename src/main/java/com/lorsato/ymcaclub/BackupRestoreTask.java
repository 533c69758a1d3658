/*
 * Copies the app's database file between the device data directory and external storage on a
 * background thread, then reports the outcome to the settings screen. SettingsScreen builds it
 * with an action code, a source and a target, and runs it. doInBackground forwards to
 * copyDatabase, and its boolean reaches onPostExecute and then onBackupRestoreDone on the main
 * thread. That last step shows a toast chosen by action and result. It then clears
 * settingsScreen.backupTask, which lets SettingsScreen start another run.
 */
package com.lorsato.ymcaclub;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.utility.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class BackupRestoreTask extends AsyncTask<String, Void, Boolean> {
	
	final SettingsScreen settingsScreen;
	
	/**
	 * 1 copies from the data directory to external storage and 2 copies back; any other value
	 * makes copyDatabase return false without copying.
	 */
	private int action = 0;
	
	//Backup Parameter
	private String source = null;
	/**
	 * Both paths are relative. Depending on action, each is resolved against either the data
	 * directory or the external storage directory.
	 */
	private String target = null;
	
	public BackupRestoreTask(SettingsScreen settingsScreen ,int action, String source,
			String target) {
		this.settingsScreen = settingsScreen;
		this.action = action;
		this.source = source;
		this.target = target;
	}

	@Override
	protected Boolean doInBackground(String... params) {
				
		return copyDatabase(params);
	}
	
	protected Boolean copyDatabase(String... params) {
		
		try {
			
			if(action == 1) {
				
				File sd = Environment.getExternalStorageDirectory();
				File data = Environment.getDataDirectory();

				// External storage must be present and writable in both directions, because it is
				// the target of a backup and the source of a restore.
				if (sd != null && sd.canWrite() && AppUtils.isExternalStorageAvailable() == true) {					
					
					File currentDB = new File(data, source);
					File backupDB = new File(sd, target);
					
					// A missing source file falls through to false, so the user gets the "Not
					// Possible" toast and no target file is created.
					if(currentDB.exists()) {
						copyFile(currentDB, backupDB);
						
						Log.d("Club", "Database Backup Done");
						
						return true;
					}
				}
				
				
			}else if(action == 2) {
				
				File sd = Environment.getExternalStorageDirectory();
				File data = Environment.getDataDirectory();

				if (sd != null && sd.canWrite() && AppUtils.isExternalStorageAvailable() == true) {
				
					File currentDB = new File(sd, source);
					File backupDB = new File(data, target);
					
					if(currentDB.exists()) {
						copyFile(currentDB, backupDB);
						
						Log.d("Club", "Database Restore Done");
						
						return true;
					}
					
				}
			}
			
		}catch(Exception e) {
			// Any failure while copying is logged and also ends in false.
			e.printStackTrace();
		}
		
		return false;
	}
	
	protected void onBackupRestoreDone(Boolean result) {
		super.onPostExecute(result);
		
		if(action == 1) {
			
			if(result == true) {				
				
				AppUtils.showToast(
						settingsScreen.getApplicationContext(),
						"Database Backup Done For Testing.",
						Toast.LENGTH_LONG,
						Gravity.TOP,
						settingsScreen.getResources().getDimension(R.dimen.yOffset));
			}else {
				
				AppUtils.showToast(
						settingsScreen.getApplicationContext(),
						"Database Backup Not Possible.",
						Toast.LENGTH_LONG,
						Gravity.TOP,
						settingsScreen.getResources().getDimension(R.dimen.yOffset));
			}
		}else if(action == 2) {
			
			if(result == true) {				
				
				AppUtils.showToast(
						settingsScreen.getApplicationContext(),
						"Database Restore Done For Testing.",
						Toast.LENGTH_LONG,
						Gravity.TOP,
						settingsScreen.getResources().getDimension(R.dimen.yOffset));
			}else {				
				
				AppUtils.showToast(
						settingsScreen.getApplicationContext(),
						"Database Restore Not Possible.",
						Toast.LENGTH_LONG,
						Gravity.TOP,
						settingsScreen.getResources().getDimension(R.dimen.yOffset));
			}
			
		}
		
		// Clearing the screen's reference re-enables startBackupRestore, which only starts a task
		// while backupTask is null.
		settingsScreen.backupTask = null;
		
	}
	
	@Override
	protected void onPostExecute(Boolean result) {

		onBackupRestoreDone(result);
		
	}
	

	/**
	 * Copies the whole file from position 0, closing both channels. FileOutputStream first empties
	 * any existing target.
	 */
	private static void copyFile(File from, File to) throws IOException {
		FileChannel src = new FileInputStream(from).getChannel();
		FileChannel dst = null;
		try {
			dst = new FileOutputStream(to).getChannel();
			dst.transferFrom(src, 0, src.size());
		} finally {
			src.close();
			if (dst != null) dst.close();
		}
	}
}
