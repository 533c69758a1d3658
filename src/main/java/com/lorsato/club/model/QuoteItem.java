/* Feed payload, type 5. */
package com.lorsato.club.model;

import java.io.Serializable;

public class QuoteItem implements Serializable {
	String text;
	/**
	 * When null, QuoteRowRenderer hides the author line instead of showing a lone dash.
	 */
	String author;

	public String getText() { return text; }
	public String getAuthor() { return author; }
}
