package com.lorsato.ymcaclub;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Falls back to the placeholder in ZoomScreen when the image cannot be loaded. */
class ImageLoadErrorListener implements Response.ErrorListener {

	private final ZoomScreen screen;

	ImageLoadErrorListener(ZoomScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		screen.setPlaceholder(true);
	}
}
