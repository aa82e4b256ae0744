// Stand-in for the SenseTime face SDK's DetectConfig (not served anywhere): the value its callers
// name, with the config bits FaceDetector ORs into one word.
package com.sensetime.faceapi.model;

public enum DetectConfig {
    DEFAULT_CONFIG(0);

    private final int value;

    DetectConfig(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
