/*
 * Volley success callback that passes the decoded bitmap straight to ZoomScreen for display, with
 * no processing of its own.
 */
package com.lorsato.ymcaclub;

import android.graphics.Bitmap;

import com.android.volley.Response;

/** Shows the downloaded image in ZoomScreen. */
class ImageLoadSuccessListener implements Response.Listener<Bitmap> {

	private final ZoomScreen screen;

	ImageLoadSuccessListener(ZoomScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onResponse(Bitmap bitmap) {
		screen.showBitmap(bitmap);
	}
}
