package com.lorsato.ymcaclub;

/** Outcome of the member permission check, kept in HomeScreen.loginMode. */
public final class LoginMode {
	public static final int UNCHECKED = 0;
	public static final int GRANTED = 1;
	public static final int DENIED = 2;

	private LoginMode() {
	}
}
