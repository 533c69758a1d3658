package com.lorsato.ymcaclub;

import com.lorsato.club.utility.ResultCallback;

/** "Login Required" dialog callback: the Login button opens the login screen. */
class LoginClickListener implements ResultCallback {

	private final HomeScreen home;

	LoginClickListener(HomeScreen home) {
		this.home = home;
	}

	@Override
	public void onEmptyResult(Object data) {
	}

	@Override
	public void onRequestDone(boolean result, Object data) {
		home.openLogin();
	}

	@Override
	public void onRequestResult(boolean result, Object data) {
	}
}
