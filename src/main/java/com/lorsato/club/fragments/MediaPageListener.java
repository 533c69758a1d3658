/*
 * Keeps the facility image pager's circle indicator on the selected page. The indicator is moved
 * only when the facility has more than one image, the same case in which showFacility bound it to
 * the pager. Scroll callbacks do nothing.
 */
package com.lorsato.club.fragments;

import android.support.v4.view.ViewPager;
import android.util.Log;

class MediaPageListener implements ViewPager.OnPageChangeListener
{
	final FacilityDetailFragment fragment;
	
	MediaPageListener(FacilityDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// Guards against a facility that has not arrived yet and against an indicator that was
		// never bound to the pager.
		if (fragment.facility != null && fragment.facility.getImages().size() > 1)
			fragment.pageIndicator.setCurrentItem(position);
		
		Log.e("Club", "Page Selected " + position);
	}
	
}
