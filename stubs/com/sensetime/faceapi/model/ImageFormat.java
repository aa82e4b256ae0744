// Stand-in for the SenseTime face SDK's ImageFormat (not served anywhere): the pixel layout its
// callers pass (BGR888: 3 bytes a pixel, blue first).
package com.sensetime.faceapi.model;

public enum ImageFormat {
    BGR888(0);

    private final int value;

    ImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
