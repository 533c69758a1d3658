/* A gender choice (id 1 male, 2 female) with its icon. */
package com.lorsato.club.model;

import java.io.Serializable;

public class GenderItem implements Serializable {
	int id;
	String title;
	int iconResId;

	/**
	 * No-argument constructor. Fields start at 0 and null until the setters run, so an unset item
	 * has id 0 and no icon.
	 */
	public GenderItem() {
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getIconResId() { return iconResId; }
	public void setIconResId(int iconResId) { this.iconResId = iconResId; }
}
