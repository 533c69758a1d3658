/*
 * Uploads an article from ArticleWriteFragment as a multipart form and reports its progress and
 * outcome on that screen. Progress flows from UploadProgressListener through publishUploadProgress
 * to onProgressUpdate, which runs on the UI thread and calls showProgress. On success a
 * CustomAlertDialog is shown with this task as its callback. The callbacks store the returned
 * object in MyArticlesFragment and finish the activity. onPostExecute always clears the fragment's
 * uploadTask reference.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.club.utility.MultipartRequest;
import com.lorsato.club.utility.ProgressListener;
import com.lorsato.club.utility.ResultCallback;

import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

class ArticleUploadTask extends AsyncTask<String, Integer, Object> implements ResultCallback {
	final ArticleWriteFragment fragment;

	ArticleUploadTask(ArticleWriteFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Needs a live MyArticlesFragment instance, a known action and a non-null object. Edits
	 * replace the entry that has the fragment's articleId; any other action adds a new entry.
	 */
	private void saveResult(Object object) {
		if (MyArticlesFragment.getInstance() != null && fragment.action != null && object != null) {
			if (fragment.action.equalsIgnoreCase("edit")) {
				MyArticlesFragment.getInstance().replaceArticle(fragment.articleId, object);
			} else {
				MyArticlesFragment.getInstance().addArticle(object);
			}
		}
	}

	private Object uploadArticle(String... params) {
		MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        
		// Every new article sends the file part, but an edit sends it only when the picture was
		// replaced, so an edit with an unchanged picture has no file part.
		if (!TextUtils.isEmpty(fragment.imagePath)) {
			if ("edit".equalsIgnoreCase(fragment.action)) {
				if (fragment.imageReplaced) {
					entityBuilder.addBinaryBody("file", new File(fragment.imagePath));
				}
			} else {
				entityBuilder.addBinaryBody("file", new File(fragment.imagePath));
			}
		}

		entityBuilder.addTextBody("AppId", "8");
		entityBuilder.addTextBody("Token", fragment.prefs.getString("sp_token", "0"));
		entityBuilder.addTextBody("DeviceId", AppUtils.getDeviceId(fragment.getActivity().getApplicationContext()));
		// New articles send Id 0, the field's default; edits send the id taken from the Article
		// argument.
		entityBuilder.addTextBody("Id", "" + fragment.articleId);
		entityBuilder.addTextBody("Title", "" + fragment.titleField.getText());
		entityBuilder.addTextBody("Description", "" + fragment.descriptionField.getText());
		entityBuilder.addTextBody("CategoryId", "" + fragment.categoryId);
		entityBuilder.addTextBody("IsAgreed", "1");
		// Action is "2" for edits and "1" for anything else.
		if ("edit".equalsIgnoreCase(fragment.action)) {
			entityBuilder.addTextBody("Action", "2");
		} else {
			entityBuilder.addTextBody("Action", "1");
		}

		Log.i("Club", "Article Request =" + entityBuilder.toString());

		// The listener passes the sent progress back through publishUploadProgress.
		ProgressListener pl = new UploadProgressListener(this);
		MultipartRequest req = new MultipartRequest(entityBuilder.build(), pl);

		// posting task
		AppUtils utils = new AppUtils();
		String response = utils.postMultipart(FeedApi.getUrl("UpdateArticle.ashx"), req);
		// While the activity is finishing the response is not parsed and null is returned.
		if (response != null && !fragment.getActivity().isFinishing()) {
			return FeedApi.parse(response);
		} else {
			return null;
		}
	}

	@Override
	public void onEmptyResult(Object result) {
		if (!fragment.getActivity().isFinishing()) {
			saveResult(result);
			fragment.getActivity().finish();
		}
	}

	@Override
	public void onRequestDone(boolean result, Object object) {
		if (!fragment.getActivity().isFinishing()) {
			// Only Article objects are saved here, but the activity finishes either way.
			if (object != null && object instanceof Article) {
				saveResult(object);
			}
			fragment.getActivity().finish();
		}
	}

	protected void updateProgress(Integer... params) {
		fragment.showProgress(true, params[0]);
	}

	// lets the progress listener publish upload progress through this task
	void publishUploadProgress(int progress) {
		// publishProgress is protected in AsyncTask; the value then reaches onProgressUpdate on
		// the UI thread.
		publishProgress(progress);
	}

	@Override
	public void onRequestResult(boolean result, Object object) {
		if (!fragment.getActivity().isFinishing()) {
			saveResult(object);
			fragment.getActivity().finish();
		}
	}

	@Override
	protected Object doInBackground(String... params) {
		return uploadArticle(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// A failed reply shows the server's message in popupText and returns to the form. A
			// null result, meaning no response, shows the connectivity message instead.
			if (!fragment.getActivity().isFinishing()) {
				if (result != null) {
					if (result instanceof FeedResponse) {
						FeedResponse response = (FeedResponse) result;
						if (response.isSuccess()) {
							Log.d("Club", "Upload Successfully.");
							fragment.showProgress(false, 0);
							String message = response.getMessage();
							if (TextUtils.isEmpty(message)) {
								// An empty server message is replaced by this default review
								// notice.
								message = "Your post will be reviewed by the club admin and then published, You can view the status of this post in My Post.";
							}

							CustomAlertDialog dialog = new CustomAlertDialog(fragment.getActivity());
							dialog.configure(CategoryUtils.getCategoryIcon(fragment.categoryId), CategoryUtils
									.getCategoryName(fragment.categoryId), message, true, "OK", false, "Cancel", true,
									response.getData(), this);
							dialog.show();

						} else {
							AppUtils.showPopup(fragment.getActivity(), fragment.popupText, ""
									+ response.getMessage(), 10000);
							fragment.showProgress(false, 0);
						}
					}

				} else {
					AppUtils.showPopup(fragment.getActivity(), fragment.popupText,
							"Server connectivity not possible,\nPlease try again.", 10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
					fragment.showProgress(false, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception, so startUpload can begin a new upload.
		fragment.uploadTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(true, 0);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
