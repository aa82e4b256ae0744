/*
 * Wraps a native face detector. The constructor builds the handle from a license path and a
 * combined config value, and detect runs it on raw image bytes, returning the native FaceInfo
 * array. Failures are only logged through the shared result-code slot.
 */
package com.sensetime.faceapi;

import android.util.Log;

import com.sensetime.faceapi.model.DetectConfig;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.ImageFormat;
import com.sensetime.faceapi.model.Orientation;
import com.sensetime.faceapi.model.PointCount;

public class FaceDetector extends FaceHandleBase {

    public FaceDetector() {
        this(null, null, null);
    }

    public FaceDetector(String licensePath, DetectConfig detectConfig, PointCount pointCount) {
        if (detectConfig == null) {
            detectConfig = DetectConfig.DEFAULT_CONFIG;
        }
        if (pointCount == null) {
            pointCount = PointCount.POINT_COUNT_21;
        }
        // Null arguments fall back to DEFAULT_CONFIG and POINT_COUNT_21; the two values are
        // combined by bitwise OR into one config.
        int config = detectConfig.getValue() | pointCount.getValue();
        createDetector(licensePath, config);
    }

    private void createDetector(String licensePath, int config) {
        handle = FaceLibrary.cvFaceCreateDetector(licensePath, config);
        Log.v("FaceDetect", "FaceDetect Create Handle:" + handle);
    }

    public void setDetectThreshold(float threshold) {
        FaceLibrary.setDetectThreshold(handle, threshold, resultCodes);
        checkResult(resultCodes[0]);
    }

    /**
     * imageFormat and orientation must be non-null, since getValue is called on them; a failing
     * native code is logged and the array is returned as is.
     */
    public FaceInfo[] detect(byte[] imageData, ImageFormat imageFormat, int imageWidth, int imageHeight,
                             int imageStride, Orientation orientation) {
        FaceInfo[] faceInfos = FaceLibrary.cvFaceDetectBytes(handle, imageData, imageFormat.getValue(),
                imageWidth, imageHeight, imageStride, orientation.getValue(), resultCodes);
        checkLastResult();
        return faceInfos;
    }

    @Override
    protected void destroy() {
        FaceLibrary.cvFaceDestroyDetector(handle);
    }

}
