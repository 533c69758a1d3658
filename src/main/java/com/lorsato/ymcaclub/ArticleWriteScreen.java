/*
 * Hosts one ArticleWriteFragment for the article or post being written, filling the whole content
 * area and built from the Bundle passed as the intent's "extra_Bundle" extra. onCreate sets the
 * action bar's up arrow, category icon and title from that bundle. onActivityResult passes every
 * activity result on to the attached fragments.
 */
package com.lorsato.ymcaclub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.fragments.ArticleWriteFragment;
import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.utility.FontUtils;

import java.util.List;

public class ArticleWriteScreen extends ActionBarActivity {

	/**
	 * The tag lets onCreate find a fragment the fragment manager restored after recreation, so a
	 * second copy is never added.
	 */
	private String fragmentTag = "ArticleWriteScreenTag";
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every fragment held by the support fragment manager gets each result, whichever one
		// started the request, so each fragment must check the request code itself.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenTracker.trackScreen("Post Write Screen");
		
		if(getIntent() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			// When the bundle has no "extra_CategoryId", category 2 is used, and the same drawable
			// serves as both icon and logo.
			getSupportActionBar().setIcon(CategoryUtils.getCategoryIcon(bundle.getInt("extra_CategoryId",2)));
			getSupportActionBar().setLogo(CategoryUtils.getCategoryIcon(bundle.getInt("extra_CategoryId",2)));
				
			String title = bundle.getString("extra_ArticleName");
			if(!TextUtils.isEmpty(title))
				getSupportActionBar().setTitle(FontUtils.applyFont(this, title, "Roboto_Regular.ttf"));
			
			// After a configuration change the restored fragment is found here and reused, which
			// keeps its state and avoids a second fragment stacked over android.R.id.content.
			Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
			if(currentFragment == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(android.R.id.content, ArticleWriteFragment.newInstance(bundle), fragmentTag);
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
			// Up simply finishes, returning to whatever activity launched this one.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
