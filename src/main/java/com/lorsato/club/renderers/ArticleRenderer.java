package com.lorsato.club.renderers;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.fragments.MyArticlesFragment;
import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.R;

import java.io.File;
import java.io.IOException;

/** Feed row of type 10: a post; in My Post it also shows its status and the Edit and Delete actions. */
public class ArticleRenderer extends RowRenderer {
	public ArticleRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_article);
		bind(row, (Article) item.getData());
		return row;
	}

	/** Fills a row_article view; ArticleListRenderer uses it for the posts of a group in My Post. */
	void bind(View row, final Article data) {
		boolean mine = fragment instanceof MyArticlesFragment;
		image(row, R.id.rw_image, data.getImageUrl());
		text(row, R.id.rw_title, data.getTitle());
		text(row, R.id.rw_author, data.getAuthor());
		text(row, R.id.rw_date, data.getDate());
		text(row, R.id.rw_text, data.getDescription());
		text(row, R.id.rw_status, mine ? data.getStatusText() : null);
		row.findViewById(R.id.rw_actions).setVisibility(mine ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.rw_edit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.openArticleScreen(activity, "edit", data.getCategoryId(),
						CategoryUtils.getCategoryName(data.getCategoryId()), cachedImage(data.getImageUrl()), data);
			}
		});
		row.findViewById(R.id.rw_delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyArticlesFragment) fragment).confirmDelete(data.getId());
			}
		});
	}

	/** The post's picture as the row loaded it, copied to a file for the writer's preview; null while not loaded. */
	private Uri cachedImage(String url) {
		try {
			File file = AppUtils.cachedCopy(VolleySingletonCacheDir.getInstance(activity).getDiskBasedCache(), url,
					new File(activity.getCacheDir(), "edit_image"));
			return file == null ? null : Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
