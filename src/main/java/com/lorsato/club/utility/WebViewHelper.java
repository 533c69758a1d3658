/* Builds a WebView inside a container, shows load progress in a ProgressBar and forwards the lifecycle calls. */
package com.lorsato.club.utility;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class WebViewHelper {
	private final WebView webView;
	private final ProgressBar progressBar;
	private final LinearLayout container;

	public WebViewHelper(Activity activity, final ProgressBar progressBar, LinearLayout container) {
		this.progressBar = progressBar;
		this.container = container;
		// The WebView is created in code and owned by this helper. After onDestroy the helper must
		// not be used again.
		webView = new WebView(activity);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// The view fills the container's width and takes the height of its content.
		container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setProgressColor(int color) {
		// Either drawable may be absent, so each one is tinted only when present. SRC_IN keeps the
		// drawable's shape and replaces its colour with the given one.
		if (progressBar.getProgressDrawable() != null)
			progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		if (progressBar.getIndeterminateDrawable() != null)
			progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/** Shows the HTML, relative to baseUrl (may be null). */
	public void loadData(String data, boolean isUrl, String baseUrl) {
		webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void onDestroy() {
		// The view is detached from the container before it is destroyed.
		container.removeView(webView);
		webView.destroy();
	}
}
