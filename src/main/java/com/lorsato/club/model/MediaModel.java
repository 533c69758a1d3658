/* An image (type 1) or other media item by URL. */
package com.lorsato.club.model;

import java.io.Serializable;

public class MediaModel implements Serializable {
	String url;
	int type;

	public MediaModel() {
	}

	public String getMediaUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setType(int type) { this.type = type; }
}
