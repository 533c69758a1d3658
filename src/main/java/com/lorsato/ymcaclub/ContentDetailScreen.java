/*
 * Shows one ContentDetailFragment filling the content area for an information item, built from the
 * launching intent's "extra_Bundle". The action bar gets an up arrow, and a title when
 * "extra_ContentName" is not empty. Pressing up finishes the activity.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.ContentDetailFragment;
import com.lorsato.club.utility.FontUtils;

public class ContentDetailScreen extends ActionBarActivity {

	/**
	 * The tag is used to find a fragment restored by the fragment manager, so recreation does not
	 * add a duplicate.
	 */
	private String fragmentTag = "ContentDetailScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenTracker.trackScreen("Information Detail Screen");
		
		if(getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			// A missing or empty name leaves the default action bar title in place.
			String title = bundle.getString("extra_ContentName");
			if(!TextUtils.isEmpty(title))
				getSupportActionBar().setTitle(FontUtils.applyFont(this, title, "Roboto_Regular.ttf"));
			
			Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
			// The fragment is added only on a fresh start; after recreation the restored one is
			// kept along with its state.
			if(currentFragment == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, ContentDetailFragment.newInstance(bundle), fragmentTag);
				transaction.commit();
			}
		}
		else {
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns to the launching activity by finishing, not by parent navigation.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
