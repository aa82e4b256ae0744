/*
 * Opens a 50 MB disk LRU cache for effect images in an effect_image_cache folder, under the
 * external cache directory when external storage is mounted and under the internal cache directory
 * otherwise. The constructor creates the folder if needed and opens the cache only when the volume
 * has more usable space than the limit. If space is short or opening throws, diskCache stays null,
 * so users must check it before use.
 */
package app.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class EffectImageDiskCache {
    public com.jakewharton.disklrucache.DiskLruCache diskCache;

    /**
     * 50 * 1024 * 1024 = 52428800 bytes, computed as an int and then widened to long.
     */
    private long maxSize = 50 * 1024 * 1024;
    private String cacheDirName = "effect_image_cache";

    public EffectImageDiskCache(Context context) {
        File externalFile = resolveCacheDir(context);
        if (!externalFile.exists()) {
            externalFile.mkdirs();
        }
        if (availableSpace(externalFile) > maxSize) {
            try {
                // App version 1 and one value per entry; maxSize caps the total size of the cached
                // files.
                diskCache = com.jakewharton.disklrucache.DiskLruCache.open(externalFile, 1, 1, maxSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File resolveCacheDir(Context context) {
        final String cacheDirPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDirPath = context.getExternalCacheDir().getPath();
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }
        return new File(cacheDirPath + File.separator + cacheDirName);
    }


    private long availableSpace(File file) {
        // Before API 9 File.getUsableSpace is unavailable, so the fallback multiplies StatFs block
        // size by available blocks, widening to long first so the product does not overflow an
        // int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return file.getUsableSpace();
        }
        final StatFs stats = new StatFs(file.getPath());
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }
}
