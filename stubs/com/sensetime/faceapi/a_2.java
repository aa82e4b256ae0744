// Stand-in for the SenseTime face SDK's face attribute detector (minified name a_2; not served
// anywhere), written from its callers: made with a model path and a DetectConfig, a(...) gives
// the attributes of one detected face, release() frees the handle.
package com.sensetime.faceapi;

import com.sensetime.faceapi.model.DetectConfig;
import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.ImageFormat;

public class a_2 extends FaceHandleBase {

    public a_2(String modelPath, DetectConfig detectConfig) {
        handle = FaceLibrary.cvFaceCreateAttribute(modelPath, detectConfig == null ? 0 : detectConfig.getValue());
    }

    public FaceAttrInfo a(byte[] imageData, ImageFormat imageFormat, int imageWidth, int imageHeight, int imageStride,
                          FaceInfo faceInfo) {
        FaceAttrInfo attr = FaceLibrary.cvFaceAttributeBytes(handle, imageData, imageFormat.getValue(), imageWidth,
                imageHeight, imageStride, faceInfo, resultCodes);
        checkLastResult();
        return attr;
    }

    @Override
    protected void destroy() {
        FaceLibrary.cvFaceDestroyAttribute(handle);
    }
}
