// Stand-in for the SenseTime face SDK's detected-face record (not served anywhere): the fields
// its callers read. Stored as JSON in t_group_relation.face_info.
package com.sensetime.faceapi.model;

import android.graphics.Rect;

public class FaceInfo {
    public Rect faceRect;
    public float yaw;
    public float pitch;
    public float score;
}
