/*
 * Holds one media entry of a face group: its file path, its size in a long and whether it is a
 * video, each with a getter and setter; toString prints only the path and the video flag.
 */
package com.soldelix.libgroup.model;

public class FaceGroupItem {
    private String path;
    private long size;
    private boolean isVideo = false;

    public FaceGroupItem(String path, long size, boolean isVideo) {
        this.path = path;
        this.size = size;
        this.isVideo = isVideo;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * Int codes for the two media kinds, while each item records its own kind as the boolean
     * isVideo.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    @Override
    public String toString() {
        return "FaceGroupItem{" +
                "path='" + path + '\'' +
                ", isVideo=" + isVideo +
                '}';
    }
}
