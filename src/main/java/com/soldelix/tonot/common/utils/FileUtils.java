/*
 * Deletes files and directory trees, hashes files with MD5, and finds when a photo or video was
 * taken. Deletion recurses through deleteContents, forceDelete and deleteDirectory, while
 * deleteQuietly and deleteFile are the entry points that do not throw. Timestamps come from the
 * EXIF DateTime for images or the metadata date for videos, with the file's last-modified time as
 * the fallback. The three date formats are shared static instances, so each parse holds that
 * formatter's lock.
 */
package com.soldelix.tonot.common.utils;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.winom.olog.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FileUtils {

    private static final DateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
    private static final DateFormat videoDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault());
    private static final DateFormat videoUtcDateFormat = new SimpleDateFormat("'UTC' yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    static {
        // Video metadata dates are parsed as GMT. exifDateFormat gets no zone here, so EXIF dates
        // are read in the default time zone.
        videoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        videoUtcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    /**
     * An empty path returns false; otherwise this delegates to deleteQuietly, so a directory is
     * emptied and then removed.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return deleteQuietly(file);
    }

    /**
     * A missing directory is a no-op. A symbolic link is removed itself without deleting what it
     * points to, but below API 26 links are not detected and the target's contents are deleted.
     * Throws if the directory itself cannot be removed.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        if (!isSymbolicLink(directory)) {
            deleteContents(directory);
        }

        boolean result = directory.delete();
        if (!result) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Swallows any failure while emptying a directory and still tries to delete it. Returns false
     * for null, for a failed delete or for any exception, so a directory left non-empty gives
     * false.
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                deleteContents(file);
            }
        } catch (Exception ignored) {
        }

        try {
            return file.delete();
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is read before the delete so that a failure can be reported as
            // FileNotFoundException for a missing file or IOException for one that stays.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    public static String computeMd5(File file) {
        // Null, missing and zero-length files return null instead of a hash, as do read errors.
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            raf = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = raf.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            // Signum 1 keeps the value non-negative. BigInteger drops leading zeros, so a digest
            // starting with byte 0x0a prints 31 hex digits, and the loop pads it back to 32.
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            StringBuilder sb = new StringBuilder(bigInteger.toString(16));
            while (sb.length() < 32) {
                sb.insert(0, "0");
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 for a null or missing file. Any path that MediaUtils.isImageFile rejects is
     * treated as a video.
     */
    public static long getMediaDate(File srcFile) {
        if (srcFile == null || !srcFile.exists()) {
            return 0;
        }
        String path = srcFile.getAbsolutePath();
        if (MediaUtils.isImageFile(path)) {
            return getExifTimestamp(path);
        }
        return getVideoTimestamp(path);
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Files.isSymbolicLink(file.toPath());
        } else {
            return false;
        }
    }

    /**
     * A missing path or a non-directory throws the unchecked IllegalArgumentException, which
     * deleteQuietly's catch of Exception also absorbs. A null list means the directory could not
     * be read.
     */
    private static File[] listFilesOrThrow(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        return files;
    }

    public static void deleteContents(File directory) throws IOException {
        File[] files = listFilesOrThrow(directory);

        // Keeps going after a failure so that as many entries as possible are removed, then
        // rethrows only the last IOException.
        IOException exception = null;
        for (File file : files) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    public static long getExifTimestamp(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long timestamp = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            String dateTimeString = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTimeString)) {
                synchronized (exifDateFormat) {
                    // The EXIF DateTime uses the yyyy:MM:dd HH:mm:ss form. A parse failure is
                    // logged and leaves timestamp at 0.
                    timestamp = exifDateFormat.parse(dateTimeString).getTime();
                }
            }
        } catch (Exception e) {
            Log.logThrowable("FileUtils", "getExifFail: " + path + " time: " + timestamp, e);
        }

        // lastModified returns 0 for a missing file, so the result can still be 0.
        if (timestamp <= 0) {
            timestamp = new File(path).lastModified();
        }
        return timestamp;
    }

    public static String computeMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return computeMd5(new File(path));
    }

    public static long getVideoTimestamp(String path) {
        // The string stays empty if the metadata cannot be read. extractMetadata can also return
        // null, and TextUtils.isEmpty treats both cases alike.
        String dateTimeString = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            dateTimeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            retriever.release();
        } catch (Exception e) {
            Log.logThrowable("FileUtils", "get Video Date: " + path, e);
        } finally {
            MediaUtils.releaseRetriever(retriever);
        }
        long timestamp = 0;
        if (!TextUtils.isEmpty(dateTimeString)) {
            try {
                synchronized (videoDateFormat) {
                    // DateFormat.parse reads from the start and ignores trailing text, so a value
                    // with extra characters after the seconds still matches this pattern. If it
                    // does not match, the UTC-prefixed pattern is tried.
                    timestamp = videoDateFormat.parse(dateTimeString).getTime();
                }
            } catch (Exception e) {
                try {
                    synchronized (videoUtcDateFormat) {
                        timestamp = videoUtcDateFormat.parse(dateTimeString).getTime();
                    }
                } catch (ParseException e1) {
                    Log.w("FileUtils", "get Video Error: " + path + " text: " + dateTimeString);
                }
            }
        }

        // If both parses fail, or the date lies at or before the epoch, the last-modified time is
        // used.
        if (timestamp <= 0) {
            timestamp = new File(path).lastModified();
        }
        return timestamp;
    }
}
