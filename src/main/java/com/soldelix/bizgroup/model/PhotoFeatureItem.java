/*
 * Represents one face found in one photo, as a Parcelable item that can be passed between Android
 * components. A caller fills it from a database relation record with copyFromGroupRelationInfo and
 * attaches the photo with setPhotoInfo. Equality and hashing look only at the relation id and the
 * photo info, so two items that differ only in face data or grouping still match. The parcel
 * carries photo info, face info, publish type, relation id, retain and face area, so a copy read
 * back has faceIndex and groupedCount at 0 and an empty groupIds set.
 */
package com.soldelix.bizgroup.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.PhotoInfo;
import com.sensetime.faceapi.model.FaceInfo;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

@Keep
public class PhotoFeatureItem implements Parcelable {

    // 关系Id
    private long relationId;

    // 该关联对应的图片信息
    private PhotoInfo mPhotoInfo;
    // 人脸序号
    private int faceIndex;
    // 人脸属性
    private FaceInfo faceInfo;
    // 保留策略
    private int retain;
    // 发布类型
    private int publishType;
    // 已分组数量
    private int groupedCount;
    // 人脸面积
    private double faceArea;

    // face属于的组
    private Set<Integer> groupIds = new HashSet<>();

    public PhotoFeatureItem() {
    }

    // 从数据库对象中copy一份数据
    public void copyFromGroupRelationInfo(GroupRelationInfo info) {
        // A null record leaves every field as it was.
        if (info == null) {
            return;
        }
        // Only record fields are copied; photo info, groupIds and groupedCount keep their current
        // values, so the photo must be set separately.
        setRelationId(info.getId());
        setFaceIndex(info.getFaceIndex());
        setFaceInfo(info.getFaceInfo());
        setRetain(info.getRetain());
        setPublishType(info.getPublishType());
        setFaceArea(info.getFaceArea());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals a PhotoFeatureItem.
        if ((obj == null) || (PhotoFeatureItem.class != obj.getClass())) {
            return false;
        }
        PhotoFeatureItem feature = (PhotoFeatureItem) obj;

        // Compares only the relation id and the photo info, and the photo info comparison uses
        // PhotoInfo's own equals.
        return feature.relationId == this.relationId && Objects.equals(this.mPhotoInfo, feature.mPhotoInfo);
    }

    public double getFaceArea() {
        return faceArea;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    /**
     * Returns the stored set itself, so changes the caller makes to it change this item.
     */
    public Set<Integer> getGroupIds() {
        return groupIds;
    }

    public int getGroupedCount() {
        return groupedCount;
    }

    public PhotoInfo getPhotoInfo() {
        return mPhotoInfo;
    }

    public int getPublishType() {
        return publishType;
    }

    public long getRelationId() {
        return relationId;
    }

    public int getRetain() {
        return retain;
    }

    /**
     * Gives 0 when no photo is attached, rather than failing.
     */
    public long getTime() {
        if (getPhotoInfo() == null) {
            return 0;
        }
        return getPhotoInfo().getTime();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equal items in the same
        // hash bucket.
        return Objects.hash(mPhotoInfo, relationId);
    }

    public void setFaceArea(double faceArea) {
        this.faceArea = faceArea;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /**
     * Keeps the given set by reference; passing null makes getGroupIds return null.
     */
    public void setGroupIds(Set<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public void setGroupedCount(int groupedCount) {
        this.groupedCount = groupedCount;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        mPhotoInfo = photoInfo;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setRetain(int retain) {
        this.retain = retain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below, or fields
        // are read into the wrong slots.
        dest.writeParcelable(this.mPhotoInfo, flags);
        dest.writeParcelable(this.faceInfo, flags);
        dest.writeInt(this.publishType);
        dest.writeLong(this.relationId);
        dest.writeInt(this.retain);
        dest.writeDouble(this.faceArea);
    }

    /**
     * Reads the fields back in the order they were written; fields that were not written keep
     * their defaults.
     */
    protected PhotoFeatureItem(Parcel in) {
        this.mPhotoInfo = in.readParcelable(PhotoInfo.class.getClassLoader());
        this.faceInfo = in.readParcelable(FaceInfo.class.getClassLoader());
        this.publishType = in.readInt();
        this.relationId = in.readLong();
        this.retain = in.readInt();
        this.faceArea = in.readDouble();
    }

    /**
     * Android uses this creator to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Parcelable.Creator<PhotoFeatureItem> CREATOR = new Parcelable.Creator<PhotoFeatureItem>() {
        @Override
        public PhotoFeatureItem createFromParcel(Parcel source) {
            return new PhotoFeatureItem(source);
        }

        @Override
        public PhotoFeatureItem[] newArray(int size) {
            return new PhotoFeatureItem[size];
        }
    };
}
