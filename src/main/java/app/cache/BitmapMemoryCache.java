/*
 * Keeps decoded bitmaps in memory under string keys in an LRU cache whose limit is one eighth of
 * the VM's maximum heap, with entry sizes counted in kilobytes.
 */
package app.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapMemoryCache {
    private LruCache<String, Bitmap> cache;
    public BitmapMemoryCache() {
        // For example, a 256 MB heap gives 262144 KB and a 32768 KB cache limit.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            // 测量每个缓存条目的大小，默认一个条目一个大小，所以自己算
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // A 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so it counts 4000*1000/1024 =
                // 3906 KB.
                return value.getRowBytes() * value.getHeight() / 1024; // KB
            }
        };
    }

    public void put(String key, Bitmap bitmap) {
        // An existing entry is kept and the new bitmap is dropped; this get also marks that entry
        // as recently used.
        if (cache.get(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
