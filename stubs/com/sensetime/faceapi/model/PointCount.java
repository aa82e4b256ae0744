// Stand-in for the SenseTime face SDK's PointCount (not served anywhere): the landmark counts its
// callers name, as config bits.
package com.sensetime.faceapi.model;

public enum PointCount {
    POINT_COUNT_21(0x100),
    POINT_COUNT_106(0x200);

    private final int value;

    PointCount(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
