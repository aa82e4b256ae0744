/*
 * Wraps a native verifier. getFeature extracts a feature byte array for one detected face in an
 * image, and compareFeature scores two such arrays. FaceCluster compares these scores with its
 * compareThreshold. Non-OK result codes are only logged.
 */
package com.sensetime.faceapi;

import android.util.Log;

import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.ImageFormat;

public class FaceVerifier extends FaceHandleBase {

    public FaceVerifier(String licensePath) {
        createVerifier(licensePath);
    }

    private void createVerifier(String licensePath) {
        handle = FaceLibrary.cvFaceCreateVerify(licensePath);
        Log.v("FaceVerify", "FaceVerify Create Handle:" + handle);
    }

    public byte[] getFeature(byte[] imageData, ImageFormat imageFormat, int imageWidth, int imageHeight,
                             int imageStride, FaceInfo faceInfo) {
        byte[] feature =  FaceLibrary.cvFaceGetFeatureBytes(handle, imageData, imageFormat.getValue(), imageWidth,
                imageHeight, imageStride, faceInfo, resultCodes);
        checkResult(resultCodes[0]);
        return feature;
    }

    /**
     * The native score is returned as is; FaceCluster counts 0.9 or more as the same person.
     */
    public float compareFeature(byte[] feature1, byte[] feature2) {
        float ret = FaceLibrary.cvFaceCompareFeature(handle, feature1, feature2, resultCodes);
        checkResult(resultCodes[0]);
        return ret;
    }

    @Override
    protected void destroy() {
        FaceLibrary.cvFaceDestroyVerify(handle);
    }

}
