// Stand-in for the SenseTime face SDK's face attribute record (not served anywhere). Its callers
// only store it, as JSON in t_group_relation.face_attribute.
package com.sensetime.faceapi.model;

public class FaceAttrInfo {
}
