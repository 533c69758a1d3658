/*
 * Draws a photo-set row and launches the full gallery. getView copies the set's images into an
 * ArrayList, shows the count and fills three fixed thumbnail slots. Each slot's click passes the
 * shared list and the slot's own index to openGallery, which bundles them for MediaGalleryScreen.
 */
package com.lorsato.club.renderers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.MediaModel;
import com.lorsato.club.model.PhotoData;
import com.lorsato.ymcaclub.MediaGalleryScreen;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

/** Feed row of type 4: a photo set's title, count and first pictures; a picture opens the gallery. */
public class GalleryRenderer extends RowRenderer {
	private static final int[] PHOTOS = { R.id.rw_photo1, R.id.rw_photo2, R.id.rw_photo3 };

	public GalleryRenderer(Activity activity, Fragment fragment, BaseAdapter adapter) {
		super(activity, fragment, adapter);
	}

	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, FeedItem item) {
		View row = view(inflater, convertView, parent, R.layout.row_gallery);
		PhotoData data = (PhotoData) item.getData();
		// The ArrayList copy is needed because Bundle.putSerializable takes a Serializable, and
		// the getter only promises a List.
		final ArrayList<MediaModel> images = new ArrayList<MediaModel>(data.getImages());
		text(row, R.id.rw_title, data.getTitle());
		// The singular is used only for exactly one: 1 gives "1 photo", while 0 or 3 give "0
		// photos" or "3 photos".
		text(row, R.id.rw_count, images.size() + (images.size() == 1 ? " photo" : " photos"));
		for (int i = 0; i < PHOTOS.length; i++) {
			final int position = i;
			// Slots past the end of the list get a null url, which the helper hides, so with two
			// images the third slot is gone.
			image(row, PHOTOS[i], i < images.size() ? images.get(i).getMediaUrl() : null)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openGallery(images, position);
						}
					});
		}
		return row;
	}

	private void openGallery(ArrayList<MediaModel> images, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_Data", images);
		bundle.putInt("extra_Position", position);
		bundle.putInt("extra_DirType", 2);
		activity.startActivity(new Intent(activity, MediaGalleryScreen.class).putExtra("extra_Bundle", bundle));
	}
}
