/*
 * Page-change listener for a pager owned by the host; only page selection does anything, while the
 * scroll state and offset callbacks are ignored.
 */
package com.lorsato.club.fragments;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

class PagerChangeListener implements OnPageChangeListener
{
	final MessagesHost host;

	PagerChangeListener(MessagesHost host)
	{
		this.host = host;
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
		// The pager is moved only when the host's adapter exists and holds more than one page, so
		// an unset or single-page pager is left as it is.
		if (host.pagerAdapter != null && host.pagerAdapter.getPages().size() > 1)
		{
			host.viewPager.setCurrentItem(position);
		}
		Log.e("Club", "Page Selected " + position);
	}
}
