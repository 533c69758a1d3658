/*
 * Forwards upload progress to ArticleUploadTask, truncating the float; for example, 42.9 becomes
 * 42.
 */
package com.lorsato.club.fragments;

import com.lorsato.club.utility.ProgressListener;

class UploadProgressListener implements ProgressListener {
	final ArticleUploadTask task;
	UploadProgressListener(ArticleUploadTask task) {
		this.task = task;
	}
	@Override
	public void onProgress(float progress) {
		task.publishUploadProgress((int) progress);
	}

}
