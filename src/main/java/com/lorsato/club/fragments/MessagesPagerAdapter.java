/*
 * Supplies MessagesHost's pager with one inflated page per GalleryItem, filling the title, date
 * and body and sending option-button clicks to the host. getPages returns the live list, which the
 * host edits directly before calling notifyDataSetChanged. Because getItemPosition always returns
 * POSITION_NONE, every change rebuilds all pages. setPrimaryItem passes the visible item to
 * host.markRead.
 */
package com.lorsato.club.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsato.club.model.GalleryItem;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.List;

/** One page per message (GalleryItem) of a MessagesHost; the page shown is marked read. */
class MessagesPagerAdapter extends PagerAdapter
{
	final MessagesHost host;
	private List pages = new ArrayList();

	MessagesPagerAdapter(MessagesHost host)
	{
		this.host = host;
	}

	List getPages()
	{
		return pages;
	}

	void setPages(List pages)
	{
		// A null list becomes an empty one, so getCount and get never see null.
		this.pages = pages != null ? pages : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Every page counts as changed, so after a deletion no stale view stays at a shifted
		// index.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.page_message, container, false);
		GalleryItem item = (GalleryItem) pages.get(position);
		setText(view, R.id.txt_message_title, item.getTitle(), "Roboto_Medium.ttf");
		setText(view, R.id.txt_message_date, item.getDate(), "Roboto_Regular.ttf");
		setText(view, R.id.txt_message_body, item.getMessage(), "Roboto_Regular.ttf");
		view.findViewById(R.id.btn_message_options).setOnClickListener(host);
		container.addView(view);
		return view;
	}

	private static void setText(View page, int id, String text, String font)
	{
		TextView view = (TextView) page.findViewById(id);
		view.setTypeface(FontUtils.getTypeface(page.getResources(), font));
		// A null field is shown as an empty string.
		view.setText(text == null ? "" : text);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		// The pager calls this repeatedly for the same page; markRead ignores items that are
		// already read.
		host.markRead((GalleryItem) pages.get(position));
	}
}
