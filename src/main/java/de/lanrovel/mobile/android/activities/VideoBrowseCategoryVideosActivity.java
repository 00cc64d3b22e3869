/*
 * Shows the videos of one category, whose GUID and title arrive as intent extras, as a horizontal
 * gallery of preview images with the selected video's title below. onCreate queries the video
 * provider for that category. It attaches two observers to the cursor: a content observer that
 * requeries it, and a data set observer that refreshes the adapter, the details button and the
 * title. onResume starts a background refresh service when a network is connected. It also
 * registers a receiver that hides the progress indicator once a completion broadcast for this
 * category arrives. Selecting an item shows its title and preloads nearby images, and clicking the
 * already selected item opens its play URL.
 */
package de.lanrovel.mobile.android.activities;

import android.app.Activity;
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
import android.view.Gravity;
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

public class VideoBrowseCategoryVideosActivity extends Activity {

	private GalleryAdapter adapter;

	/**
	 * Cursor over the category's videos, ordered by the _ID column; the adapter, both observers
	 * and onDestroy all use this one cursor, and onDestroy closes it.
	 */
	private Cursor cur;
	
	private ProgressIndicatorManager progressIndicatorManager;
	
	private ContentObserver contentObserver;
	
	private DataSetObserver dataSetObserver;
	
	private Gallery gallery;
	
