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
	 * The clicked position indexes items directly, so items must follow the adapter's
	 * order. The label gets " (X)" added before it is stored.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
				
		Toast.makeText(screen, "" + items[position], Toast.LENGTH_SHORT).show();
	     if(screen.selectionView != null) {
	        	screen.selectionView.addSelection(items[position] + " (X)");
	        } 
	        
	        screen.toggleDrawer();
	}
}
