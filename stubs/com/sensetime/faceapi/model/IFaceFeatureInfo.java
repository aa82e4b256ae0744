// Stand-in for the SenseTime face SDK's IFaceFeatureInfo (not served anywhere): a face as the
// clusterer takes it, with the members its callers use.
package com.sensetime.faceapi.model;

public interface IFaceFeatureInfo {
    byte[] getFeature();

    float getQuality();

    int getGroupId();

    void setGroupId(int groupId);

    void setFeatureScore(float score);
}
