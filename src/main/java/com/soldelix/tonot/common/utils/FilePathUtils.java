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

    /**
     * Joins a directory and a name with one separator: ("a/", "b") and ("a", "b") both give "a/b".
     */
    public static String concatPath(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }
}
