// Stand-in for the SenseTime face SDK's detected-face record (not served anywhere): the fields
// its callers read. Stored as JSON in t_group_relation.face_info; Parcelable, as PhotoFeatureItem
// writes it into a Parcel.
package com.sensetime.faceapi.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class FaceInfo implements Parcelable {
    public Rect faceRect;
    public float yaw;
    public float pitch;
    public float score;

    public FaceInfo() {
    }

    protected FaceInfo(Parcel in) {
        faceRect = in.readParcelable(Rect.class.getClassLoader());
        yaw = in.readFloat();
        pitch = in.readFloat();
        score = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(faceRect, flags);
        dest.writeFloat(yaw);
        dest.writeFloat(pitch);
        dest.writeFloat(score);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
