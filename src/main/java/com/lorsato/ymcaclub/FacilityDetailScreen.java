/*
 * Shows one FacilityDetailFragment filling the content area, built from the launching intent's
 * "extra_Bundle". The action bar gets an up arrow and the "extra_FacilityName" title when it is
 * not empty. Pressing up finishes the activity.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.FacilityDetailFragment;
import com.lorsato.club.utility.FontUtils;

public class FacilityDetailScreen extends ActionBarActivity {

	/**
	 * The lookup tag keeps recreation from adding a second fragment over android.R.id.content.
	 */
	private String fragmentTag = "FacilityDetailScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ScreenTracker.trackScreen("Facility Detail Screen");
		
		if(getIntent() != null) 
		{
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			// When the facility name is missing or empty, the action bar keeps its default title.
			String title = bundle.getString("extra_FacilityName");
			if(!TextUtils.isEmpty(title))
				getSupportActionBar().setTitle(FontUtils.applyFont(this, title, "Roboto_Regular.ttf"));
			
			Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
			// Only a fresh start creates the fragment; after recreation the restored instance and
			// its state are kept.
			if(currentFragment == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, FacilityDetailFragment.newInstance(bundle), fragmentTag);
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
			// Finishing returns to the launching activity rather than navigating to a declared
			// parent.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
