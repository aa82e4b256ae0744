// Stand-in for the SenseTime face SDK's Orientation (not served anywhere): the value its callers
// pass.
package com.sensetime.faceapi.model;

public enum Orientation {
    UP(0);

    private final int value;

    Orientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
