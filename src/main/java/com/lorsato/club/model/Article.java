/* Feed payload, type 10: a member post (status 0 pending, 1 approved, 2 rejected). */
package com.lorsato.club.model;

import java.io.Serializable;

/**
 * Every field is package-private and read through a getter except status, which has none here.
 * categoryId uses the CategoryUtils ids, which FilterUtils compares with values 1 to 4.
 */
public class Article implements Serializable {
	int id;
	int categoryId;
	String title;
	String description;
	String imageUrl;
	int status;
	String statusText;
	String author;
	String date;
	String sortKey;

	public Article() {
	}

	public int getId() { return id; }
	public int getCategoryId() { return categoryId; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getImageUrl() { return imageUrl; }
	public String getStatusText() { return statusText; }
	public String getAuthor() { return author; }
	public String getDate() { return date; }
	public String getSortKey() { return sortKey; }
}
