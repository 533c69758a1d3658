/*
 * Adapts the fragment's list of FeedItem entries to rows, choosing a row renderer by the class of
 * each item's data. getItemViewType maps that class to a type number, and getView uses the number
 * to pick a renderer and hands it the recycled view. ListView recycles views only among rows of
 * the same type. The list given to setItems is kept by reference, so it is shared with the
 * fragment's articles, and changes appear after notifyDataSetChanged or setAdapter.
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

class ArticleAdapter extends BaseAdapter {

  final PostListFragment fragment;
  private LayoutInflater inflater = null;
  /**
   * getItems exposes this same list, so PostListEmptyTextRunnable can check whether anything is
   * shown.
   */
  private ArrayList items = new ArrayList<FeedItem>();

  /**
   * One renderer per row type, each built with the activity, the fragment and this adapter, and
   * reused for every row.
   */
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
  private EmptyRowBuilder unknownRenderer = null;

  public ArticleAdapter(PostListFragment fragment) {
    this.fragment = fragment;
    // fragment.getActivity() must be non-null, so the adapter can be built only after the fragment
    // is attached, as in onCreate.
    inflater = LayoutInflater.from(fragment.getActivity());

    headerRenderer = new HeaderRowRenderer(fragment.getActivity(), fragment, this);
    eventRenderer = new EventRowRenderer(fragment.getActivity(), fragment, this);
    galleryRenderer = new GalleryRenderer(fragment.getActivity(), fragment, this);
    quoteRenderer = new QuoteRowRenderer(fragment.getActivity(), fragment, this);
    linkRenderer = new LinkRowRenderer(fragment.getActivity(), fragment, this);
    mapRenderer = new MapRowRenderer(fragment.getActivity(), fragment, this);
    contactRenderer = new ContactRowRenderer(fragment.getActivity(), fragment, this);
    offerRenderer = new OfferRowRenderer(fragment.getActivity(), fragment, this);
    articleRenderer = new ArticleRenderer(fragment.getActivity(), fragment, this);
    articleListRenderer = new ArticleListRenderer(fragment.getActivity(), fragment, this);
    unknownRenderer = new EmptyRowBuilder(fragment.getActivity(), fragment, this);
  }

  public ArrayList getItems() {
    return items;
  }

  public void setItems(ArrayList items) {
    this.items = items;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public synchronized Object getItem(int position) {
    // Entries that are not FeedItem read as null; such rows get type 0, and getView returns
    // convertView for them as is.
    Object object = items.get(position);
    if (object instanceof FeedItem)
      return object;
    return null;
  }

  @Override
  public long getItemId(int position) {
    // Every row has id 0, so ids cannot tell rows apart.
    return 0;
  }

  @Override
  public synchronized int getItemViewType(int position) {
    // The first matching data class wins. An item whose data matches none of these classes gets 0,
    // which getView renders through unknownRenderer.
    FeedItem item = (FeedItem) getItem(position);
    if (item != null) {
      if (item.getData() instanceof HeaderData)
        return 1;
      if (item.getData() instanceof EventData)
        return 2;
      if (item.getData() instanceof GalleryItem)
        return 3;
      if (item.getData() instanceof PhotoData)
        return 4;
      if (item.getData() instanceof QuoteItem)
        return 5;
      if (item.getData() instanceof LinkData)
        return 6;
      if (item.getData() instanceof MapData)
        return 7;
      if (item.getData() instanceof ContactData)
        return 8;
      if (item.getData() instanceof AdItem)
        return 9;
      if (item.getData() instanceof Article)
        return 10;
      if (item.getData() instanceof ArticleList)
        return 11;
    }
    return 0;
  }

  @Override
  public synchronized View getView(int position, View convertView, ViewGroup parent) {
    // convertView comes from ListView's recycler for this same type, so a renderer is handed only
    // views made for its own type.
    int rowType = getItemViewType(position);
    View view = convertView;

    FeedItem item = (FeedItem) getItem(position);
    if (item != null) {
      // Type 3 and unmatched types render through unknownRenderer, which receives no item; type 4
      // uses galleryRenderer.
      switch (rowType) {
      case 1:
        view = headerRenderer.getView(inflater, view, parent, item);
        break;
      case 2:
        view = eventRenderer.getView(inflater, view, parent, item);
        break;
      case 3:
        view = unknownRenderer.getView(inflater, view, parent);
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
        view = unknownRenderer.getView(inflater, view, parent);
        Log.d("Club", "Unknown Type Data");
      }
      // Logs the FeedItem class, not the data class, for every rendered row.
      Log.d("Club", "ListAdapter Position " + position + " Class Name = " + item.getClass().getSimpleName());
    }
    return view;
  }

  @Override
  public int getViewTypeCount() {
    // ListView requires every type from getItemViewType, at most 11 here, to be below this count.
    return 13;
  }
}
