/*
 * Feeds a ViewPager with one image page per MediaModel in the list, loading each URL through the
 * given Volley ImageLoader. Pages are built on demand in instantiateItem, added to the container
 * and returned as their own key, which isViewFromObject and destroyItem rely on. In mode 2 a page
 * is a zoomable image; in any other mode a tap starts MediaGalleryScreen with a copy of the list,
 * the tapped position and extra_DirType 2.
 */
package com.lorsato.club.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorsato.club.model.MediaModel;
import com.lorsato.ymcaclub.MediaGalleryScreen;
import com.lorsato.ymcaclub.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Image pages of a media list. Mode 4 (facility detail): a picture that opens MediaGalleryScreen at
 * its position; mode 2 (gallery): a zoomable picture.
 */
public class FacilityImageAdapter extends PagerAdapter {
	private final Context context;
	private final ImageLoader imageLoader;
	private final int mode;
	private final LayoutInflater inflater;
	private final List<MediaModel> items;

	public FacilityImageAdapter(Context context, ImageLoader imageLoader, RequestQueue queue, int mode, LayoutInflater inflater, List<MediaModel> items) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.mode = mode;
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its own key, because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		String url = items.get(position).getMediaUrl();
		View page;
		// Any mode other than 2 takes the tappable NetworkImageView branch, not only mode 4.
		if (mode == 2) {
			ImageViewTouch zoom = (ImageViewTouch) inflater.inflate(R.layout.page_gallery_zoom, container, false);
			// The listener shows the loading drawable first, then the bitmap, or the error
			// drawable if the request fails.
			imageLoader.get(url, ImageLoader.getImageListener(zoom, R.drawable.ic_imageloading_white, R.drawable.ic_imagecancel_error));
			page = zoom;
		} else {
			NetworkImageView image = (NetworkImageView) inflater.inflate(R.layout.page_facility_image, container, false);
			image.setDefaultImageResId(R.drawable.ic_imageloading);
			image.setErrorImageResId(R.drawable.ic_imagecancel_error);
			// Goes through the shared ImageLoader, so a bitmap already in its memory cache is
			// shown without a network request.
			image.setImageUrl(url, imageLoader);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Copied into an ArrayList because putSerializable needs a Serializable and
					// items is only known as a List; later changes to items do not reach the
					// started screen's list.
					bundle.putSerializable("extra_Data", new ArrayList<MediaModel>(items));
					// position is final, so each page's listener carries that page's own index.
					bundle.putInt("extra_Position", position);
					bundle.putInt("extra_DirType", 2);
					context.startActivity(new Intent(context, MediaGalleryScreen.class).putExtra("extra_Bundle", bundle));
				}
			});
			page = image;
		}
		// The pager expects instantiateItem to attach the view; destroyItem removes the same
		// object.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
