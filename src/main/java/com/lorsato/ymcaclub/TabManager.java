/*
 * Serves as the ViewPager's adapter and as the listener for action-bar tabs and page changes. It
 * keeps three parallel lists indexed by position: class, arguments and registered instance.
 * Selecting a tab moves the pager and tells HomeScreen, swiping the pager selects the matching
 * tab, and reselecting a tab forwards to that fragment. getItem builds new instances, but only
 * register fills the instance list, so getFragment returns null until a page's fragment registers.
 */
package com.lorsato.ymcaclub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.lorsato.club.fragments.EventsFragment;
import com.lorsato.club.fragments.FacilityListFragment;
import com.lorsato.club.fragments.InformationFragment;
import com.lorsato.club.fragments.NotificationListFragment;
import com.lorsato.club.fragments.WallFragment;

import java.util.ArrayList;

/**
 * Keeps the action-bar tabs and the ViewPager pages in step, and remembers the fragment instance
 * each page registered, so HomeScreen can reach it by position.
 */
public class TabManager extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private final FragmentActivity activity;
	private final HomeScreen home;
	private final ActionBar actionBar;
	private final ViewPager pager;
	/**
	 * Index i in each of the three lists refers to the same tab, so addTab appends to all three
	 * together.
	 */
	private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> arguments = new ArrayList<Bundle>();
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public TabManager(FragmentActivity activity, HomeScreen home, ActionBar actionBar, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.home = home;
		this.actionBar = actionBar;
		this.pager = pager;
		pager.setAdapter(this);
		pager.addOnPageChangeListener(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> cls, Bundle args) {
		classes.add(cls);
		arguments.add(args);
		// The null slot keeps the instance list aligned with the class list until register fills
		// it.
		fragments.add(null);
		// The pager learns that the count grew before the tab that can select the new page is
		// added.
		notifyDataSetChanged();
		tab.setTabListener(this);
		actionBar.addTab(tab);
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	/** The instance registered for the page at position, or null. */
	public Fragment getFragment(int position) {
		return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
	}

	/** Records fragment as the live instance of the page added with its class. */
	public void register(Fragment fragment) {
		// Matches the exact runtime class against the first position added with it. A subclass is
		// therefore not found, and two tabs of one class both resolve to the first.
		int position = classes.indexOf(fragment.getClass());
		if (position >= 0) {
			fragments.set(position, fragment);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The pager calls this when it has no fragment for the page; the new instance is not
		// stored here.
		return Fragment.instantiate(activity, classes.get(position).getName(), arguments.get(position));
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		pager.setCurrentItem(tab.getPosition());
		home.selectTab(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment = getFragment(tab.getPosition());
		if (fragment instanceof WallFragment) {
			((WallFragment) fragment).onTabReselected();
		} else if (fragment instanceof EventsFragment) {
			((EventsFragment) fragment).onTabReselected();
		} else if (fragment instanceof FacilityListFragment) {
			((FacilityListFragment) fragment).onTabReselected();
		} else if (fragment instanceof NotificationListFragment) {
			((NotificationListFragment) fragment).onTabReselected();
		} else if (fragment instanceof InformationFragment) {
			((InformationFragment) fragment).onTabReselected();
		}
	}

	@Override
	public void onPageSelected(int position) {
		actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
