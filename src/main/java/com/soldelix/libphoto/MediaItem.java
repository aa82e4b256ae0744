/*
 * Holds a media file path and its duration; the picker refuses items whose duration exceeds 2 * 60
 * * 1000.
 */
package com.soldelix.libphoto;

public class MediaItem {
    private String path;
    private long duration;

    public MediaItem(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
