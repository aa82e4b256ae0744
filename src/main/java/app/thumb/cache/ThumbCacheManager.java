/*
 * Holds one ThumbCache for the whole process, built eagerly when this class loads. It reads the
 * application context from AppProperties, which must already hold a context before the class is
 * first touched.
 */
package app.thumb.cache;

import android.content.Context;

import app.base.display.AppProperties;

public class ThumbCacheManager {
    private ThumbCache thumbCache;
    private static ThumbCacheManager instance;

    static {
        instance = new ThumbCacheManager();
    }

    private ThumbCacheManager() {
        Context appContext = AppProperties.getInstance().getContext();
        // The helper and cache are created once here and shared by every getThumbCache caller.
        ThumbDatabaseHelper databaseHelper = new ThumbDatabaseHelper(appContext);
        thumbCache = new ThumbCache(databaseHelper);
    }

    public static ThumbCacheManager getInstance() {
        return instance;
    }

    public ThumbCache getThumbCache() {
        return thumbCache;
    }
}
