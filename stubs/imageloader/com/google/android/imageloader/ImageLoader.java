/*
 * Stand-in for the image loader library's ImageLoader, which no registry serves: written from the
 * app's calls only. Loads images on a few background threads through a content handler, keeps the
 * bitmaps in a memory cache bounded in bytes, and sets them on their views on the main thread.
 */
package com.google.android.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public enum BindResult {
        /** The image was in the memory cache and is set already. */
        OK,
        /** The image is being fetched; it is set and the callback told once it is there. */
        LOADING,
        /** The image cannot be loaded. */
        ERROR
    }

    public interface Callback {
        void onImageLoaded(ImageView view, String url);

        void onImageError(ImageView view, String url, Throwable error);
    }

    public static ImageLoader get(Context context) {
        return (ImageLoader) context.getApplicationContext().getSystemService("com.google.android.imageloader");
    }

    private final ExecutorService mExecutor;
    private final URLStreamHandlerFactory mStreamFactory;
    private final ContentHandler mBitmapHandler;
    private final ContentHandler mPrefetchHandler;
    private final long mCacheSize;
    private final Handler mHandler;

    /** Least recently used first. */
    private final LinkedHashMap<String, Bitmap> mBitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    private long mBitmapBytes;
    private final Map<String, Throwable> mErrors = new LinkedHashMap<String, Throwable>();
    /** The URL each view was bound to last; a late image for an older URL is dropped. */
    private final Map<ImageView, String> mBindings = new WeakHashMap<ImageView, String>();

    public ImageLoader(int taskLimit, URLStreamHandlerFactory streamFactory, ContentHandler bitmapHandler,
            ContentHandler prefetchHandler, long cacheSize, Handler handler) {
        mExecutor = Executors.newFixedThreadPool(taskLimit);
        mStreamFactory = streamFactory;
        mBitmapHandler = bitmapHandler;
        mPrefetchHandler = prefetchHandler;
        mCacheSize = cacheSize;
        mHandler = (handler != null) ? handler : new Handler(Looper.getMainLooper());
    }

    public BindResult bind(final ImageView view, final String url, final Callback callback) {
        mBindings.put(view, url);
        if (url == null) {
            view.setImageDrawable(null);
            return BindResult.ERROR;
        }
        synchronized (this) {
            Bitmap bitmap = mBitmaps.get(url);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return BindResult.OK;
            }
            if (mErrors.containsKey(url)) {
                return BindResult.ERROR;
            }
        }
        view.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = (Bitmap) mBitmapHandler.getContent(new URL(null, url, streamHandler(url)).openConnection());
                    remember(url, bitmap);
                } catch (Throwable t) {
                    error = t;
                    synchronized (ImageLoader.this) {
                        mErrors.put(url, t);
                    }
                }
                deliver(view, url, bitmap, error, callback);
            }
        });
        return BindResult.LOADING;
    }

    private void deliver(final ImageView view, final String url, final Bitmap bitmap, final Throwable error,
            final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!url.equals(mBindings.get(view))) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                    if (callback != null) {
                        callback.onImageLoaded(view, url);
                    }
                } else if (callback != null) {
                    callback.onImageError(view, url, error);
                }
            }
        });
    }

    /**
     * Fetches the URLs of all rows through the prefetch handler.
     */
    public void prefetch(Cursor cursor, int column) {
        preload(cursor, column, 0, cursor.getCount() - 1);
    }

    /**
     * Fetches the URLs of the rows from start to end, both included, through the prefetch handler.
     * Positions outside the cursor are skipped; the cursor's position is kept.
     */
    public void preload(Cursor cursor, int column, int start, int end) {
        List<String> urls = new ArrayList<String>();
        int position = cursor.getPosition();
        for (int i = Math.max(0, start); i <= end && cursor.moveToPosition(i); i++) {
            String url = cursor.getString(column);
            if (url != null) {
                urls.add(url);
            }
        }
        cursor.moveToPosition(position);
        for (final String url : urls) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ImageLoader.this) {
                        if (mBitmaps.containsKey(url)) {
                            return;
                        }
                    }
                    try {
                        mPrefetchHandler.getContent(new URL(null, url, streamHandler(url)).openConnection());
                    } catch (IOException e) {
                        // a prefetch is only a hint; bind reports the error
                    }
                }
            });
        }
    }

    /**
     * Drops every bitmap held in memory.
     */
    public synchronized void reclaimMemory() {
        mBitmaps.clear();
        mBitmapBytes = 0;
        mErrors.clear();
    }

    private synchronized void remember(String url, Bitmap bitmap) {
        Bitmap old = mBitmaps.put(url, bitmap);
        if (old != null) {
            mBitmapBytes -= old.getByteCount();
        }
        mBitmapBytes += bitmap.getByteCount();
        Iterator<Bitmap> eldest = mBitmaps.values().iterator();
        while (mBitmapBytes > mCacheSize && eldest.hasNext()) {
            mBitmapBytes -= eldest.next().getByteCount();
            eldest.remove();
        }
    }

    private URLStreamHandler streamHandler(String url) {
        if (mStreamFactory == null) {
            return null;
        }
        return mStreamFactory.createURLStreamHandler(url.substring(0, url.indexOf(':')));
    }
}
