/*
 * Lazily creates Typefaces from asset files and keeps them by file name in a static map. The map's
 * own lock makes concurrent callers share one instance per name.
 */
package de.lanrovel.mobile.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the app's assets once and hands out the same Typeface afterwards. The
 * Dashboard sets the context before any font is asked for.
 */
public class Typefaces {

    /**
     * Must be set before the first get of a name not yet cached; only misses read it.
     */
    public static Context context;

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface get(String fileName) {
        synchronized (cache) {
            Typeface typeface = cache.get(fileName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                cache.put(fileName, typeface);
            }
            return typeface;
        }
    }
}
