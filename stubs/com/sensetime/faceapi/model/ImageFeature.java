// Stand-in for the SenseTime face SDK's ImageFeature (not served anywhere): the size of an image
// buffer as its callers build and read it.
package com.sensetime.faceapi.model;

public class ImageFeature {
    private final int width;
    private final int height;
    private final int stride;

    public ImageFeature(int width, int height, int stride) {
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStride() {
        return stride;
    }
}
