/* An information page: list entry (id, name, imageUrl) and detail (content HTML). */
package com.lorsato.club.model;

import java.io.Serializable;

public class ContentItem implements Serializable {
	int id;
	String name;
	String imageUrl;
	String content;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getImageUrl() { return imageUrl; }
	public String getContent() { return content; }
}
