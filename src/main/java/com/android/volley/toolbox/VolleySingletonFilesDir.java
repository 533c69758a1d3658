/* The same as VolleySingletonCacheDir, with the disk cache under getFilesDir()/volley. */
package com.android.volley.toolbox;

import android.content.Context;

/**
 * Keeps a static instance apart from the parent's, so both singletons, each with its own queue and
 * cache, can exist together.
 */
public class VolleySingletonFilesDir extends VolleySingletonCacheDir {
	private static VolleySingletonFilesDir instance;

	private VolleySingletonFilesDir(Context context) {
		// context is the application context that getInstance passes in.
		super(context.getFilesDir());
	}

	public static synchronized VolleySingletonFilesDir getInstance(Context context) {
		if (instance == null)
			instance = new VolleySingletonFilesDir(context.getApplicationContext());
		return instance;
	}
}
