/*
 * Feeds a ListView with the events fragment's rows by choosing a renderer for each row from the
 * class of the row's data payload. getItemViewType turns each FeedItem's getData() into a number
 * from 0 to 11, and getView uses that number to pick one of the renderers. Each renderer is built
 * once in the constructor with the fragment's activity, the fragment and this adapter, so every
 * row of the same kind reuses one renderer instance. The backing list is replaced as a whole
 * through setItems, and entries that are not FeedItem render as empty rows.
 */
package com.lorsato.club.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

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

// Top-level Adapter
class FeedListAdapter extends BaseAdapter
{	
	// Local Members
	final EventsFragment fragment;
	/**
	 * Built once from the fragment's activity and passed into every renderer call, so the
	 * renderers never create their own inflater.
	 */
	private LayoutInflater inflater = null;
	
	/**
	 * Raw list that may hold objects other than FeedItem; getItem turns those into null, and
	 * getView then draws an empty row for them.
	 */
	private ArrayList items = new ArrayList();
	
	// Row Renderers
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
	// Used for unknown item types
	private EmptyRowBuilder fallbackRenderer = null;

	/**
	 * Must be built while the fragment is attached, because its activity supplies the inflater and
	 * the context of every renderer.
	 */
	public FeedListAdapter(EventsFragment fragment)
	{
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(fragment.getActivity());

		headerRenderer = new HeaderRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		eventRenderer = new EventRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		galleryRenderer = new GalleryRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		quoteRenderer = new QuoteRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		linkRenderer = new LinkRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		mapRenderer = new MapRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		contactRenderer = new ContactRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		offerRenderer = new OfferRowRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		articleRenderer = new ArticleRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		articleListRenderer = new ArticleListRenderer(fragment.getActivity(), fragment, FeedListAdapter.this);
		fallbackRenderer = new EmptyRowBuilder(fragment.getActivity(), fragment, FeedListAdapter.this);
	}

	/**
	 * Keeps the caller's list by reference without copying it or notifying the ListView, so the
	 * caller has to ask for a redraw. A null list would make getCount throw.
	 */
	public void setItems(ArrayList items)
	{
		this.items = items;
	}


	@Override
	public int getCount()
	{
		// Counts every entry, including non-FeedItem ones that later show as empty rows.
		return items.size();
	}
	
	@Override
	public synchronized Object getItem(int position)
	{
		// An out-of-range position throws from ArrayList.get rather than returning null.
		Object object = items.get(position);
		if (object instanceof FeedItem)
			return object;
		else
			return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public synchronized int getItemViewType(int position)
	{
		// The instanceof tests run in order and the first match wins. For example, an EventData
		// payload stops at the second test and returns 2. A payload subclassing two listed types
		// would take the earlier number. A null item or an unmatched payload falls through to 0.
		FeedItem item = (FeedItem) getItem(position);
		if (item != null)
		{
			if (item.getData() instanceof HeaderData)
				return 1;
			else if (item.getData() instanceof EventData)
				return 2;
			else if (item.getData() instanceof GalleryItem)
				return 3;
			else if (item.getData() instanceof PhotoData)
				return 4;
			else if (item.getData() instanceof QuoteItem)
				return 5;
			else if (item.getData() instanceof LinkData)
				return 6;
			else if (item.getData() instanceof MapData)
				return 7;
			else if (item.getData() instanceof ContactData)
				return 8;
			else if (item.getData() instanceof AdItem)
				return 9;
			else if (item.getData() instanceof Article)
				return 10;
			else if (item.getData() instanceof ArticleList)
				return 11;
		}
		return 0;
	}
	
	@Override
	public synchronized View getView(int position, View view, ViewGroup viewGroup)
	{
		int viewType = getItemViewType(position);
		FeedItem item = (FeedItem) getItem(position);
		if (item != null)
		{
			switch (viewType)
			{
				case 0:
	        		// Type 0 and type 3 (GalleryItem) both go to the fallback builder, which is
	        		// not given the item.
	        		view = fallbackRenderer.getView(inflater, view, viewGroup);
	        		Log.d("Club", "Unknown Type Data");
				break;
				case 1:
					view = headerRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 2:
					view = eventRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 3:
            		view = fallbackRenderer.getView(inflater, view, viewGroup);
            		Log.d("Club", "Unknown Type Data");
                break;
				case 4:
					view = galleryRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 5:
					view = quoteRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 6:
					view = linkRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 7:
					view = mapRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 8:
					view = contactRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 9:
					view = offerRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 10:
					view = articleRenderer.getView(inflater, view, viewGroup, item);
				break;
				case 11:
					view = articleListRenderer.getView(inflater, view, viewGroup, item);
				break;

	        	default:
	        		view = fallbackRenderer.getView(inflater, view, viewGroup);
	        		Log.d("Club", "Unknown Type Data");
        		break;
			}
			// Logs the class of the FeedItem wrapper, not the class of its payload.
			Log.d("Club", "ListAdapter Position " + position + " Class Name = " + item.getClass().getSimpleName());
		}
		else
			view = fallbackRenderer.getView(inflater, view, viewGroup);
		return view;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// A ListView requires every value from getItemViewType to lie below this count. With 13,
		// the types 0 to 11 all fit and one slot is left unused.
		return 13;
	}
}
