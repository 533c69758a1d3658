/*
 * Hosts MediaGalleryFragment across the whole content area and passes it the Bundle stored under
 * "extra_Bundle" in the launching intent. The activity has no layout of its own and finishes
 * straight away when there is no intent.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.MediaGalleryFragment;

public class MediaGalleryScreen extends FragmentActivity {
	
	private String mediaGalleryTag = "MediaGalleryScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenTracker.trackScreen("Media Gallery Screen");
		if (getIntent() != null) {
			Bundle data = getIntent().getBundleExtra("extra_Bundle");
			// After a configuration change the fragment manager restores the fragment under this
			// tag, so adding only when the tag is absent avoids a second copy on top.
			if (getSupportFragmentManager().findFragmentByTag(mediaGalleryTag) == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, MediaGalleryFragment.newInstance(data),mediaGalleryTag);
				transaction.commit();
			}
		} else {
			finish();
		}
	}
	
	/**
	 * The up item simply closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
