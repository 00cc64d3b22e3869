package de.lanrovel.mobile.android.activities;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.R;
import de.lanrovel.mobile.android.async.VideoRetrieveCategoryVideosIntentService;
import de.lanrovel.mobile.android.db.VideoColumns;
import de.lanrovel.mobile.android.db.VideoProvider;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.ProgressIndicatorManager;
import de.lanrovel.mobile.android.util.Typefaces;
import de.lanrovel.mobile.android.video.VideoInfo;
import de.lanrovel.mobile.android.video.db.DBVideoInfo;

/**
 * Shows the videos of one category in a Gallery backed by a content provider cursor. When online,
 * it asks VideoRetrieveCategoryVideosIntentService to refresh the rows, and the cursor observers
 * redraw the gallery when the rows change.
 */
public class VideosBrowseCategoryFragment extends Fragment {

	private Cursor cur;
	private GalleryAdapter adapter;
	private Gallery gallery;
	private String videoCategoryGUID;
	private UpdateBroadcastReceiver updateBroadcastReceiver = new UpdateBroadcastReceiver();
	private ProgressIndicatorManager progressIndicatorManager;

	private ContentObserver contentObserver;

	private DataSetObserver dataSetObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.videos_browse_categories, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String videoCategoryGUID = getVideoCategoryGUID();

		Logger.d(getClass(), "Created with intent to display videos in category with id: " + videoCategoryGUID);

		this.progressIndicatorManager = new ProgressIndicatorManager(getActivity(), getActivity().findViewById(
				R.id.common_title_progressbar));

		ContentResolver cr = getActivity().getContentResolver();

