/* Feed payload, type 6. */
package com.lorsato.club.model;

import java.io.Serializable;

public class LinkData implements Serializable {
	String title;
	/**
	 * Kept as plain text; LinkRowRenderer only shows it, and nothing here checks its form.
	 */
	String url;
	String description;

	public String getTitle() { return title; }
	public String getUrl() { return url; }
	public String getDescription() { return description; }
}
