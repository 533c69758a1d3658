/*
 * Redraws the picture area of an ArticleWriteFragment from its imagePath; refreshImagePreview
 * posts it to the UI thread.
 */
package com.lorsato.club.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

class ImagePreviewRunnable implements Runnable {
	final ArticleWriteFragment fragment;

	ImagePreviewRunnable(ArticleWriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// With a path, the file is decoded with default options, shown, and given the ok mark.
		// Without one, the preview is cleared and the camera button and empty mark come back.
		if (!TextUtils.isEmpty(fragment.imagePath)) {
			fragment.openCameraContainer.setVisibility(View.GONE);
			fragment.actionContainer.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap myBitmap = BitmapFactory.decodeFile(fragment.imagePath, options);
			fragment.articleImage.setImageBitmap(myBitmap);

			fragment.setMarkState(MarkState.OK_MARK.getValue());
		} else {
			fragment.articleImage.setImageBitmap(null);
			fragment.openCameraContainer.setVisibility(View.VISIBLE);
			fragment.actionContainer.setVisibility(View.GONE);
			fragment.setMarkState(MarkState.EMPTY_MARK.getValue());
		}
	}
	
}
