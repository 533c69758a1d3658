/* Feed payload, type 1. */
package com.lorsato.club.model;

import java.io.Serializable;

/**
 * Getters only, so its package-private fields are set within this package or reflectively.
 */
public class HeaderData implements Serializable {
	String title;
	String text;

	public String getTitle() { return title; }
	public String getText() { return text; }
}
