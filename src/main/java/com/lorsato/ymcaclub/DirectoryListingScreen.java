/*
 * Shows a directory listing: a DirectoryListingFragment in R.id.frame_container beside a
 * start-edge navigation drawer that lists a fixed set of labels. The hardware back key and the
 * action bar up button both go through handleBack, which closes an open drawer before it ever
 * finishes the activity. The activity listens to its own drawer's open and close events.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.FontUtils;

public class DirectoryListingScreen extends ActionBarActivity implements DrawerLayout.DrawerListener
{
	/**
	 * These three fields are filled in onCreate and are null until then; handleBack and
	 * toggleDrawer rely on drawerLayout being set.
	 */
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ArrayAdapter drawerAdapter;
	public com.lorsato.club.fragments.DirectoryListingFragment.SelectionView selectionView = null;
	

	private void setupDrawerList() 
	{
		// The same array goes to both the adapter and DirectoryItemClickListener, so a clicked
		// position indexes the label that was shown at that position.
		String[] values = new String[] { "Android", "iOS", "Windows", "OS X", "Linux"};
		drawerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);

	    // Assign adapter to ListView
		drawerList.setAdapter(drawerAdapter); 
		drawerList.setOnItemClickListener(new DirectoryItemClickListener(this, values));
	}
	
	/**
	 * If the start drawer is visible, even partly while sliding, one back press only closes it; a
	 * second press then finishes the screen.
	 */
	private void handleBack()
	{
		if(drawerLayout.isDrawerVisible(GravityCompat.START))
		{
	    	drawerLayout.closeDrawer(GravityCompat.START);
	    }
		else finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed here, so the default back handling never runs for this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBack();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onDrawerChanged()
	{
		drawerLayout.isDrawerVisible(GravityCompat.START);
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		onDrawerChanged();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		onDrawerChanged();
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
	
	/**
	 * Opens the start drawer when it is hidden and closes it when any part of it shows.
	 */
	public void toggleDrawer()
	{
		if(drawerLayout.isDrawerVisible(GravityCompat.START))
	    {
	    	drawerLayout.closeDrawer(GravityCompat.START);
	    }
	    else
	    {
	    	drawerLayout.openDrawer(GravityCompat.START);
	    }
	}
	
	/**
	 * Holds the fragment created in onCreate; it stays null when the activity finishes for lack of
	 * an intent.
	 */
	com.lorsato.club.fragments.DirectoryListingFragment contentFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ScreenTracker.trackScreen("Directory Listing Screen");
		
		setContentView(R.layout.activity_directory_list);
		
		if(getIntent() != null)
		{
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			Bundle bundle = getIntent().getBundleExtra("extra_Bundle");
			// The title is always "Directory Listing" whatever the bundle holds.
			String title = "Directory Listing";
				   
			if(!TextUtils.isEmpty(title))
				getSupportActionBar().setTitle(FontUtils.applyFont(this, title, "Roboto_Regular.ttf"));
			
			
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerList = (ListView) findViewById(R.id.list_drawer);
			// Registers this activity for drawer callbacks; only open and closed events call
			// onDrawerChanged, while slide and state changes are ignored.
			drawerLayout.setDrawerListener(this);
			setupDrawerList();
						
			contentFragment = com.lorsato.club.fragments.DirectoryListingFragment.newInstance(bundle);
	    	// replace is used without a tag check, so each onCreate, including after recreation,
	    	// installs a new fragment in place of any restored one.
	    	getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, contentFragment).commit();
			
		}
		else
		{
			finish();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{		
		switch (item.getItemId()) 
		{
			case android.R.id.home:
				// Up behaves like back: it closes an open drawer first.
				handleBack();
				return true;
		
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
