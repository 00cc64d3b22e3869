/*
 * Shows the news list from NewsProvider.CONTENT_URI, newest first by TIMESTAMP, and reports the
 * chosen row id to the host activity through NewsSelectedListener. Loading progress comes from the
 * provider's status table. A ContentObserver on STATUS_URI posts to a Handler on the UI thread,
 * and the Handler's callback reads the first status row and shows an error dialog, a toast or the
 * title progress bar. The cursor is opened in onActivityCreated, swapped by refresh and closed in
 * onDestroy, where the observer is also unregistered. Status updates are acted on only between
 * onResume and onPause, as tracked by mHasFocus.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.lanrovel.mobile.android.db.NewsProvider;
import de.lanrovel.mobile.android.db.StatusColumn;
import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.Typefaces;

public class NewsListFragment extends ListFragment {

    /**
     * Set in onAttach from the host activity and used for every selection, including the automatic
     * selection of the first row.
     */
    private NewsSelectedListener newsSelectedListener;
    private Cursor mCursor;
    private NewsListCursorAdapter mListAdapter;
    private ContentObserver mContentObserver;
    private ProgressBar mTitleProgressBar;

    /**
     * True only between onResume and onPause; while it is false the status callback ignores
     * messages, so a paused fragment shows no dialog or toast.
     */
    private boolean mHasFocus = false;
    /**
     * Must be set through setActivatedFirstPosition before onActivityCreated runs, because
     * onActivityCreated is the only place that reads it.
     */
    private boolean mActivatedFirstPosition = false;

    public NewsListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; the rethrown exception keeps the cast
            // failure but adds the activity's name to the message.
            newsSelectedListener = (NewsSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()  + " must implement NewsSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.newslist_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(getClass(), "onActivityCreated called");
        Typeface tf = Typefaces.get("bundessansweb-bold-new-name.ttf");
        TextView tv = (TextView) getActivity().findViewById(R.id.common_title_text);
        tv.setTypeface(tf);

        mTitleProgressBar = (ProgressBar) getActivity().findViewById(R.id.common_title_progressbar);

        // Created without a Looper on the thread that runs onActivityCreated, which is the main
        // thread. NewsChangeCallback can therefore touch views even when the observer is notified
        // on another thread.
        Handler handler = new Handler(new NewsChangeCallback());
        mContentObserver = new NewsChangeContentObserver(handler);
            registerForContextMenu(getListView());

        // The bar stays visible while the list is empty. It is hidden below only when rows exist;
        // otherwise a later FINISHED or ERROR status hides it.
        mTitleProgressBar.setVisibility(View.VISIBLE);
        // Because notifyForDescendants is true, changes to any URI under STATUS_URI also reach the
        // observer.
        getActivity().getContentResolver().registerContentObserver(NewsProvider.STATUS_URI, true, mContentObserver);
        mCursor = getActivity().getContentResolver().query(NewsProvider.CONTENT_URI, null, null, null, "TIMESTAMP DESC");
        // Notifications on CONTENT_URI mark this cursor as changed, so the adapter can refresh the
        // list.
        mCursor.setNotificationUri(getActivity().getContentResolver(), NewsProvider.CONTENT_URI);

        mListAdapter = new NewsListCursorAdapter(getActivity(), mCursor);
        setListAdapter(mListAdapter);

        if (mCursor.getCount() > 0) {
            // Checks row 0 and reports its id as if the user had clicked it, for example to fill a
            // detail pane.
            if (mActivatedFirstPosition) {
                getListView().setItemChecked(0, true);
                newsSelectedListener.onNewsSelected(getListView().getItemIdAtPosition(0));
            }
            mTitleProgressBar.setVisibility(View.GONE);

            // a forced reload was requested via the intent
            if (getActivity().getIntent().getBooleanExtra(Constant.NEWS_EXTRA_FORCE_RELOAD, false)) {
                // The extra is removed first so that recreating the fragment with the same intent
                // does not reload again.
                getActivity().getIntent().removeExtra(Constant.NEWS_EXTRA_FORCE_RELOAD);
                refresh();
            }
        }
    }

    @Override
    public void onPause() {
        this.mHasFocus = false;
        // Hides the bar because the status messages that would normally hide it are ignored while
        // the fragment is paused.
        mTitleProgressBar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mCursor.close();
        getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mHasFocus = true;
    }

    /**
     * Calls getListView, so it can only be used after the fragment's view exists.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    public void setActivatedFirstPosition(boolean isActivated) {
        mActivatedFirstPosition = isActivated;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            // Redraws the rows so that the newly checked row shows its checked state.
            mListAdapter.notifyDataSetChanged();
        }

        newsSelectedListener.onNewsSelected(id);
    }

    /**
     * Queries CONTENT_URI with a "force" segment appended and shows the progress bar until a
     * status update hides it. The new cursor goes to the adapter, and mCursor then points at it so
     * that onDestroy closes the cursor currently shown.
     */
    public void refresh() {
        mTitleProgressBar.setVisibility(View.VISIBLE);
        Cursor newCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(NewsProvider.CONTENT_URI, "force"), null, null, null, "TIMESTAMP DESC");
        newCursor.setNotificationUri(getActivity().getContentResolver(), NewsProvider.CONTENT_URI);
        mListAdapter.changeCursor(newCursor);
        mCursor.close();
        mCursor = newCursor;
    }

    /**
     * An observer that gets notified when the news status is changing
     */
    class NewsChangeContentObserver extends ContentObserver {

        private Handler handler;

        public NewsChangeContentObserver(Handler handler) {
            // With a null handler, onChange runs on whatever thread delivers the notification,
            // which is why it only forwards a message.
            super(null);
            this.handler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.d(getClass(), "onChange called", selfChange);
            // The message carries no data; the callback rereads the status table each time.
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * A callback that shows the current news status
     */
    class NewsChangeCallback implements Handler.Callback {

        /**
         * Reads the first row of STATUS_URI and acts on its STATUS value. ERROR shows a cancelable
         * dialog with the status text and hides the bar, FINISHED hides the bar and shows the text
         * in a toast, and PENDING shows the bar. Any other value or an empty result changes
         * nothing. Returning true marks the message as handled.
         */
        public boolean handleMessage(Message msg) {

            Logger.d(getClass(), "handleMessage called", msg.toString());

            if (mHasFocus) {
                Cursor statusCursor = getActivity().getContentResolver().query(NewsProvider.STATUS_URI, null, null, null, null);
                if (statusCursor != null && statusCursor.moveToFirst()) {
                    int status = statusCursor.getInt(statusCursor.getColumnIndex(StatusColumn.STATUS));
                    String statusMessage = statusCursor.getString(statusCursor.getColumnIndex(StatusColumn.STATUS_TEXT));
                    Logger.d(getClass(), "statusCount: ", statusCursor.getCount());
                    Logger.d(getClass(), "status: ", status, statusMessage);

                    if (status == StatusColumn.STATUS_ERROR) {
                        Logger.d(getClass(), "sending Error Message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(statusMessage)
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       dialog.dismiss();
                                   }
                               });
                        AlertDialog alert = builder.create();
                        alert.show();

                        // HIDE progress bar
                        mTitleProgressBar.setVisibility(View.GONE);

                    } else if (status == StatusColumn.STATUS_FINISHED) {
                        Logger.d(getClass(), "sending Finish Message");
                        mTitleProgressBar.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                    } else if (status == StatusColumn.STATUS_PENDING) {
                        // Manage progress bar
                        mTitleProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                // Closed whether or not a row was found, because the query can return an empty
                // cursor.
                if (statusCursor != null) {
                    statusCursor.close();
                }
            }
            return true;
        }
    }

}
