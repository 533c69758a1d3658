/* Feed payload, type 2: an event (eventDate "yyyy-MM-dd"). */
package com.lorsato.club.model;

import java.io.Serializable;

public class EventData implements Serializable {
	String title;
	String description;
	String location;
	/**
	 * Kept as text, so this class never parses or checks the date; a null or malformed value
	 * passes through unchanged.
	 */
	String eventDate;
	String time;

	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getLocation() { return location; }
	public String getEventDate() { return eventDate; }
	public String getTime() { return time; }
}
