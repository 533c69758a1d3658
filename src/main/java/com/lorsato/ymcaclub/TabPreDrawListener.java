package com.lorsato.ymcaclub;

import android.view.ViewTreeObserver;

/** Shows the tutorial once, the first time the events tab is drawn. */
class TabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	private final HomeScreen home;

	TabPreDrawListener(HomeScreen home) {
		this.home = home;
	}

	@Override
	public boolean onPreDraw() {
		home.eventTabView.getViewTreeObserver().removeOnPreDrawListener(this);
		if (!home.prefs.getBoolean("sp_tutorial_shown", false)) {
			home.prefs.edit().putBoolean("sp_tutorial_shown", true).commit();
			home.showTutorial(true);
		}
		return true;
	}
}
