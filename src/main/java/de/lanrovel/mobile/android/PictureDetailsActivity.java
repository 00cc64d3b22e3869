/*
 * Shows one full-size picture from a category and lets the user swipe to the neighbouring pictures
 * of the same set. onCreate reads the URL, title, position and category GUID from the launching
 * intent, binds the image into mImageView through ImageLoader and prefetches the full-image URLs
 * of the whole category from the content provider. A fling recognised by SwipeGestureDetector
 * calls updatePicture with +1 or -1. updatePicture looks up the row at the new position and swaps
 * between the two image views. The progress indicator is shown when a bind reports LOADING and is
 * hidden by the loader callbacks on success or error.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.PictureColumns;
import de.lanrovel.mobile.android.db.PictureProvider;
import de.lanrovel.mobile.android.pictures.PictureInfo;
import de.lanrovel.mobile.android.pictures.db.DBPictureInfo;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.ProgressIndicatorManager;
import de.lanrovel.mobile.android.util.UIUtils;

public class PictureDetailsActivity extends Activity {
	
	/**
	 * Category GUID from the intent, appended to the categories URI both for the prefetch query
	 * and for every position lookup in updatePicture.
	 */
	private String pictureCategoryGUID;
	
	private ImageLoader mImageLoader;
	/**
	 * The two image views take turns: on each successful swipe the visible one is animated out and
	 * hidden, and the other one gets the new image and becomes visible.
	 */
	private ImageView mImageView;
	private ImageView mImageViewNext;
	
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	
	/**
	 * Current position in the category set, starting from the intent extra (0 when absent);
	 * updatePicture moves it and moves it back when no row exists there.
	 */
	private int picturePositionInSet;
	
	private ProgressIndicatorManager progressIndicatorManager;
 
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.picturedetails);
		
		mImageView = (ImageView) findViewById(R.id.pictures_details_image);
		mImageViewNext = (ImageView) findViewById(R.id.pictures_details_image_next);
		titleView = (TextView) findViewById(R.id.pictures_details_title);
		
		final String url = getIntent().getStringExtra(Constant.PICTURE_FULL_SIZE_URL_EXTRA_INTENT);
		final String title = getIntent().getStringExtra(Constant.PICTURE_TITLE_EXTRA_INTENT);
		// A missing position extra falls back to 0, so swiping then starts from the first
		// position.
		picturePositionInSet = getIntent().getIntExtra(Constant.PICTURE_POSITION_IN_SET, 0);
		pictureCategoryGUID = getIntent().getStringExtra(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT);
		
		titleView.setText(title);
		
		progressIndicatorManager = new ProgressIndicatorManager(this, findViewById(R.id.common_title_progressbar));
		
		// Both image views send their touches here; SwipeGestureDetector turns them into onFling
		// calls.
		gestureDetector = new GestureDetector(new SwipeGestureDetector());
		
		gestureListener = new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		
		mImageView.setOnTouchListener(gestureListener);
		mImageViewNext.setOnTouchListener(gestureListener);
		
		mImageLoader = ImageLoader.get(this);
		
		// The same pair of callbacks hides the indicator whether the load succeeds or fails, so a
		// failed load does not leave it spinning.
		ImageLoader.BindResult result = mImageLoader.bind(mImageView, url, new ImageLoader.Callback() {
			@Override
			public void onImageLoaded(ImageView imageView, String url) {
				progressIndicatorManager.hideProgressIndicator();
			}

			@Override
			public void onImageError(ImageView imageView, String url, Throwable error) {
				progressIndicatorManager.hideProgressIndicator();
			}
		});
		
		// LOADING means the image is not available yet, so the indicator is shown and a background
		// drawable fills the view until a callback fires; with any other result the indicator is
		// never shown.
		if(result == ImageLoader.BindResult.LOADING) {
			progressIndicatorManager.showProgressIndicator();
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.background));
		}

		// Queries only the id, category id and full image URL for this category, and hands the URL
		// column index to the loader so it can prefetch the images that swipes will show.
		final Uri uri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
		final String[] projectionCategories = {
			PictureColumns._ID.getColumnName(),
			PictureColumns.CATEGORY_ID.getColumnName(),
			PictureColumns.FULL_IMAGE_URL.getColumnName(),
		};
		Cursor prefetchCursor = managedQuery(uri, projectionCategories, null, null, null);
		mImageLoader.prefetch(prefetchCursor, prefetchCursor.getColumnIndex(PictureColumns.FULL_IMAGE_URL.getColumnName()));
	}
	
	public void onHomeClick(View view) {
		Constant.goHome(this);
	}

	public void onWebClick(View view) {
		// Opens the picture's web URL, taken from the intent extra, in whatever activity handles
		// ACTION_VIEW for it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(Constant.PICTURE_WEB_URL_EXTRA_INTENT)));
		startActivity(i);
	}
	
	/**
	 * Classifies flings on the image views into left and right swipes; horizontal travel, vertical
	 * drift and speed are all checked against density-scaled limits.
	 */
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Limits in density-independent units; onFling scales them by densityDpi / 160. For
		 * example, on a 240 dpi screen 120 becomes 180 px, 250 becomes 375 px and 200 becomes 300.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int REL_SWIPE_MIN_DISTANCE = (int)(SWIPE_MIN_DISTANCE * dm.densityDpi / 160.0f);
			int REL_SWIPE_MAX_OFF_PATH = (int)(SWIPE_MAX_OFF_PATH * dm.densityDpi / 160.0f);
			int REL_SWIPE_THRESHOLD_VELOCITY = (int)(SWIPE_THRESHOLD_VELOCITY * dm.densityDpi / 160.0f);

			try {
				// If the finger drifts vertically more than the scaled off-path limit, the fling
				// is rejected and onFling returns false.
				if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH) {
					Logger.d(getClass(), "swipe is > max_off_path");
				} else {
					// e1 is where the fling started and e2 where it ended. At 160 dpi, moving from
					// x=400 to x=200 travels 200 > 120 leftwards, which advances (+1) if the
					// horizontal speed also exceeds 200; the mirrored case goes back (-1).
					if (e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
						Logger.d(getClass(), "Left Swipe occured");
						updatePicture(+1);
					} else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
						Logger.d(getClass(), "Right Swipe occured");
						updatePicture(-1);
					}

					// The fling is reported as handled whenever the vertical check passes, even if
					// neither swipe direction matched.
					result = true;
				}
			} catch (Exception e) {
			}

			return result;
		}

		/**
		 * Returning true from onDown makes the touch listener report the down event as consumed,
		 * so the view keeps delivering the rest of the gesture and onFling can fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	
	/**
	 * Moves to the neighbouring picture, where direction +1 is next and -1 is previous, by
	 * querying the row at the new position in this category.
	 */
	private void updatePicture(int direction) {
		
		// The position is changed first so that the query targets the new position; the else
		// branch reverses this change when nothing is found.
		picturePositionInSet += direction;
		
		String selection = PictureColumns.POSITION_IN_SET.getColumnName() + "=? ";
		String[] selectionArgs = {String.valueOf(picturePositionInSet)};
		Uri categoryUri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, pictureCategoryGUID);
				
		Cursor searchCursor = getContentResolver().query(categoryUri, null, selection, selectionArgs, null);
		// An empty result means there is no picture at the new position.
		if (searchCursor.moveToFirst()) {
			PictureInfo pictureInfo = new DBPictureInfo(searchCursor, pictureCategoryGUID);
			searchCursor.close();
				
			titleView.setText(pictureInfo.getTitle());
				
                        final String url = pictureInfo.getFullImageInfo().getURL();
				
                        mImageLoader = ImageLoader.get(this);
                        
                        ImageLoader.Callback callback = new ImageLoader.Callback() {
                			@Override
                			public void onImageLoaded(ImageView imageView, String url) {
                				progressIndicatorManager.hideProgressIndicator();
                			}

                			@Override
                			public void onImageError(ImageView imageView, String url, Throwable error) {
                				progressIndicatorManager.hideProgressIndicator();
                			}
                		};

                		ImageLoader.BindResult result;
                		
                		// Whichever view is currently visible slides out and the other slides in
                		// with the new image. With direction 1 the old image leaves to the left
                		// and the new one enters from the right, so the content seems to move
                		// left; -1 mirrors this.
                		if(mImageView.getVisibility() == View.VISIBLE) {
					mImageView.startAnimation((direction == 1) ? UIUtils.outToLeftAnimation() : UIUtils.outToRightAnimation());
					mImageView.setVisibility(View.GONE);
	
					mImageViewNext.startAnimation((direction == 1) ? UIUtils.inFromRightAnimation() : UIUtils.inFromLeftAnimation());
					mImageViewNext.setVisibility(View.VISIBLE);

					result = mImageLoader.bind(mImageViewNext, url, callback);
					
					if(result == ImageLoader.BindResult.LOADING) {
						progressIndicatorManager.showProgressIndicator();
						mImageViewNext.setImageDrawable(getResources().getDrawable(R.drawable.background));
					}
				} else {
					mImageViewNext.startAnimation((direction == 1) ? UIUtils.outToLeftAnimation() : UIUtils.outToRightAnimation());
					mImageViewNext.setVisibility(View.GONE);
	
					mImageView.startAnimation((direction == 1) ? UIUtils.inFromRightAnimation() : UIUtils.inFromLeftAnimation());
					mImageView.setVisibility(View.VISIBLE);
                		
                			result = mImageLoader.bind(mImageView, url, callback);
         	
					if(result == ImageLoader.BindResult.LOADING) {
						progressIndicatorManager.showProgressIndicator();
						mImageView.setImageDrawable(getResources().getDrawable(R.drawable.background));
					}
				}
		}
		else {
			// There is no picture at this position, we are at the beginning or the end of the photostream
			Logger.d(getClass(), "We are at the beginning or the end of the photostream, not doing swipe");
			// For example, at position 0 a -1 swipe queries position -1, finds nothing and returns
			// to 0, leaving the title and image unchanged.
			picturePositionInSet -= direction;
			searchCursor.close();
		}
	}
}
