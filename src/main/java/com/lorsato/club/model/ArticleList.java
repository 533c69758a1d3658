/* Feed payload, type 11: the posts of one category. */
package com.lorsato.club.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleList implements Serializable {
	int categoryId;
	String title;
	ArrayList<Article> articles;

	public int getCategoryId() { return categoryId; }
	public String getTitle() { return title; }
	/** Mutable; never null. */
	public ArrayList<Article> getArticles() {
		if (articles == null)
			articles = new ArrayList<Article>();
		return articles;
	}
}
