/*
 * Mutable holder for one album photo: path, md5, pixel width and height, and thumbnail bytes, with
 * plain accessors. The thumb array is stored and returned by reference, so changes made through
 * either side are shared.
 */
package com.soldelix.bizgroup.model;

public class AlbumPhotoInfo {
    private int height;
    private String md5;
    private String path;
    private byte[] thumb;
    private int width;

    public int getHeight() {
        return this.height;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getPath() {
        return this.path;
    }

    public byte[] getThumb() {
        return this.thumb;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
