/* One wall/feed row: type 1..11 tells the payload kind (1 HeaderData ... 11 ArticleList). */
package com.lorsato.club.model;

import java.io.Serializable;

/**
 * Fields are package-private and exposed through getters and setters.
 */
public class FeedItem implements Serializable {
	int type;
	int id;
	String sortKey;
	String date;
	/**
	 * The payload, whose class must match type. Renderers cast it, for example a type 4 item to
	 * PhotoData, so a mismatch throws ClassCastException when the row is drawn.
	 */
	Object data;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getId() { return id; }
	public void setSortKey(String sortKey) { this.sortKey = sortKey; }
	/** "yyyy-MM-dd'T'HH:mm:ss" */
	public void setDate(String date) { this.date = date; }
	public Object getData() { return data; }
	public void setData(Object data) { this.data = data; }
}
