package com.soldelix.tonot.common.utils;

/**
 * Path string helpers.
 */
public final class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * The last segment of a path or URL path: "a/b/c.jpg" gives "c.jpg", "" gives "".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