		// The observer is created with a null Handler, so onChange runs on whatever thread
		// delivers the notification, not on the UI thread.
		this.contentObserver = new ContentObserver(null) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);

				// we need to pass this to the UI thread, this handler is called
				// by a background thread!
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// we just requery the cursor, the DataSetObserver picks up
						// the change and refreshes the gallery

						Logger.d(VideosBrowseCategoryFragment.this.getClass(), "ContentObserver.onChange() called");
						System.out.println("ContentObserver.onChange() called");
						// Requerying fires dataSetObserver.onChanged, which does the actual
						// redraw.
						VideosBrowseCategoryFragment.this.cur.requery();
					}
				});
			}
		};

		// Runs after every requery. The count and the selected row may have changed, so the title
		// text is rebound and the grow animation on the old view is dropped.
		this.dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				int videoCount = VideosBrowseCategoryFragment.this.adapter.getCount();

				Logger.d(getClass(), "new count: " + videoCount);
				VideosBrowseCategoryFragment.this.adapter.notifyDataSetChanged();
				
				updateVideoPositionAndTitleText(gallery.getSelectedItemPosition());
				VideosBrowseCategoryFragment.this.adapter.clearGrowAnimation();
			}
		};

		// Rows are sorted by _ID so that positions stay stable across requeries. Positions double
		// as item ids and view ids in GalleryAdapter.
		this.cur = cr.query(Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, videoCategoryGUID), null, // projection
				null, null, VideoColumns._ID.getColumnName());

		// Only notifications on the category's full-update URI reach contentObserver, not changes
		// to the query URI itself.
		cur.setNotificationUri(cr, VideoProvider.Categories.CONTENT_FULL_UPDATE_URI(videoCategoryGUID));
		
		// Both observers must be registered before the adapter is attached so the first requery is
		// not missed.
		cur.registerContentObserver(contentObserver);
		cur.registerDataSetObserver(dataSetObserver);

		this.adapter = new GalleryAdapter(getActivity().getBaseContext(), cur);

		this.gallery = (Gallery) getActivity().findViewById(R.id.video_gallery);
		this.gallery.setAdapter(adapter);
		this.gallery.setOnItemSelectedListener(adapter);
		this.gallery.setOnItemClickListener(adapter);

		Typeface sansSerifRegular = Typefaces.get("bundesserifweb-regular.ttf");
		TextView commonTitleText = (TextView) getActivity().findViewById(R.id.video_title_text);
		commonTitleText.setTypeface(sansSerifRegular);

		Typeface sansWebRegular = Typefaces.get("bundessansweb-regular.ttf");
		TextView videoDescription = (TextView) getActivity().findViewById(R.id.video_description);
		videoDescription.setTypeface(sansWebRegular);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances the registerReceiver calls in onResume. One unregisterReceiver removes the
		// receiver for both filters.
		getActivity().unregisterReceiver(this.updateBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Read before the refresh starts, so it counts rows already cached in the provider.
		int videoCount = gallery.getAdapter().getCount();

		TextView connectionText = (TextView) getActivity().findViewById(R.id.video_connection_missing_text);
		
		updateVideoPositionAndTitleText(gallery.getSelectedItemPosition());

		String videoCategoryGUID = getVideoCategoryGUID();

		// refresh the videos when online, otherwise show a connection warning

		if (isInternetConnectionPresent()) {
			// Online: refresh the rows. Offline with no rows: show the inline warning text.
			// Offline with cached rows: show only a toast.
			startIntentToRefreshVideos(videoCategoryGUID);
		} else if (videoCount <= 0) {
			connectionText.setVisibility(View.VISIBLE);
		} else {
			displayInternetConnectionMissingWarningToast();
		}

		// The same receiver is registered once per action. Both filters also require the MIME type
		// "bw.android/video".
		getActivity().registerReceiver(updateBroadcastReceiver,
				IntentFilter.create(Constant.ACTION_UPADTE_IN_BACKGROUND_STARTED, VideoProvider.DATA_TYPE));

		getActivity().registerReceiver(updateBroadcastReceiver,
				IntentFilter.create(Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED, VideoProvider.DATA_TYPE));
	}

	// Shows the title and description of the selected video, or clears the title if nothing is selected
	private void updateVideoPositionAndTitleText(int selectedItemPosition) {
		// -1 means nothing is selected in the gallery.
		if (-1 != selectedItemPosition) {
			((TextView) getActivity()
					.findViewById(R.id.video_title_text))
					.setText(this.adapter.getItem(selectedItemPosition).getTitle());
			((TextView) getActivity().findViewById(R.id.video_description))
					.setText(this.adapter.getItem(selectedItemPosition).getDescription());
		} else {
			((TextView) getActivity().findViewById(R.id.video_title_text)).setText("");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Observers are removed and the gallery is detached before the cursor is closed, so
		// nothing reads the closed cursor.
		cur.unregisterDataSetObserver(this.dataSetObserver);
		cur.unregisterContentObserver(this.contentObserver);

		this.gallery.setAdapter(null);
		this.gallery.setOnItemClickListener(null);
		this.gallery.setOnItemSelectedListener(null);

		this.cur.close();
		this.adapter.imageLoader.reclaimMemory();
	}

	public void onHomeClick(View v) {
		Constant.goHome(getActivity());
	}

	/**
	 * @return the videoCategoryGUID
	 */
	private String getVideoCategoryGUID() {
		// the category selected last takes precedence over the one passed in the activity's intent
		return (videoCategoryGUID == null) ? getActivity().getIntent().getStringExtra(
				Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT) : videoCategoryGUID;
	}

	/**
	 * @param argVideoCategoryGUID
	 *            the videoCategoryGUID to set
	 */
	private void setVideoCategoryGUID(final String argVideoCategoryGUID) {
		this.videoCategoryGUID = argVideoCategoryGUID;
	}

	/**
	 * @return true if internet connection is present
	 */
	private boolean isInternetConnectionPresent() {
		// Returns false when there is no ConnectivityManager or no active network. The progress
		// indicator is shown only for the duration of the check.
		progressIndicatorManager.showProgressIndicator();
		/*
		 * Returns true if we have a network connection. If false then we display a warning to the user so he can figure out how to enable network connectivity.
		 */
		boolean connected = false;
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				connected = info.isConnected();
			}
		}
		progressIndicatorManager.hideProgressIndicator();
		return connected;
	}

	/**
	 * Toast warning for missing internet connection
	 */
	private void displayInternetConnectionMissingWarningToast() {
		Toast t = Toast.makeText(getActivity(), R.string.video_connection_missing, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * @param videoCategoryGUID
	 *            the category whose videos are retrieved
	 */
	private void startIntentToRefreshVideos(final String videoCategoryGUID) {

		// This indicator is hidden by UpdateBroadcastReceiver once the completed broadcast for
		// this category's URI arrives.
		progressIndicatorManager.showProgressIndicator();

		// Launch the retrieve videos service with the supplied category id.

		Intent i = new Intent(getActivity().getBaseContext(), VideoRetrieveCategoryVideosIntentService.class);
		// The same extra key is read back in getVideoCategoryGUID from the activity's intent.
		i.putExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT, videoCategoryGUID);

		getActivity().startService(i);
	}

	/**
	 * Replaces the cursor, adapter and gallery binding for another category. The stored GUID then
	 * takes precedence over the activity's intent extra.
	 */
	public void showSelectedCategory(final String videoCategoryGUID) {
		progressIndicatorManager.showProgressIndicator();

		this.progressIndicatorManager = new ProgressIndicatorManager(getActivity(), getActivity().findViewById(
				R.id.common_title_progressbar));

		ContentResolver cr = getActivity().getContentResolver();

		// The previous category's cursor is released once the gallery no longer reads it.
		Cursor previous = this.cur;
		this.cur = cr.query(Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, videoCategoryGUID), null, // projection
				null, null, VideoColumns._ID.getColumnName());

		cur.setNotificationUri(cr, VideoProvider.Categories.CONTENT_FULL_UPDATE_URI(videoCategoryGUID));
		// The same observer instances are registered on the new cursor, so the redraw logic from
		// onActivityCreated applies to it unchanged.
		cur.registerContentObserver(contentObserver);
		cur.registerDataSetObserver(dataSetObserver);

		this.adapter = new GalleryAdapter(getActivity().getBaseContext(), cur);

		this.gallery = (Gallery) getActivity().findViewById(R.id.video_gallery);
		this.gallery.setAdapter(adapter);
		this.gallery.setOnItemSelectedListener(adapter);
		this.gallery.setOnItemClickListener(adapter);
		previous.unregisterDataSetObserver(this.dataSetObserver);
		previous.unregisterContentObserver(this.contentObserver);
		previous.close();

		// remember the selected category
		setVideoCategoryGUID(videoCategoryGUID);

		// Launch the retrieve videos service with the selected category id.

		Intent i = new Intent(getActivity().getBaseContext(), VideoRetrieveCategoryVideosIntentService.class);
		i.putExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT, videoCategoryGUID);

		getActivity().startService(i);
	}

	public void onDetailsClick(View v) {
		// Null when the gallery has no selection.
		VideoInfo vi = (VideoInfo) this.gallery.getSelectedItem();

		// here we may be null however (so we need to check that)
		if (vi != null) {

			Intent i = new Intent(getActivity().getBaseContext(), VideoDetailsActivity.class);
			i.putExtra(Constant.VIDEO_DETAIL_TEXT_TITLE_EXTRA_INTENT, vi.getTitle());
			i.putExtra(Constant.VIDEO_DETAIL_TEXT_DESCRIPTION_EXTRA_INTENT, vi.getDescription());
			startActivity(i);
		}
	}

	/**
	 * Adapter backing the video gallery; also handles item selection and clicks.
	 */
	public class GalleryAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

		private Context ctx;

		private Animation grow;
		private Cursor cur;
		private View last;
		private ImageLoader imageLoader;
		private int selectedPosition;

		public GalleryAdapter(Context ctx, Cursor cur) {
			this.ctx = ctx;
			this.cur = cur;
			this.grow = AnimationUtils.loadAnimation(getActivity(), R.anim.grow);
			this.selectedPosition = -1;

			// get the sdcard-cached image loader
			this.imageLoader = ImageLoader.get(ctx);
		}

		public int getCount() {
			return cur.getCount();
		}

		/**
		 * The cursor is shared with the image loader calls, so the move and the read are done
		 * under its lock. Each call builds a new DBVideoInfo from the current row.
		 */
		public VideoInfo getItem(int position) {
			synchronized (cur) {
				cur.moveToPosition(position);
				return new DBVideoInfo(cur);
			}
		}

		public long getItemId(int position) {
			// the position doubles as the item id
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = null;

			try {
				img = (ImageView) convertView;
			} catch (ClassCastException e) {
				/* do nothing */
			}

			if (convertView == null) {
				img = new ImageView(ctx);
			}

			// 240x180 px cells with 10 px padding on each side leave 220x160 px for the image.
			img.setLayoutParams(new Gallery.LayoutParams(240, 180));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setPadding(10, 10, 10, 10);
			
			// ImageView id equals the cursor position for easier addressing of items
			img.setId(position);

			// Load and bind the image asynchronously
			imageLoader.bind(img, getItem(position).getLargePreviewImageURL(), null);

			return img;
		}

		/**
		 * Overridden to kick off a prefetch
		 */
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// get the column index of the url & prefetch a bunch of images
			int urlColumnIndex = cur.getColumnIndex( VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName() );
			imageLoader.prefetch(cur, urlColumnIndex);
		}

		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			this.selectedPosition = position;
			updateVideoPositionAndTitleText(this.selectedPosition);
			
			/*
			 * The user scrolled to a new item, kick off a preload event
			 */
			// first get the column index of the url & preload the previous & next 4 images
			int urlColumnIndex = cur.getColumnIndex( VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName() );
			// Example: position 2 passes the range -2..6. The bounds are not clamped to the cursor
			// size here.
			imageLoader.preload(cur, urlColumnIndex, position - 4, position + 4);

			// Animates only when a different view becomes selected. The previous view is cleared
			// first, so at most one view is grown.
			if (v != null && !v.equals(last)) {
				clearGrowAnimation();
				v.startAnimation(grow);
				last = v;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			selectedPosition = -1;
			clearGrowAnimation();
		}

		public void clearGrowAnimation() {
			if (last != null) {
				last.clearAnimation();
			}
		}

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// only a click on the already selected item plays the video
			if (position == selectedPosition) {
				// Hands the play URL to whichever app handles ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).getPlayVideoURL()));
				startActivity(i);
			}
		}
	}

	/**
	 * Hides the progress indicator once the background update of the shown category has completed.
	 */
	public class UpdateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// get the current video GUID
			String videoCategoryGUID = getVideoCategoryGUID();

			// check the type of the intent
			if (Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED.equals(intent.getAction())) {

				// create the URI for this category
				Uri uri = Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI, videoCategoryGUID);

				// if the URI equals to the one we are responding to, dismiss the progress indicator
				if (uri.equals(intent.getData())) {
					VideosBrowseCategoryFragment.this.progressIndicatorManager.hideProgressIndicator();
				}
			}
		}
	}
}
