/*
 * Hosts a PostListFragment listing every post of one category, with that category's icon and name
 * in the action bar. The category id and all fragment arguments come from the "extra_Bundle"
 * bundle in the launching intent, which is passed to the fragment unchanged.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.fragments.PostListFragment;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.FontUtils;

public class SeeAllPostScreen extends ActionBarActivity {
	
	private String fragmentTag = "SeeAllPostScreenTag";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Record Tracker
		ScreenTracker.trackScreen("See All Post Screen");
		
		if(getIntent() != null) {
		
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			Bundle args = getIntent().getBundleExtra("extra_Bundle");
			
			PostListFragment listFragment = null;
						
			// A bundle without a category id falls back to 2.
			int categoryId = args.getInt("extra_CategoryId", 2);
			
			this.getSupportActionBar().setIcon(CategoryUtils.getCategoryIcon(categoryId));
			this.getSupportActionBar().setLogo(CategoryUtils.getCategoryIcon(categoryId));
			
			String categoryName  = CategoryUtils.getCategoryName(categoryId);
			// If the id has no name, the action bar keeps its default title; a name such as "News"
			// becomes "All News List".
			if(!TextUtils.isEmpty(categoryName)) {
				this.getSupportActionBar().setTitle(FontUtils.applyFont(this, String.format("All %s List", categoryName),
						"Roboto_Regular.ttf"));
			}
			
			// After a configuration change the fragment manager restores the tagged fragment by
			// itself, and this check keeps a second copy from being added on top.
			if(getSupportFragmentManager().findFragmentByTag(fragmentTag) == null) {
				FragmentTransaction postListTransaction = getSupportFragmentManager().
						beginTransaction();
						listFragment = PostListFragment.newInstance(args);
						postListTransaction.add(android.R.id.content, listFragment, fragmentTag);
						
						postListTransaction.commit();
			}
			
		}else {
			finish();
		}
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

}