	// receiver instance kept so that unregisterReceiver() can be called with the same reference later on
	private UpdateBroadcastReceiver updateBroadcastReceiver = new UpdateBroadcastReceiver();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_browse_category_videos);
		
		String videoCategoryGUID = getVideoCategoryGUID();
		Logger.d(getClass(), "Created with intent to display videos in category with id: "+videoCategoryGUID);
		
		progressIndicatorManager = new ProgressIndicatorManager(this,findViewById(R.id.video_title_progressbar));
		
		ContentResolver cr = getContentResolver();
		
		// With a null handler, onChange may arrive on a non-UI thread, so the requery is posted to
		// the UI thread; the requery in turn fires the data set observer below.
		contentObserver = new ContentObserver(null){
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Logger.d(VideoBrowseCategoryVideosActivity.this.getClass(), "ContentObserver.onChange() called");
						cur.requery();
					}
				});
			}
		};
		
		// Runs after each requery: hides the details button for an empty category, refreshes the
		// title for the current gallery selection and stops the grow animation on the last
		// highlighted view.
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				int count = adapter.getCount();
				Logger.d(getClass(), "new count: "+count);
				adapter.notifyDataSetChanged();
				View detailButton = findViewById(R.id.video_details_button);
				if(count <= 0){
					detailButton.setVisibility(View.INVISIBLE);
				}else{
					detailButton.setVisibility(View.VISIBLE);
				}
				// The gallery reports -1 when nothing is selected, for example with an empty
				// cursor, and updateVideoPositionAndTitleText then clears the title.
				updateVideoPositionAndTitleText(gallery.getSelectedItemPosition());
				adapter.clearGrowAnimation();
			}
		};
		
		// The query URI is the categories URI with the GUID appended as a path segment; a null
		// projection returns all columns.
		cur = cr.query(
				Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI,videoCategoryGUID),
				null,
				null, 
				null,
				VideoColumns._ID.getColumnName()
		);
		
		// The content observer is triggered by change notifications on the category's full-update
		// URI, not on the query URI above.
		cur.setNotificationUri(
				cr,
				VideoProvider.Categories.CONTENT_FULL_UPDATE_URI(videoCategoryGUID)
		);
		// Both observers are removed again in onDestroy before the cursor is closed.
		cur.registerContentObserver(contentObserver);
		cur.registerDataSetObserver(dataSetObserver);
		adapter = new GalleryAdapter(this, cur);

		gallery = ((Gallery)findViewById(R.id.video_gallery));
		gallery.setAdapter(adapter);
		// The adapter is also the selection and click listener, so it can record selectedPosition
		// and check it in onItemClick.
		gallery.setOnItemSelectedListener(adapter);
		gallery.setOnItemClickListener(adapter);
		
		TextView categoryTextView = ((TextView)findViewById(R.id.video_browse_category_title));
		categoryTextView.setText(getVideoCategoryTitle());
		
		Typeface sansSerifRegular = Typefaces.get("bundesserifweb-regular.ttf");
		TextView commonTitleText = (TextView)findViewById(R.id.video_title_text);
		commonTitleText.setTypeface(sansSerifRegular);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//count the items
		int count = gallery.getAdapter().getCount();
		View detailButton = findViewById(R.id.video_details_button);
		TextView connectionText = (TextView)findViewById(R.id.video_connection_missing_text);
		// The connection-missing text is hidden here only when videos exist; with an empty list it
		// stays as it is until the network check below may show it.
		if(count <= 0){
			detailButton.setVisibility(View.INVISIBLE);
		}else{
			detailButton.setVisibility(View.VISIBLE);
			connectionText.setVisibility(View.INVISIBLE);
		}

		updateVideoPositionAndTitleText(gallery.getSelectedItemPosition());
		
		//check network connectivity and send network request
		String videoCategoryGUID = getVideoCategoryGUID();

		// Connected: start a refresh whatever the count. Offline with no videos: show the inline
		// missing-connection text. Offline with cached videos: show a toast, so the gallery stays
		// visible.
		if(isInternetConnectionPresent()){
			startIntentToRefreshVideos(videoCategoryGUID);
		}else if(count <= 0){
			connectionText.setVisibility(View.VISIBLE);
		}else if(count > 0){
			displayInternetConnectionMissingWarningToast();
		}
		
		// register Broadcast receiver(s) to listen for completed video updates in background
		registerReceiver(updateBroadcastReceiver, IntentFilter.create(Constant.ACTION_UPADTE_IN_BACKGROUND_STARTED, VideoProvider.DATA_TYPE));
		// The same receiver instance is registered for both the started and the completed action,
		// each filter also requiring the provider's data type; onPause unregisters it.
		registerReceiver(updateBroadcastReceiver, IntentFilter.create(Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED, VideoProvider.DATA_TYPE));
	}

	/**
	 * A position of -1 means no selection and clears the shared title text; any other position
	 * must be a valid cursor row.
	 */
	private void updateVideoPositionAndTitleText(int position) {
		if(-1 != position){
			((TextView)findViewById(R.id.video_title_text)).setText(adapter.getItem(position).getTitle());
		}else{
			((TextView)findViewById(R.id.video_title_text)).setText("");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so broadcasts are handled only between onResume
		// and onPause.
		unregisterReceiver(updateBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observers are removed and the gallery is detached from the adapter before the cursor
		// is closed; the image loader's memory is released last.
		cur.unregisterDataSetObserver(dataSetObserver);
		cur.unregisterContentObserver(contentObserver);
		gallery.setAdapter(null);
		gallery.setOnItemClickListener(null);
		gallery.setOnItemSelectedListener(null);
		cur.close();
		adapter.imageLoader.reclaimMemory();
	}
	
	public void onHomeClick(View v){
		Constant.goHome(this);
	}
	
	private String getVideoCategoryGUID(){
		return this.getIntent().getStringExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT);
	}

	private String getVideoCategoryTitle(){
		return this.getIntent().getStringExtra(Constant.VIDEO_CATEGORY_TITLE_EXTRA_INTENT);
	}
	
	/**
	 * The progress indicator is shown only for the duration of the check. The method returns false
	 * if the connectivity service or the active network is null, and otherwise whatever
	 * isConnected reports.
	 */
	private boolean isInternetConnectionPresent() {
		progressIndicatorManager.showProgressIndicator();
		boolean isInternetPresent = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null){
		        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		        if (activeNetwork != null) {
	        		isInternetPresent=activeNetwork.isConnected();
	            }
	    }
		progressIndicatorManager.hideProgressIndicator();
		return isInternetPresent;
	}
	
	private void displayInternetConnectionMissingWarningToast() {
		Toast t = Toast.makeText(this, R.string.video_connection_missing, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
	private void startIntentToRefreshVideos(String videoCategoryGUID) {
		// The indicator shown here is hidden by UpdateBroadcastReceiver once the completion
		// broadcast for this category arrives.
		progressIndicatorManager.showProgressIndicator();
		Intent i = new Intent(this,VideoRetrieveCategoryVideosIntentService.class);
		i.putExtra(Constant.VIDEO_CATEGORY_GUID_EXTRA_INTENT, videoCategoryGUID);
		startService(i);
	}
	
	/**
	 * Passes the selected video's title and description to the details screen; does nothing when
	 * the gallery has no selected item.
	 */
	public void onDetailsClick(View v) {
		VideoInfo vi = (VideoInfo)gallery.getSelectedItem();
		if(null != vi ){
			Intent i = new Intent(this, VideoDetailsActivity.class);			
			i.putExtra(Constant.VIDEO_DETAIL_TEXT_TITLE_EXTRA_INTENT, vi.getTitle());
			i.putExtra(Constant.VIDEO_DETAIL_TEXT_DESCRIPTION_EXTRA_INTENT, vi.getDescription());
			
			startActivity(i);
		}
	}
	
	/**
	 * Maps each gallery position to the cursor row at that position. Each view is an ImageView
	 * bound to the row's large preview URL through the image loader. The adapter also tracks the
	 * selection, which decides whether a click plays a video and which view carries the grow
	 * animation.
	 */
	private class GalleryAdapter extends BaseAdapter  implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{
		/**
		 * Last position reported by onItemSelected, or -1 when nothing is selected; onItemClick
		 * compares clicks against it.
		 */
		private int selectedPosition;
		private Animation grow;
		/**
		 * View that last received the grow animation, kept so its animation can be cleared when
		 * the selection moves or the data changes.
		 */
		private View last;
		private Context ctx;
		private Cursor cur;

		@Override
		public VideoInfo getItem(int position) {
			// The cursor position is shared by every caller, so moving it and reading the row
			// happen under one lock; each call builds a new DBVideoInfo.
			synchronized (cur) {
				cur.moveToPosition(position);
				return new DBVideoInfo(cur);
			}
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so an id shifts whenever rows before it are inserted or
			// removed.
			return position;
		}

		private ImageLoader imageLoader;

		public GalleryAdapter(Context ctx, Cursor cur){
			this.ctx = ctx;
			this.cur = cur;
			grow = AnimationUtils.loadAnimation(VideoBrowseCategoryVideosActivity.this, R.anim.grow);
			selectedPosition = -1;

			imageLoader = ImageLoader.get(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView img = null;
			try{
				img = (ImageView)convertView;
			}catch(ClassCastException e){
			}

			// A given convertView is reused; a new ImageView is created only when none is passed.
			if(convertView == null){
				img = new ImageView(ctx);
			}

			// default layout parameters, these can be overriden afterwards by the caller
			img.setLayoutParams(new Gallery.LayoutParams(480,360));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setPadding(10, 10, 10, 10);

			img.setId(position);
			
			// getItem moves the shared cursor to this row; the loader then binds the row's large
			// preview URL to the view.
			imageLoader.bind(img, getItem(position).getLargePreviewImageURL(), null);		

			return img;
		}


		@Override
		public int getCount() {
			return cur.getCount();
		}		

		@Override
		public void notifyDataSetChanged() {
			// After the gallery is notified, the loader is asked to prefetch the preview URLs from
			// the cursor's large-preview column.
			super.notifyDataSetChanged();

			int urlColumnIndex = cur.getColumnIndex(VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName());				
			imageLoader.prefetch(cur, urlColumnIndex);
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			selectedPosition = position;
			updateVideoPositionAndTitleText(selectedPosition);
			int urlColumnIndex = cur.getColumnIndex(VideoColumns.LARGE_PREVIEW_IMAGE_URL.getColumnName());				
			// Preloads a window of four rows on either side of the selection, for example rows 6
			// to 14 when position 10 is selected.
			imageLoader.preload(cur, urlColumnIndex, position - 4, position + 4);
			// Animates only when the selected view differs from the one animated last, first
			// clearing the animation on that earlier view.
			if(v!=null&&!v.equals(last)){
				clearGrowAnimation();
				v.startAnimation(grow);
				last = v;
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			selectedPosition = -1;
			clearGrowAnimation();
		}
		
		public void clearGrowAnimation(){
			if(last!=null){
				last.clearAnimation();
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Only a click on the currently selected item launches a view intent for its play URL;
			// clicks on other items do nothing here.
			if(position == selectedPosition){
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(adapter.getItem(position).getPlayVideoURL()));
				startActivity(i);
			}
		}

	}
	
	/**
	 * BroadcastReceiver to display/hide progress indicator while frequently updates video data in background
	 */
	public class UpdateBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The GUID is read from the activity's intent, so the receiver compares against the
			// category this screen shows.
			String videoCategoryGUID = getVideoCategoryGUID();
			
			/* stop update-in-background progress indicator if there was a successful background data load from the server */
			if (Constant.ACTION_UPADTE_IN_BACKGROUND_COMPLETED.equals(intent.getAction())){	
				// Hides the indicator only for completion broadcasts whose data URI equals this
				// category's URI; started broadcasts and other categories are ignored.
				if ( (Uri.withAppendedPath(VideoProvider.Categories.CONTENT_URI,videoCategoryGUID).equals(intent.getData())) ) {
					progressIndicatorManager.hideProgressIndicator();
				}	
			}
			
		}			
	}	
	
}
