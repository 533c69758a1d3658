/* A club facility; the list screen groups facilities by group. */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Facility implements Serializable {
	int id;
	String name;
	String group;
	String description;
	List<MediaModel> images;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getGroup() { return group; }
	/** HTML */
	public String getDescription() { return description; }
	/** Never null. */
	public List<MediaModel> getImages() {
		if (images == null)
			images = new ArrayList<MediaModel>();
		return images;
	}
}
