package com.soldelix.tonot.common.utils;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
     * Moves the file into the album directory (DCIM/Memory) under the same name and returns its new
     * path, or null when it cannot be moved.
     */
    public static String moveToMemoryDir(String path) {
        File src = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Memory");
        File dst = new File(dir, src.getName());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (src.renameTo(dst)) {
            return dst.getPath();
        }
        // Another file system: copy, then remove the source.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            dst.delete();
            return null;
        }
        src.delete();
        return dst.getPath();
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

    /**
     * True when the path names an existing file.
     */
    public static boolean checkFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Writes an image's or a video's width into size[0] and its height into size[1].
     */
    public static void readSize(String path, int[] size) {
        if (isImageFile(path)) {
            android.graphics.BitmapFactory.Options options = BitmapUtils.readImageBounds(path);
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        } else {
            readVideoSize(path, size);
        }
    }

    /**
     * A video's duration in ms; 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * Writes the video's width into size[0] and its height into size[1]; slots it cannot read
     * stay as they are.
     */
    public static void readVideoSize(String path, int[] size) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (width != null) {
                size[0] = Integer.parseInt(width);
            }
            if (height != null) {
                size[1] = Integer.parseInt(height);
            }
        } catch (Exception ignored) {
            // not a readable video
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * The bytes behind a content or file uri as Base64 text (with line breaks every 76 chars); ""
     * when the uri cannot be read.
     */
    public static String getImageBase64(android.net.Uri uri) {
        android.content.Context context = app.base.display.AppProperties.getInstance().getContext();
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Has the media scanner add the image file at the path to the media store, so the gallery
     * lists it (the store takes no file path from an app).
     */
    public static void insertMedia(android.content.ContentResolver resolver, String path) {
        android.media.MediaScannerConnection.scanFile(app.base.display.AppProperties.getInstance().getContext(),
                new String[]{path}, new String[]{"image/png"}, null);
    }

    /**
     * Removes the media library's entry for the file at the path (the file itself is left alone).
     */
    public static void deleteFromMediaStore(String path) {
        android.content.Context context = app.base.display.AppProperties.getInstance().getContext();
        context.getContentResolver().delete(android.provider.MediaStore.Files.getContentUri("external"),
                android.provider.MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }
}
