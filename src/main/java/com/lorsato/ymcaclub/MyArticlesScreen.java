/*
 * Shows MyArticlesFragment, fed with the intent's "extra_Bundle" data, under a fixed "My Post"
 * action-bar title. The screen view is recorded each time the activity resumes, not only when it
 * is created.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.MyArticlesFragment;
import com.lorsato.club.utility.FontUtils;

public class MyArticlesScreen extends ActionBarActivity {
	
	private String myArticlesTag = "MyArticlesScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			Bundle data = getIntent().getBundleExtra("extra_Bundle");
			// The title is a constant, so the isEmpty check below always passes and the styled
			// title is always set.
			String title = "My Post";
			if (!TextUtils.isEmpty(title)) {
				getSupportActionBar().setTitle(FontUtils.applyFont(this,title,"Roboto_Regular.ttf"));
			}
			
			// The tag lookup keeps a recreated activity from adding a duplicate fragment on top of
			// the one the fragment manager restored.
			if (getSupportFragmentManager().findFragmentByTag(myArticlesTag) == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, MyArticlesFragment.newInstance(data),myArticlesTag);
				transaction.commit();
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Tracking in onResume also counts returns to this screen from screens opened above it, unlike
	 * the onCreate tracking used by the other screens here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ScreenTracker.trackScreen("My Post Screen");
	}
	
}
