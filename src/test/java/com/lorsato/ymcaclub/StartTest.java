/*
 * Checks the launch path: the launcher intent opens SplashScreen, which finishes once three
 * seconds of main-looper time pass and hands over to HomeScreen. There the action bar's tabs and
 * the pager must both number five and follow each other in both directions.
 */
package com.lorsato.ymcaclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import java.time.Duration;
import org.junit.Test;

import com.lorsato.testing.AppTest;

public class StartTest extends AppTest {
	@Test
	public void launcherShowsSplashThenHomeWithFiveTabsInStepWithThePager() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashScreen splash = start(SplashScreen.class, launch);
		// The looper clock moves on by three seconds without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		HomeScreen home = (HomeScreen) next(splash);

		ActionBar bar = home.getSupportActionBar();
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		assertEquals(5, bar.getTabCount());
		assertEquals(5, pager.getAdapter().getCount());
		// Choosing tab 2 moves the pager to page 2, and moving the pager to page 4 selects tab 4.
		bar.selectTab(bar.getTabAt(2));
		idle();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(4);
		idle();
		assertEquals(4, bar.getSelectedNavigationIndex());
	}
}
