/* A row of an option dialog: icon, title and the value it stands for. */
package com.lorsato.club.model;

import java.io.Serializable;

public class ListOption implements Serializable {
	int id;
	String title;
	int value;
	int iconRes;

	public ListOption() {
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }
	public int getIconRes() { return iconRes; }
	public void setIconRes(int iconRes) { this.iconRes = iconRes; }
}
