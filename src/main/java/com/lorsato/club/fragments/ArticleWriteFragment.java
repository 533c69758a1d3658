/*
 * Lets the user write a new article or edit an existing one, attach one cropped picture from the
 * camera or gallery, and upload it. The picture flow runs openCameraOrGallery, then
 * onActivityResult for the chooser, cropImage, onActivityResult for the crop, handleCropResult and
 * onImageSelected. onImageSelected stores the file path in imagePath and redraws the preview
 * through ImagePreviewRunnable. Submitting validates the form and starts an ArticleUploadTask,
 * which reads this fragment's package-private fields and calls showProgress as data is sent.
 * onCreateView must run before onActivityCreated, since edit mode writes into the input fields.
 */
package com.lorsato.club.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.circularprogressbar.RateTextCircularProgressBar;
import com.lorsato.club.model.Article;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.inputmethod.InputFieldBase;
import com.lorsato.ymcaclub.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleWriteFragment extends Fragment implements View.OnClickListener {
	/**
	 * Every crop targets the same cache path. For example, ext ".jpg" gives cropped.jpg in the app
	 * cache directory, so a new crop uses the path of the previous one.
	 */
	public static final Uri getCroppedImageUri(final Context context, final String ext) {
		return Uri.fromFile(new File(context.getCacheDir(), String.format("cropped%s", ext)));
	}
	public static ArticleWriteFragment newInstance(final Bundle args) {
		final ArticleWriteFragment fragment = new ArticleWriteFragment();
		fragment.setArguments(args);

		return fragment;
	}
	SharedPreferences prefs = null;
	TextView popupText = null;
	InputFieldBase titleField = null;
	InputFieldBase descriptionField = null;
	private LinearLayout submitContainer = null;
	/**
	 * Indexed by MarkState value: 0 is empty, 1 is error and 2 is ok. The same array is handed to
	 * both input fields.
	 */
	int[] markIcons = new int[] { R.drawable.empty_mark, R.drawable.error_mark, R.drawable.ok_mark };
	private ImageView markImage = null;
	ImageView articleImage = null;
	private RelativeLayout cameraContainer = null;
	RelativeLayout openCameraContainer = null;
	LinearLayout actionContainer = null;
	private ImageView removeImage = null;
	private ImageView openCameraImage = null;
	/**
	 * File URI the camera is asked to write to; onActivityResult crops from it when the result
	 * came from the camera.
	 */
	private Uri pendingCameraUri;
	String imagePath = null;
	private ScrollView scrollView = null;
	private RelativeLayout progressContainer = null;
	private ImageView closeImage = null;
	private RateTextCircularProgressBar progressBar = null;

	int categoryId = 0;
	int articleId = 0;
	/**
	 * Set only in edit mode once a new crop arrives. ArticleUploadTask sends the picture on edits
	 * only when this is true.
	 */
	boolean imageReplaced = false;

	String action = null;// Normal or Edit
	/**
	 * Non-null while an upload runs, so startUpload will not start a second one. ArticleUploadTask
	 * clears it when it finishes, and cancelUpload clears it when cancelling.
	 */
	ArticleUploadTask uploadTask = null;

	/**
	 * Shows the icon for a MarkState value only when markIcons has exactly one entry per MarkState
	 * and the value is in range. For example, 2 shows ok_mark, while 3 or -1 hides the icon.
	 */
	void setMarkState(final int state) {
		if (markImage != null && markIcons != null) {
			if (markIcons.length == MarkState.values().length) {
				if (markIcons.length > state && state >= 0) {
					markImage.setVisibility(View.VISIBLE);
					markImage.setImageResource(markIcons[state]);
				} else {
					markImage.setVisibility(View.GONE);
				}
			} else {
				markImage.setVisibility(View.GONE);
			}
		} else {
			markImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

		// With no arguments at all, categoryId stays 0 and action stays null.
		if (getArguments() != null) {
			// When the arguments lack these keys, categoryId defaults to 2 and action to "normal".
			categoryId = getArguments().getInt("extra_CategoryId", 2);
			action = getArguments().getString("extra_Action", "normal");
			if (!action.equalsIgnoreCase("normal") && action.equalsIgnoreCase("edit")) {
				// Edit mode prefills the title, the description and articleId from the serialized
				// Article. A passed image URI becomes the preview but leaves imageReplaced false,
				// so the upload omits the file unless a new crop follows.
				Article article = (Article) getArguments().getSerializable("extra_Model");
				if (article != null) {
					// setData
					articleId = article.getId();
					titleField.setText(article.getTitle());
					descriptionField.setText(article.getDescription());
					Uri imageUri = (Uri) getArguments().getParcelable("extra_ImageURI");
					if (imageUri != null) {
						onImageSelected(imageUri);
					}
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Club", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

		// Crop.REQUEST_PICK is the request code openCameraOrGallery gives the chooser. A capture
		// written to EXTRA_OUTPUT can return no data. So null data, or data whose action is
		// ACTION_IMAGE_CAPTURE, means the picture is at pendingCameraUri; a gallery pick carries
		// its URI in data.getData().
		if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			final boolean isCamera;
			if (data == null) {
				isCamera = true;
			} else {
				final String action = data.getAction();
				if (action == null) {
					isCamera = false;
				} else {
					isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
				}
			}
			if (isCamera) {
				cropImage(pendingCameraUri);
			} else {
				cropImage(data.getData());
			}
		} else if ((requestCode == Crop.REQUEST_CROP)) {
			handleCropResult(resultCode, data);
		}
	}

	/**
	 * On success the cropped file becomes the image, and in edit mode it is marked as replaced.
	 * Result code Crop.RESULT_ERROR shows, as a toast, the error Crop reads from the intent; any
	 * other code is ignored.
	 */
	private void handleCropResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if ("edit".equalsIgnoreCase(action)) {
					imageReplaced = true;
				}
				onImageSelected(Crop.getOutput(data));
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			AppUtils.showToast(getActivity(), Crop.getError(data).getMessage(), Toast.LENGTH_SHORT, Gravity.TOP,
					getResources().getDimension(R.dimen.yOffset));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_popup) {
			popupText.setVisibility(View.GONE);
		} else if (v.getId() == R.id.rlay_opencamera_gallery) {
			openCameraOrGallery();
		} else if (v.getId() == R.id.img_remove) {
			this.imagePath = null;
			refreshImagePreview();
		} else if (v.getId() == R.id.img_opencamera_gallery) {
			openCameraOrGallery();
		} else if (v.getId() == R.id.img_close) {
			// Closing the progress view restores the form and cancels the running upload.
			showProgress(false, 0);
			cancelUpload();
		} else if (v.getId() == R.id.llay_submit) {
			// The upload starts only when the title, the description and the picture all pass
			// validateForm.
			if (validateForm()) {
				startUpload();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		// ArticleUploadTask reads the stored "sp_token" from these preferences.
		prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		View view = inflater.inflate(R.layout.fragment_articlewrite, container, false);
		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);

		markImage = (ImageView) view.findViewById(R.id.img_markcamera);
		// The picture mark stays empty until an image is chosen.
		setMarkState(MarkState.EMPTY_MARK.getValue());

		articleImage = (ImageView) view.findViewById(R.id.img_articleimage);
		cameraContainer = (RelativeLayout) view.findViewById(R.id.rlay_camera_gallery_container);
		openCameraContainer = (RelativeLayout) view.findViewById(R.id.rlay_opencamera_gallery);
		openCameraContainer.setOnClickListener(this);
		actionContainer = (LinearLayout) view.findViewById(R.id.llay_action_container);
		removeImage = (ImageView) view.findViewById(R.id.img_remove);
		removeImage.setOnClickListener(this);
		openCameraImage = (ImageView) view.findViewById(R.id.img_opencamera_gallery);
		openCameraImage.setOnClickListener(this);

		titleField = (InputFieldBase) view.findViewById(R.id.inputFieldBase_Title);
		titleField.setMarkIconList(markIcons);
		titleField.setTypeFace(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		descriptionField = (InputFieldBase) view.findViewById(R.id.inputFieldBase_Description);
		descriptionField.setMarkIconList(markIcons);
		descriptionField.setTypeFace(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		TextView termsAndCondition = (TextView) view.findViewById(R.id.txt_terms_and_condition);
		termsAndCondition.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		// Html.fromHtml turns the anchor into a link, and LinkMovementMethod makes it respond to
		// taps.
		termsAndCondition.setText(Html.fromHtml(String.format("By clicking Submit you accept our <a href='%s/katclubws/article_terms_conditions.html' > Terms and Conditions</a>", FeedApi.server())));
		termsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
		TextView contact = (TextView) view.findViewById(R.id.txt_email);
		contact.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
		contact.setText(Html.fromHtml(String.format("Need Help? Email us at %s", getString(R.string.email))));
		Button submitButton = (Button) view.findViewById(R.id.btn_submit);
		submitButton.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));

		// The LinearLayout around the button is the click target for submitting; the Button itself
		// only gets the font.
		this.submitContainer = (LinearLayout) view.findViewById(R.id.llay_submit);
		this.submitContainer.setOnClickListener(this);

		scrollView = (ScrollView) view.findViewById(R.id.scrollView);

		progressContainer = (RelativeLayout) view.findViewById(R.id.rlay_progress_container);
		closeImage = (ImageView) view.findViewById(R.id.img_close);
		closeImage.setOnClickListener(this);
		progressBar = (RateTextCircularProgressBar) view.findViewById(R.id.rateTextCircularProgressBar);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		// An upload still running when the fragment is destroyed is cancelled here.
		cancelUpload();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("Club", "onDestroyView " + getClass().getSimpleName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("Club", "onDetach " + getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Club", "onResume " + getClass().getSimpleName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Club", "onStart " + getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Club", "onStop " + getClass().getSimpleName());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d("Club", "onViewCreated " + getClass().getSimpleName());
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
	}

	/**
	 * Swaps the form's scroll view for the progress overlay. Hiding the overlay resets the bar to
	 * 0, so the next upload starts from empty.
	 */
	void showProgress(boolean show, int progress) {
		if (show) {
			scrollView.setVisibility(View.GONE);
			progressContainer.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);

		} else {
			progressContainer.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
	}

	/**
	 * Runs all three checks without stopping at the first failure, so each field shows its own
	 * state. A missing picture also shakes the picture area and sets the error mark.
	 */
	private boolean validateForm() {
		boolean submit = true;
		if (!titleField.validate()) {
			submit = false;
		}
		if (!descriptionField.validate()) {
			submit = false;
		}

		if (TextUtils.isEmpty(imagePath)) {
			submit = false;
			cameraContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
			setMarkState(MarkState.ERROR_MARK.getValue());
		}
		return submit;

	}

	/**
	 * Offers a chooser whose main entry picks an image from the gallery and whose extra entry
	 * captures with the camera into output. Returns false only if building or starting the chooser
	 * throws.
	 */
	private boolean startImageChooser(final Uri output, final String title, final int requestCode) {
		boolean result = true;
		try {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickIntent.setType("image/*");

			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			Intent chooserIntent = Intent.createChooser(pickIntent, title);
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { captureIntent });

			startActivityForResult(chooserIntent, requestCode);
			Log.d("Club", "Camera_Gallery_Intent Return TRUE");
		} catch (final Exception e) {
			e.printStackTrace();
			Log.d("Club", "Camera_Gallery_Intent Return FALSE");
			result = false;
		}
		return result;
	}

	private void openCameraOrGallery() {
		// The new file URI is kept in a field so onActivityResult can find the camera's picture,
		// which camera results may not carry in their data.
		pendingCameraUri = createCameraUri();
		startImageChooser(pendingCameraUri, "Open Camera or Gallery", Crop.REQUEST_PICK);
	}

	// crops the picked image into the cached "cropped.jpg" file
	private void cropImage(Uri source) {
		Crop.of(source, (getCroppedImageUri(getActivity(), ".jpg")))
		.withAspect(10, 8)
		.withMaxSize(720, 676)
		.start(getActivity(), this);
	}

	private Uri createCameraUri() {
		final File out = createImageFile();
		return out == null ? null : Uri.fromFile(out);
	}

	private void onImageSelected(Uri uri) {
		imagePath = getRealPathFromUri(uri);
		refreshImagePreview();
	}

	/**
	 * Names the file IMG_ plus a yyyyMMdd_HHmmss timestamp, in the ClubCamera folder under the
	 * public Pictures directory. Returns null when that folder is missing and cannot be made; the
	 * file itself is not created here.
	 */
	private File createImageFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ClubCamera");

		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("Club", "failed to create directory");
			return null;
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
		}
	}

	// ===================== Refresh UI =====================

	private void refreshImagePreview() {
		// Posting through runOnUiThread lets callers on any thread refresh the preview views.
		getActivity().runOnUiThread(new ImagePreviewRunnable(this));
	}

	/**
	 * Synchronized with cancelUpload, so checking and starting uploadTask cannot interleave with a
	 * cancel. Nothing happens when a task is already running or the connection check fails; a
	 * failed check shows its message in popupText. On Honeycomb and later the thread pool executor
	 * runs the task alongside other AsyncTasks instead of queueing it on the serial executor.
	 */
	private synchronized void startUpload() {
		if (uploadTask == null) {
			if (AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)) {
				uploadTask = new ArticleUploadTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UploadArticleWrite");
				} else {
					uploadTask.execute("UploadArticleWrite");
				}
			}
		}
	}

	/**
	 * Clears the reference only when it cancels a live task, which lets a later startUpload begin
	 * a new one. AsyncTask runs no onPostExecute for a cancelled task.
	 */
	private synchronized void cancelUpload() {
		if (uploadTask != null && !uploadTask.isCancelled()) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
	}

	/**
	 * Reads the MediaStore DATA column for the URI. When the query finds no row or an empty value,
	 * it falls back to the URI's own path; for example, the file URI of cropped.jpg yields that
	 * file's path. Returns null for a null URI.
	 */
	public String getRealPathFromUri(Uri contentUri) {
		String path = null;
		if (contentUri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(contentUri, projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}

			if (TextUtils.isEmpty(path)) {
				path = contentUri.getPath();
			}
		}
		return path;
	}

}
