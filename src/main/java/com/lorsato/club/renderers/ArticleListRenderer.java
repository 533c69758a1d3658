/*
 * Draws the row that sums up one category's posts. getView picks the heading. Outside
 * MyArticlesFragment it joins the post titles into one text block; inside it, it inflates a full
 * article row for each post through the shared ArticleRenderer. The same row wires See All, which
 * repackages the posts as feed items for SeeAllPostScreen, and the two member buttons, which pass
 * the category to HomeScreen.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lorsato.club.fragments.MyArticlesFragment;
import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.ArticleList;
import com.lorsato.club.model.FeedItem;
import com.lorsato.ymcaclub.HomeScreen;
import com.lorsato.ymcaclub.R;
import com.lorsato.ymcaclub.SeeAllPostScreen;

import java.util.ArrayList;

/**
 * Feed row of type 11: a category's posts by title (in My Post: as article rows with their actions),
 * with "See All" (SeeAllPostScreen) and, on HomeScreen, the member actions Post and My Post.
 */
public class ArticleListRenderer extends RowRenderer {
	/**
	 * One renderer built with this row's activity and fragment, so the child rows it binds show
	 * status and Edit/Delete exactly when this row is in My Post.
	 */
	private final ArticleRenderer articleRenderer;

	public ArticleListRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
		articleRenderer = new ArticleRenderer(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_articlelist);
		final ArticleList data = (ArticleList) item.getData();
		final int categoryId = data.getCategoryId();
		final ArrayList<Article> articles = data.getArticles();
		StringBuilder titles = new StringBuilder();
		// A newline goes in front of a title only once the builder is non-empty, so titles A and B
		// give "A\nB".
		for (Article article : articles)
			titles.append(titles.length() > 0 ? "\n" : "").append(article.getTitle());
		// A null or empty title falls back to the category's name from CategoryUtils.
		text(row, R.id.rw_title, TextUtils.isEmpty(data.getTitle()) ? CategoryUtils.getCategoryName(categoryId) : data.getTitle());
		boolean mine = fragment instanceof MyArticlesFragment;
		// In My Post the text is set to null, which the helper turns into a hidden view, since the
		// article rows below take its place.
		text(row, R.id.rw_text, mine ? null : titles);
		LinearLayout list = (LinearLayout) row.findViewById(R.id.rw_articles);
		// A recycled row may still hold the previous item's article children, and clearing them
		// first stops them piling up.
		list.removeAllViews();
		// Because of the mine test in the condition, the loop runs zero times outside My Post.
		for (int i = 0; mine && i < articles.size(); i++) {
			View child = inflater.inflate(R.layout.row_article, list, false);
			articleRenderer.bind(child, articles.get(i));
			list.addView(child);
		}
		row.findViewById(R.id.rw_seeall).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSeeAll(categoryId, articles);
			}
		});
		row.findViewById(R.id.rw_member).setVisibility(activity instanceof HomeScreen ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.rw_post).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeScreen) activity).requestAction(1, categoryId);
			}
		});
		row.findViewById(R.id.rw_mypost).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((HomeScreen) activity).requestAction(2, categoryId);
			}
		});
		return row;
	}

	private void openSeeAll(int categoryId, ArrayList<Article> articles) {
		ArrayList<FeedItem> items = new ArrayList<FeedItem>();
		for (Article article : articles) {
			FeedItem feedItem = new FeedItem();
			feedItem.setSortKey(article.getSortKey());
			// Each post is wrapped as a type 10 item that keeps its sort key, so SeeAllPostScreen
			// receives ordinary feed items.
			feedItem.setType(10);
			feedItem.setData(article);
			items.add(feedItem);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("extra_CategoryId", categoryId);
		bundle.putSerializable("extra_Data", items);
		activity.startActivity(new Intent(activity, SeeAllPostScreen.class).putExtra("extra_Bundle", bundle));
	}
}
