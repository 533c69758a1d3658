/*
 * Feeds the user's posts to a ListView from a list that may hold mixed objects. getItem yields
 * only FeedItem entries, getItemViewType sorts each by the runtime class of its data into types 1
 * to 11 (0 otherwise), and getView hands each type to one of the renderers built once in the
 * constructor. Each renderer receives the activity, the owning fragment and this adapter.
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
import com.lorsato.club.renderers.LinkRowRenderer;
import com.lorsato.club.renderers.ArticleRenderer;
import com.lorsato.club.renderers.ContactRowRenderer;
import com.lorsato.club.renderers.ArticleListRenderer;
import com.lorsato.club.renderers.EventRowRenderer;
import com.lorsato.club.renderers.GalleryRenderer;
import com.lorsato.club.renderers.MapRowRenderer;
import com.lorsato.club.renderers.OfferRowRenderer;
import com.lorsato.club.renderers.HeaderRowRenderer;
import com.lorsato.club.renderers.EmptyRowBuilder;
import com.lorsato.club.renderers.QuoteRowRenderer;

import java.util.ArrayList;

// List adapter for the user's posts...
class PostAdapter extends BaseAdapter {
    final MyArticlesFragment owner;

    private LayoutInflater inflater = null;
    /**
     * Starts empty so getCount works before setItems is called.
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
    private EmptyRowBuilder unknownRenderer = null;

    /**
     * Needs the fragment attached, since every renderer and the inflater use owner.getActivity().
     */
    public PostAdapter(MyArticlesFragment ownerFrag)
    {
        this.owner = ownerFrag;
        this.inflater = LayoutInflater.from(owner.getActivity());
        this.headerRenderer = new HeaderRowRenderer(owner.getActivity(), owner, this);
        this.eventRenderer = new EventRowRenderer(owner.getActivity(), owner, this);
        this.galleryRenderer = new GalleryRenderer(owner.getActivity(), owner, this);
        this.quoteRenderer = new QuoteRowRenderer(owner.getActivity(), owner, this);
        this.linkRenderer = new LinkRowRenderer(owner.getActivity(), owner, this);
        this.mapRenderer = new MapRowRenderer(owner.getActivity(), owner, this);
        this.contactRenderer = new ContactRowRenderer(owner.getActivity(), owner, this);
        this.offerRenderer = new OfferRowRenderer(owner.getActivity(), owner, this);
        this.articleRenderer = new ArticleRenderer(owner.getActivity(), owner, this);
        this.articleListRenderer = new ArticleListRenderer(owner.getActivity(), owner, this);
        this.unknownRenderer = new EmptyRowBuilder(owner.getActivity(), owner, this);
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList articles) {
        // The list is kept by reference and nothing is notified, so callers pass a clone and then
        // reset or notify the adapter, as PostsUpdater does.
        items = articles;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Any entry that is not a FeedItem reads as null, and an index out of range makes
     * ArrayList.get throw.
     */
    public synchronized Object getItem(int position) {
        Object obj = items.get(position);
        if(!(obj instanceof FeedItem)) {
            return null;
        }
        return obj;
    }

    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    // Return Item View Type...
    public synchronized int getItemViewType(int position) {
        FeedItem item = (FeedItem)PostAdapter.this.getItem(position);
        if(item != null) {
            if(item.getData() instanceof HeaderData) {
                return 1;
            } else if(item.getData() instanceof EventData) {
                return 2;
            } else if(item.getData() instanceof GalleryItem) {
                return 3;
            } else if(item.getData() instanceof PhotoData) {
                return 4;
            } else if(item.getData() instanceof QuoteItem) {
                return 5;
            } else if(item.getData() instanceof LinkData) {
                return 6;
            } else if(item.getData() instanceof MapData) {
                return 7;
            } else if(item.getData() instanceof ContactData) {
                return 8;
            } else if(item.getData() instanceof AdItem) {
                return 9;
            } else if(item.getData() instanceof Article) {
                return 10;
            } else if(item.getData() instanceof ArticleList) {
                return 11;
            }
        }
        return 0;
    }

    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        FeedItem item = (FeedItem)PostAdapter.this.getItem(position);
        View convertedView;
        if(item != null) {
            // Types map to renderers as: 1 header, 2 event, 3 and 0 unknown, 4 gallery, 5 quote,
            // 6 link, 7 map, 8 contact, 9 offer, 10 article, 11 article list.
            switch(viewType) {
                case 1:
                    convertedView = headerRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 2:
                    convertedView = eventRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 3:
                    // The unknown renderer is given no item.
                    convertedView = unknownRenderer.getView(inflater, convertView, parent);
                    Log.d("Club", "Unknown Type Data");
                    break;

                case 4:
                    convertedView = galleryRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 5:
                    convertedView = quoteRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 6:
                    convertedView = linkRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 7:
                    convertedView = mapRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 8:
                    convertedView = contactRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 9:
                    convertedView = offerRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 10:
                    convertedView = articleRenderer.getView(inflater, convertView, parent, item);
                    break;

                case 11:
                    convertedView = articleListRenderer.getView(inflater, convertView, parent, item);
                    break;

                default:
                    convertedView = unknownRenderer.getView(inflater, convertView, parent);
                    Log.d("Club", "Unknown Type Data");
                    break;
            }
            // Logs the FeedItem's own class name, not the class of its data.
            Log.d("Club", "ListAdapter Position " + position + " Class Name = " + item.getClass().getSimpleName());
        } else {
            // A non-FeedItem entry gets an empty row.
            convertedView = unknownRenderer.getView(inflater, convertView, parent);
        }
        return convertedView;
    }

    public int getViewTypeCount() {
        // Must stay above the largest type getItemViewType returns, 11, because ListView indexes
        // its recycle bins by view type.
        return 13;
    }
}
