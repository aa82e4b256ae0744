// Stand-in for the SenseTime face SDK's face attribute record (not served anywhere): quality
// (0..100) and cover, as its callers read them. Stored as JSON in
// t_group_relation.face_attribute.
package com.sensetime.faceapi.model;

public class FaceAttrInfo {
    public float quality;
    public float cover;
}
