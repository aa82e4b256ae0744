// Stand-in for the SenseTime mobile face SDK's library switches (the vendor SDK is not served
// anywhere): written from its callers. There is no native library behind it, so the switches
// are only kept.
package com.sensetime.faceapi;

public class FaceLibrary {
    private static boolean debug;
    private static boolean insideModel;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void cvFaceShowInsideModel() {
        insideModel = true;
    }
}
