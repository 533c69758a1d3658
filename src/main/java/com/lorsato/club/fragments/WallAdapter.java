/*
 * Feeds the wall list view. It holds the list the fragment passes in, maps each FeedItem to a
 * numeric view type by the class of its data, and hands row building to a renderer chosen by that
 * type. Each renderer is created once with the activity, the fragment and this adapter. getView
 * relies on getItemViewType so that recycled views go back to the renderer of the same type, and
 * anything that is not a FeedItem falls back to the empty row builder.
 */
package com.lorsato.club.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.AdItem;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.ArticleList;
import com.lorsato.club.model.ContactData;
import com.lorsato.club.model.EventData;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.model.HeaderData;
import com.lorsato.club.model.LinkData;
import com.lorsato.club.model.MapData;
import com.lorsato.club.model.PhotoData;
import com.lorsato.club.model.QuoteItem;
import com.lorsato.club.renderers.ArticleListRenderer;
import com.lorsato.club.renderers.ArticleRenderer;
import com.lorsato.club.renderers.ContactRowRenderer;
import com.lorsato.club.renderers.EmptyRowBuilder;
import com.lorsato.club.renderers.EventRowRenderer;
import com.lorsato.club.renderers.GalleryRenderer;
import com.lorsato.club.renderers.HeaderRowRenderer;
import com.lorsato.club.renderers.MapRowRenderer;
import com.lorsato.club.renderers.LinkRowRenderer;
import com.lorsato.club.renderers.OfferRowRenderer;
import com.lorsato.club.renderers.QuoteRowRenderer;

import java.util.ArrayList;

class WallAdapter extends BaseAdapter {
    final WallFragment wall;
    private LayoutInflater inflater = null;
	/**
	 * Replaced wholesale by setItems; it starts empty, so getCount is 0 before the first load.
	 */
	private ArrayList items = new ArrayList();
	private HeaderRowRenderer headerRenderer = null;
	private EventRowRenderer eventRenderer = null;
	private GalleryRenderer galleryRenderer = null;
	private QuoteRowRenderer quoteRenderer = null;
	private LinkRowRenderer linkRenderer = null;
	private MapRowRenderer mapRenderer = null;
	private ContactRowRenderer contactRenderer = null;
	private OfferRowRenderer offerRenderer = null;
	private ArticleRenderer articleRenderer = null;
	private ArticleListRenderer articleListRenderer = null;
	private EmptyRowBuilder emptyRenderer = null;

    public WallAdapter(WallFragment wall) {
        this.wall = wall;
        // The inflater and the renderers take the activity at construction, so the adapter is
        // built in onCreate, once getActivity is set.
        inflater = LayoutInflater.from(wall.getActivity());
		headerRenderer = new HeaderRowRenderer(wall.getActivity(), wall,this);
		eventRenderer = new EventRowRenderer(wall.getActivity(), wall,this);
		galleryRenderer = new GalleryRenderer(wall.getActivity(), wall,this);
		quoteRenderer = new QuoteRowRenderer(wall.getActivity(), wall,this);
		linkRenderer = new LinkRowRenderer(wall.getActivity(), wall,this);
		mapRenderer = new MapRowRenderer(wall.getActivity(), wall,this);
		contactRenderer = new ContactRowRenderer(wall.getActivity(), wall,this);
		offerRenderer = new OfferRowRenderer(wall.getActivity(), wall,this);
		articleRenderer = new ArticleRenderer(wall.getActivity(), wall,this);
		articleListRenderer = new ArticleListRenderer(wall.getActivity(), wall,this);
		emptyRenderer = new EmptyRowBuilder(wall.getActivity(),  wall,this);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so the caller must then notify the
	 * adapter or reset it on the list view, as FeedListUpdateRunnable does.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for entries that are not FeedItem, which getItemViewType and getView turn into
	 * view type 0 and an empty row.
	 */
	public synchronized Object getItem(int position) {
		if (items.get(position) instanceof FeedItem) {
			return items.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public synchronized int getItemViewType(int position) {
		// Type 0 covers non-FeedItem entries and FeedItem data of any class not listed. The first
		// instanceof match wins.
		int viewType = 0;
		FeedItem item = (FeedItem) getItem(position);
		if (item != null) {
			if (item.getData() instanceof HeaderData) {
				viewType = 1;
			} else if (item.getData() instanceof EventData) {
				viewType = 2;
			} else if (item.getData() instanceof GalleryItem) {
				viewType = 3;
			} else if (item.getData() instanceof PhotoData) {
				viewType = 4;
			} else if (item.getData() instanceof QuoteItem) {
				viewType = 5;
			} else if (item.getData() instanceof LinkData) {
				viewType = 6;
			} else if (item.getData() instanceof MapData) {
				viewType = 7;
			} else if (item.getData() instanceof ContactData) {
				viewType = 8;
			} else if (item.getData() instanceof AdItem) {
				viewType = 9;
			} else if (item.getData() instanceof Article) {
				viewType = 10;
			} else if (item.getData() instanceof ArticleList) {
				viewType = 11;
			}
		}
		return viewType;

	}

	@Override
	public synchronized View getView(int position, View view, ViewGroup parent) {
		int viewType = getItemViewType(position);
		FeedItem item = (FeedItem) getItem(position);
		if (item != null) {
			// Example: an item whose data is a PhotoData gets type 4 and goes to galleryRenderer,
			// while GalleryItem data gets type 3 and is drawn by the empty row builder.
			switch (viewType) {
			case 1:
				view = headerRenderer.getView(inflater, view, parent, item);
				break;
			case 2:
				view = eventRenderer.getView(inflater, view, parent, item);
				break;
			case 3:
				view = emptyRenderer.getView(inflater, view, parent);
				Log.d("Club", "Unknown Type Data");
				break;
			case 4:
				view = galleryRenderer.getView(inflater, view, parent, item);
				break;
			case 5:
				view = quoteRenderer.getView(inflater, view, parent, item);
				break;
			case 6:
				view = linkRenderer.getView(inflater, view, parent, item);
				break;
			case 7:
				view = mapRenderer.getView(inflater, view, parent, item);
				break;
			case 8:
				view = contactRenderer.getView(inflater, view, parent, item);
				break;
			case 9:
				view = offerRenderer.getView(inflater, view, parent, item);
				break;
			case 10:
				view = articleRenderer.getView(inflater, view, parent, item);
				break;
			case 11:
				view = articleListRenderer.getView(inflater, view, parent, item);
				break;

			default:
				view = emptyRenderer.getView(inflater, view, parent);
				Log.d("Club", "Unknown Type Data");
			}
			// Logs the FeedItem's own class, not the class of the data that chose the renderer.
			Log.d("Club", "ListAdapter Position " + position + " Class Name = "
					+ item.getClass().getSimpleName());
		} else {
			view = emptyRenderer.getView(inflater, view, parent);
		}
		return view;
	}

	/**
	 * The list view needs every type returned by getItemViewType to be below this count; types
	 * here run from 0 to 11.
	 */
	@Override
	public int getViewTypeCount() {
		return 13;
	}

}
