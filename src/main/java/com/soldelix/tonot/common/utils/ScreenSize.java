package com.soldelix.tonot.common.utils;

/**
 * The screen's size in pixels, as measured when the app starts.
 */
public class ScreenSize {
    public final int width;
    public final int height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
