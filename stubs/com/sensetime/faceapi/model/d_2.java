// Stand-in for the SenseTime face SDK's clustered-face record (minified name d_2; not served
// anywhere): the getters its callers use. d() is the detected face, e() the photo md5, c() the
// face index in the photo, g() the group the face was put in, getGroupId() the SDK's own group.
package com.sensetime.faceapi.model;

public class d_2 {
    private FaceInfo faceInfo;
    private String md5;
    private int faceIndex;
    private int group;
    private int groupId;
    private float quality;

    public FaceInfo d() {
        return faceInfo;
    }

    public String e() {
        return md5;
    }

    public int c() {
        return faceIndex;
    }

    public int g() {
        return group;
    }

    public int getGroupId() {
        return groupId;
    }

    public float getQuality() {
        return quality;
    }
}
