/*
 * Keeps one DatabaseHelper and one writable SQLiteDatabase for the whole process, created lazily
 * and shared by every caller of the getters. onCreate opens the database at startup, and
 * onTerminate closes both objects. All access goes through synchronized methods on this object, so
 * no two threads can create the objects at the same time.
 */
package com.lorsato.ymcaclub;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorsato.club.analytics.AnalyticsManager;
import com.lorsato.club.database.DatabaseHelper;

public class ClubApp extends Application 
{
	/**
	 * Null means not yet created or already closed by closeResources; volatile makes the latest
	 * value visible to every thread.
	 */
	private volatile DatabaseHelper dbHelper = null;
	private volatile SQLiteDatabase database = null;

	private synchronized void closeResources() {
		try {

			if (dbHelper != null) {
				dbHelper.close();
				dbHelper = null;
			}
			if (database != null) {
				database.close();
				database = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized DatabaseHelper getDbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}

	public synchronized SQLiteDatabase getDatabase(Context context) 
	{
		try
		{
			// There are three cases: with both null, a helper is built and opened; with a helper
			// but no database (for example after getDbHelper), the existing helper is opened;
			// otherwise the cached database is returned. If opening throws, the trace is printed
			// and the current value, possibly null, is returned.
			if (dbHelper == null && database == null) 
			{
				dbHelper = new  DatabaseHelper(context);
				database = dbHelper.getWritableDatabase();
			} 
			else if (dbHelper != null && database == null) 
				database = dbHelper.getWritableDatabase();
		} 	
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return database;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Opens the database once when the process starts, so later screens get the cached
		// instance.
		getDatabase(getApplicationContext());
		
		AnalyticsManager.initialize(getApplicationContext());
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// The helper is closed and cleared before the database, so a later getDatabase call would
		// build new objects from scratch.
		closeResources();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

}
