/*
 * Runs the given screen's startMainScreen(false) whenever this runnable is executed.
 */
package com.lorsato.ymcaclub;

class SplashDelayRunnable implements Runnable {
	
	final SplashScreen screen;
	
	SplashDelayRunnable(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {						
		
		screen.startMainScreen(false);				
	}
	
}
