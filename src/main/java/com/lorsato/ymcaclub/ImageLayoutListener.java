package com.lorsato.ymcaclub;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.VolleySingletonCacheDir;

/**
 * Once ZoomScreen's image view is laid out, requests the image at that size on the cache-dir
 * Volley queue, so the bytes land in the disk cache that sharing reads.
 */
class ImageLayoutListener implements ViewTreeObserver.OnPreDrawListener {

	private final ZoomScreen screen;

	ImageLayoutListener(ZoomScreen screen) {
		this.screen = screen;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPreDraw() {
		screen.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		VolleySingletonCacheDir.getInstance(screen).getRequestQueue().add(new ImageRequest(screen.model.getMediaUrl(),
				screen.loadListener, screen.imageView.getWidth(), screen.imageView.getHeight(),
				ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, screen.errorListener));
		return true;
	}
}
