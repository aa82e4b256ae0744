/*
 * Holds one face's feature bytes, index, score, attributes and basic detection info. An instance
 * can be rebuilt from a database blob holding JSON text through Gson, or passed between components
 * as a Parcelable. The Gson path and the Parcel path are separate, so the JSON field names and the
 * parcel order must each stay in step with the fields.
 */
package com.soldelix.bizgroup.storage;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.soldelix.tonot.common.utils.GsonUtils;
import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;

/**
 * 人脸特征数据对象
 */
@Keep
public class OldFaceFeatureInfo implements Parcelable {

    /**
     * Raw feature bytes; with Gson's default handling these appear in the JSON as an array of
     * numbers.
     */
    private byte[] feature;
    // 人脸序号
    private int faceIndex;
    // 该人脸特征分数
    private float featureScore;
    // 属性
    private FaceAttrInfo attrInfo;
    // 人脸识别基本属性
    private FaceInfo faceInfo;

    public OldFaceFeatureInfo() {
    }


    public FaceAttrInfo getAttrInfo() {
        return attrInfo;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public byte[] getFeature() {
        return feature;
    }

    public float getFeatureScore() {
        return featureScore;
    }

    /**
     * Returns null for a null or empty blob. Otherwise it decodes the bytes as text in the
     * platform default charset and lets Gson fill fields by name, so renaming a field breaks
     * reading stored blobs.
     */
    public static OldFaceFeatureInfo convertFromBlob(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return GsonUtils.getGson().fromJson(new String(data), OldFaceFeatureInfo.class);
    }

    public void setAttrInfo(FaceAttrInfo attrInfo) {
        this.attrInfo = attrInfo;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }

    public void setFeatureScore(float featureScore) {
        this.featureScore = featureScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor.
        dest.writeByteArray(this.feature);
        dest.writeInt(this.faceIndex);
        dest.writeFloat(this.featureScore);
        dest.writeParcelable(this.attrInfo, flags);
        dest.writeParcelable(this.faceInfo, flags);
    }

    protected OldFaceFeatureInfo(Parcel in) {
        // createByteArray returns null when a null array was written, so a missing feature
        // survives the round trip as null.
        this.feature = in.createByteArray();
        this.faceIndex = in.readInt();
        this.featureScore = in.readFloat();
        this.attrInfo = in.readParcelable(FaceAttrInfo.class.getClassLoader());
        this.faceInfo = in.readParcelable(FaceInfo.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Parcelable.Creator<OldFaceFeatureInfo> CREATOR = new Parcelable.Creator<OldFaceFeatureInfo>() {
        @Override
        public OldFaceFeatureInfo createFromParcel(Parcel source) {
            return new OldFaceFeatureInfo(source);
        }

        @Override
        public OldFaceFeatureInfo[] newArray(int size) {
            return new OldFaceFeatureInfo[size];
        }
    };
}
