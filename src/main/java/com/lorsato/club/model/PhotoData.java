/* Feed payload, type 4: a titled set of images. */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoData implements Serializable {
	String title;
	List<MediaModel> images;

	public String getTitle() { return title; }
	public List<MediaModel> getImages() {
		if (images == null)
			images = new ArrayList<MediaModel>();
		return images;
	}
}
