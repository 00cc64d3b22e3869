/*
 * Shows the pictures of one category in a grid and opens PictureDetailsActivity for a tapped item.
 * onActivityCreated reads the category GUID and title from the fragment arguments, queries the
 * provider for that category's rows ordered by position, and gives the cursor to PictureAdapter.
 * It also makes the title-bar progress bar visible and starts the retrieval service with quantity
 * 0. The fragment itself serves the adapter as PictureAdapter.PictureGridAdapterInterface,
 * offering startPictureService and the progress bar view. On a click it loads the row by id and
 * passes its details as the extras that PictureDetailsActivity reads.
 */
package de.lanrovel.mobile.android;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.async.PictureRetrieveCategoryPicturesIntentService;
import de.lanrovel.mobile.android.db.PictureColumns;
import de.lanrovel.mobile.android.db.PictureProvider;
import de.lanrovel.mobile.android.pictures.PictureInfo;
import de.lanrovel.mobile.android.pictures.db.DBPictureInfo;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;

public class PictureGridFragment extends Fragment implements AdapterView.OnItemClickListener, PictureAdapter.PictureGridAdapterInterface  {

	/**
	 * Category GUID from the arguments; used in the grid query URI, in every service intent, and
	 * passed on to the details screen.
	 */
	private String mId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.picturegrid_fragment, container, false);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments are the launching intent's extras, forwarded by PictureGridActivity.
		mId = getArguments().getString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT);
		String title = getArguments().getString(Constant.PICTURE_TITLEIDS);

		TextView titleView = (TextView) getActivity().findViewById(R.id.common_title_text);
		titleView.setText(title);

		GridView gridView = (GridView) getActivity().findViewById(R.id.gridview);
		
		gridView.setOnItemClickListener(this);
		
		final Uri uri = Uri.withAppendedPath(PictureProvider.CONTENT_URI_CATEGORIES, mId);
		// Rows are sorted by POSITION_IN_SET ascending, so the grid order matches the positions
		// that the details screen steps through when swiping.
		Cursor cursor = getActivity().managedQuery(uri, null, null, null, PictureColumns.POSITION_IN_SET.getColumnName() + " ASC");

		// logCursor leaves the cursor past its last row; it runs only when the "Lanrovel" tag is
		// loggable at DEBUG.
		if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
			logCursor(cursor);
		}

		// The progress bar is made visible before the service starts; the adapter can reach this
		// same view through getProgressBar.
		getActivity().findViewById(R.id.common_title_progressbar).setVisibility(View.VISIBLE);
		
		PictureAdapter adapter = new PictureAdapter(this, cursor);
		gridView.setAdapter(adapter);

		// Starts retrieval for this category with update quantity 0 each time the fragment's
		// activity is created.
		startPictureService(0);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ImageLoader.get(getActivity()).reclaimMemory();
	}

	/**
	 * Sends the category GUID and the requested quantity to
	 * PictureRetrieveCategoryPicturesIntentService; the adapter can also call this through the
	 * interface.
	 */
	@Override
	public void startPictureService(int updateQuantity) {
		Intent i = new Intent(getActivity(), PictureRetrieveCategoryPicturesIntentService.class);
		i.putExtra(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, mId);
		i.putExtra(Constant.PICTURE_UPDATE_QUANTITY_EXTRA_INTENT, updateQuantity);
		getActivity().startService(i);
	}

	/**
	 * Logs the id and title of each remaining row.
	 */
	private void logCursor(Cursor c) {
		Logger.d(getClass(), "logging the cursor");
		while (c.moveToNext()) {
			int id = c.getInt(c.getColumnIndex(PictureColumns._ID.getColumnName()));
			String title = c.getString(c.getColumnIndex(PictureColumns.TITLE.getColumnName()));
			Logger.d(getClass(), "id and title", id, title);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Logger.d(getClass(), "onItemClick, position, id", position, id);


		// The id from the grid is matched against _ID in the pictures table, not within the
		// category URI used for the grid.
		final String selection = PictureColumns._ID.getColumnName() + " =?";
		final String[] selectionArgs = {String.valueOf(id)};
		Cursor searchCursor = getActivity().getContentResolver().query(PictureProvider.CONTENT_URI_PICTURES, null, selection, selectionArgs, null);

		// there should be only one item, since ids are unique
		searchCursor.moveToFirst();
		PictureInfo pictureInfo = new DBPictureInfo(searchCursor, mId);
		searchCursor.close();

		final String url = pictureInfo.getFullImageInfo().getURL();

		Logger.d(getClass(), "url should be", url);
		
		// These extras use the keys that PictureDetailsActivity reads; the position lets swiping
		// there start from the tapped picture.
		Intent pictureInformation = new Intent(getActivity(), PictureDetailsActivity.class);
		pictureInformation.putExtra(Constant.PICTURE_FULL_SIZE_URL_EXTRA_INTENT, url);
		pictureInformation.putExtra(Constant.PICTURE_TITLE_EXTRA_INTENT, pictureInfo.getTitle());
		pictureInformation.putExtra(Constant.PICTURE_WEB_URL_EXTRA_INTENT, pictureInfo.getWebURL());
		pictureInformation.putExtra(Constant.PICTURE_POSITION_IN_SET, pictureInfo.getPosition());
		pictureInformation.putExtra(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, mId);
		startActivity(pictureInformation);
	}


	@Override
	public View getProgressBar() {
		return getActivity().findViewById(R.id.common_title_progressbar);
	}
}
