package com.soldelix.tonot.common.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Media file helpers.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * True when the path ends in an image file extension.
     */
    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp")
                || lower.endsWith(".heic");
    }

    /**
     * Releases the retriever, ignoring null and any error on release.
     */
    public static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
