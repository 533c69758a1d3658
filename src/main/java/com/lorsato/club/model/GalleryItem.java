/* Feed payload, type 3; also a stored message of the Messages tab (position = its index in a pager). */
package com.lorsato.club.model;

import java.io.Serializable;

public class GalleryItem implements Serializable {
	int id;
	String title;
	String message;
	String date;
	boolean isRead;
	int position;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public boolean isRead() { return isRead; }
	public void setRead(boolean isRead) { this.isRead = isRead; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
}
