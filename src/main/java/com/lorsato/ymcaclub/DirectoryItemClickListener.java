package com.lorsato.ymcaclub;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final DirectoryListingScreen screen;
	
	private final String[] items;
	
	DirectoryItemClickListener(DirectoryListingScreen screen, String[] items) {
		this.screen = screen;
		this.items = items;
	}

	/**
	 * arg2 is the clicked position and indexes items directly, so items must follow the adapter's
	 * order. The label gets " (X)" added before it is stored.
	 */
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				
		Toast.makeText(screen, "" + items[arg2], Toast.LENGTH_SHORT).show();
	     if(screen.selectionView != null) {
	        	screen.selectionView.addSelection(items[arg2] + " (X)");
	        } 
	        
	        screen.toggleDrawer();
	}
}
