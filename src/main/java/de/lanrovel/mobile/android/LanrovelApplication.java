/*
 * Creates one ImageLoader when the process starts and exposes it through getSystemService under
 * the name "com.google.android.imageloader", so any context can look it up. The loader is asked to
 * reclaim memory on low-memory callbacks.
 */
package de.lanrovel.mobile.android;

import android.app.Application;
import android.content.Context;

import com.google.android.imageloader.BitmapContentHandler;
import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.db.NewsIconCache;
import de.lanrovel.mobile.android.util.Logger;

import java.net.ContentHandler;

/**
 * Application class for Lanrovel Mobile Android app, providing global access
 * to essential resources.
 */
public class LanrovelApplication extends Application {

	private static final int IMAGE_TASK_LIMIT = 3;
	/**
	 * A third of the heap limit, but never less than 16 MiB. A 24 MiB limit gives 16 MiB; a 96 MiB
	 * limit gives 32 MiB.
	 */
	private static final long IMAGE_CACHE_SIZE = Math.max(Runtime
			.getRuntime().maxMemory() / 3, 16 * 1024 * 1024);
	
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mImageLoader = createImageLoader(this);
    }
    
    @Override
    public void onTerminate() {
        mImageLoader = null;
        super.onTerminate();
    }
    
    @Override
    public void onLowMemory() {
        Logger.d(getClass(), "onLowMemory() called, releasing image memory!");
        mImageLoader.reclaimMemory();
        super.onLowMemory();
    }
    
    @Override
    public Object getSystemService(String name) {
        if ("com.google.android.imageloader".equals(name)) {
            return mImageLoader;
        }
        
        return super.getSystemService(name);
    }
    
    private static ImageLoader createImageLoader(Context context) {
        // NewsIconCache is installed first, and then its capture wrappers are built around the
        // content and head handlers passed to the loader.
        NewsIconCache.install(context);

        ContentHandler content = NewsIconCache.capture(new BitmapContentHandler(), null);
        ContentHandler head = NewsIconCache.capture(NewsIconCache.sink(), null);
        return new ImageLoader(IMAGE_TASK_LIMIT, null, content, head, IMAGE_CACHE_SIZE, null);
    }

}
