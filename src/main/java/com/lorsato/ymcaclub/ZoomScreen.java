/*
 * Shows one media image full screen in a pinch-zoom view and lets the user share it. onCreate
 * reads a MediaModel from the "extra_Model" intent extra and shows the loading placeholder with
 * gestures off. When the model has a media URL, it also registers an ImageLayoutListener for the
 * view's pre-draw pass. showBitmap turns gestures on for a loaded bitmap, or falls back to the
 * placeholder when given null. Sharing goes through AppUtils.shareMedia with the Volley disk
 * cache, from either the on-screen button or the options menu item.
 */
package com.lorsato.ymcaclub;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.model.MediaModel;
import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DeviceFeatures;
import com.lorsato.club.utility.FontUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ZoomScreen extends FragmentActivity implements View.OnClickListener  {
	
	ImageViewTouch imageView = null;
	/**
	 * Created on the first non-null bitmap and reused by later calls.
	 */
	private Matrix matrix = null;
	
	MediaModel model = null;
	private ImageView shareButton = null;
	
	/**
	 * Both listeners are built with this screen at construction time, before onCreate runs.
	 */
	Response.Listener loadListener = new ImageLoadSuccessListener(this);
	Response.ErrorListener errorListener = new ImageLoadErrorListener(this);	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		//Record Tracker
		ScreenTracker.trackScreen("Media Zoom Screen");
		
		
		setContentView(R.layout.activity_zoom_image);
		
		imageView = (ImageViewTouch) findViewById(R.id.img_zoom);
		imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		
		shareButton = (ImageView) findViewById(R.id.img_Share);		
		shareButton.setOnClickListener(this);
		
		// When a permanent menu key exists, the on-screen share button is hidden and the menu's
		// share item is the way to share.
		if(DeviceFeatures.needsMenuKeyCheck()) {
			if(ViewConfiguration.get(this).hasPermanentMenuKey()
					== true) {
				shareButton.setVisibility(View.GONE);
			}else {
				shareButton.setVisibility(View.VISIBLE);
			}
		} 
		
		
		if(getIntent() != null) {
			
			model = (MediaModel) getIntent().getSerializableExtra("extra_Model");
			
			// A missing model or an empty URL leaves the placeholder showing, since no layout
			// listener is registered in that case.
			if(model != null) {
				
				if(!TextUtils.isEmpty(model.getMediaUrl())) {
					setPlaceholder(false);
					imageView.getViewTreeObserver().addOnPreDrawListener(new ImageLayoutListener(this));
				}else {
					setPlaceholder(true);
				}
			}else {
				setPlaceholder(true);
			}
			
		}else {
			finish();
		}
		
	}
	
	/**
	 * Show Image File.
	 * @param bitmap Image File.
	 */
	void showBitmap( final Bitmap bitmap ) {
        if ( bitmap != null ) {
            if ( null == matrix ) {
                matrix = new Matrix();
            }

            imageView.setDoubleTapEnabled( true );
            imageView.setScaleEnabled( true );
            imageView.setScrollEnabled( true );
            // An identity matrix is passed as null. The ZOOM_INVALID values leave minimum and maximum zoom
            // to the library defaults.
            imageView.setImageBitmap( bitmap, matrix.isIdentity() ? null : matrix, ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID );
        } else {
            setPlaceholder( true );
        }
    }
	
	/**
	 * Show Placeholder Image.
	 * @param show It is true or false.
	 */
	void setPlaceholder( boolean show ) {
        // Either value shows the same loading drawable. In both cases double tap, scale and scroll
        // stay off until showBitmap turns them back on.
        if ( show ) {
            imageView.setImageResource( R.drawable.ic_imageloading_white );
        } else {
            imageView.setImageResource( R.drawable.ic_imageloading_white );
        }
        imageView.setDoubleTapEnabled( false );
        imageView.setScaleEnabled( false );
        imageView.setScrollEnabled( false );
    }
	
	/**
	 * Share Image.
	 */
	private void shareImage() {

		try {
			
			// Without a model the tap does nothing; exceptions from sharing are only logged.
			if (model != null) {
				
				AppUtils.shareMedia(
						ZoomScreen.this,
						VolleySingletonCacheDir.getInstance(ZoomScreen.this).getDiskBasedCache(),
						null,
						null,
						model);		
				
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_Share) {
			if(shareButton != null) {
				shareImage();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu( final Menu menu ) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_share, menu);
		MenuItem shareItem = menu.findItem(R.id.menuitem_share);
		// The condensed title keeps the plain string, while the full title carries the Roboto font
		// span.
		shareItem.setTitleCondensed(getString(R.string.share));
		shareItem.setTitle(FontUtils.applyFont(ZoomScreen.this, getString(R.string.share), "Roboto_Regular.ttf"));
		
		return super.onCreateOptionsMenu( menu );
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	        	return true;
	        case R.id.menuitem_share:
	        	shareImage();
	        	return true;
	        	
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	
	
}
