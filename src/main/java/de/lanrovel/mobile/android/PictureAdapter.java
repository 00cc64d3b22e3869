/*
 * Fills a picture grid from a cursor of picture rows, showing one square image per row and loading
 * each thumbnail URL asynchronously through ImageLoader. The host, reached through
 * PictureGridAdapterInterface, supplies the activity, a progress bar and a way to start the
 * picture service for more rows. bindView asks for the next page when the user nears the end of a
 * full page. It also shows or hides the progress indicator based on the image bind result and the
 * load callbacks.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.PictureColumns;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.ProgressIndicatorManager;
import de.lanrovel.mobile.android.util.SquareImageView;

public class PictureAdapter extends CursorAdapter {

    private ImageLoader imageLoader;

    private PictureGridAdapterInterface mPictureActivity;

    private final ProgressIndicatorManager progressIndicatorManager;

    /**
     * Implemented by the screen that hosts the grid; startPictureService receives the number of
     * rows already loaded as its start offset.
     */
    public interface PictureGridAdapterInterface {
        Activity getActivity();
        void startPictureService(int startId);
        View getProgressBar();
    }

    /**
     * constructor
     */
    public PictureAdapter(PictureGridAdapterInterface pictureActivity, Cursor c) {

        // The true flag turns on auto-requery, so the grid refreshes when the cursor's data
        // changes.
        super(pictureActivity.getActivity(), c, true);

        Logger.v(getClass(), "Cursor count", c.getCount());
        this.mPictureActivity = pictureActivity;
        imageLoader = ImageLoader.get(pictureActivity.getActivity());
        progressIndicatorManager = new ProgressIndicatorManager(pictureActivity.getActivity(), pictureActivity.getProgressBar());
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        Logger.v(getClass(), "bindView: Cursor position / count",
                cursor.getPosition(), cursor.getCount());

        // load more pictures when the end of a full page is nearly reached
        if (getCount() % Constant.PICTURES_PER_PAGE == 0 && cursor.getPosition() + 2 == getCount()) {
            Logger.d(getClass(), "triggering the service again, need more pictures to display!!");
            mPictureActivity.startPictureService(getCount());
        }

        ImageView imageView = (ImageView) view;

        String thumbnailUrl = cursor.getString(cursor.getColumnIndex(PictureColumns.THUMBNAIL_URL.getColumnName()));
        Logger.d(getClass(), "setting Image", thumbnailUrl);
        Logger.d(getClass(), "title", cursor.getString(cursor.getColumnIndex(PictureColumns.TITLE.getColumnName())));
       
        ImageLoader.BindResult imageBind = imageLoader.bind(imageView, thumbnailUrl, new ImageLoader.Callback() {

            @Override
            public void onImageLoaded(ImageView imageView, String url) {
                progressIndicatorManager.hideProgressIndicator();
            }

            @Override
            public void onImageError(ImageView imageView, String url, Throwable error) {
                progressIndicatorManager.hideProgressIndicator();
            }
        });

        // LOADING leaves the indicator showing until onImageLoaded or onImageError hides it; OK
        // and ERROR mean the bind finished at once.
        if (imageBind == ImageLoader.BindResult.LOADING) {
            progressIndicatorManager.showProgressIndicator();
        }
        else if (imageBind == ImageLoader.BindResult.OK || imageBind == ImageLoader.BindResult.ERROR) {
            progressIndicatorManager.hideProgressIndicator();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        SquareImageView view = new SquareImageView(mPictureActivity.getActivity());
        // bindView casts this view to ImageView; MATCH_PARENT makes the view fill its grid cell.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return view;
    }
}
