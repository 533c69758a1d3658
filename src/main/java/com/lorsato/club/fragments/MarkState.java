/*
 * Input mark states; each value indexes ArticleWriteFragment's markIcons array.
 */
package com.lorsato.club.fragments;

/**
 * Mark State
 * 
 */
enum MarkState {
	EMPTY_MARK(0),
	ERROR_MARK(1),
	OK_MARK(2);

	private final int value;

	private MarkState(int v) {
		this.value = v;
	}

	public int getValue() {
		return value;
	}
}
