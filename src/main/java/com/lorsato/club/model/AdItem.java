/* Feed payload, type 9: an advertisement (enquiries go to AdEnquiry with its id). */
package com.lorsato.club.model;

import java.io.Serializable;

public class AdItem implements Serializable {
	int id;
	String title;
	String description;
	String imageUrl;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getImageUrl() { return imageUrl; }
}
