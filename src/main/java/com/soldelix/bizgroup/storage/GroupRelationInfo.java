/*
 * Holds one face found in a photo, together with its group assignment, as a database row, and
 * implements FaceSelector.ScoredFace so the same object can be ranked by quality, yaw and pitch.
 * Each setter ORs a fixed bit into the inherited mBitMask. getDatabaseContentValues writes a
 * column only when the matching bit is in the fieldSet it is given, so the bit used by each setter
 * and by that method must stay the same. convertFrom fills every field back through those setters,
 * while the copy constructor assigns fields directly.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.soldelix.tonot.common.utils.CursorUtils;
import com.sensetime.faceapi.model.FaceAttrInfo;
import com.sensetime.faceapi.model.FaceInfo;

import app.face.cluster.FaceSelector;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.util.Arrays;

public class GroupRelationInfo extends DbEntity<Long> implements FaceSelector.ScoredFace {
    /**
     * Starts at -1, and setId treats any negative value as no id by clearing bit 0x1.
     */
    private long id = -1;

    private String md5;

    private int groupId;

    private FaceInfo faceInfo;

    private int faceIndex;

    private int publishType;

    private int stGroupId;

    // Only carried over by the copy constructor; not persisted.
    private float extraScore;

    private float coverScore;

    private double faceArea;

    /**
     * 班级相册id
     */
    private int classGroupId;

    private int retain;

    private float faceQuality;

    private long createTime;

    private FaceAttrInfo faceAttrInfo;

    private byte[] feature;

    private float yaw;

    private float pitch;

    public GroupRelationInfo() {
    }

    /**
     * Copies every field, extraScore included, by direct assignment, so it marks no mBitMask bit
     * itself. faceInfo, faceAttrInfo and the feature array are shared references, so a change to
     * the array's contents shows through both objects.
     */
    public GroupRelationInfo(GroupRelationInfo other) {
        this.id = other.id;
        this.md5 = other.md5;
        this.groupId = other.groupId;
        this.faceInfo = other.faceInfo;
        this.faceIndex = other.faceIndex;
        this.publishType = other.publishType;
        this.stGroupId = other.stGroupId;
        this.extraScore = other.extraScore;
        this.coverScore = other.coverScore;
        this.faceArea = other.faceArea;
        this.classGroupId = other.classGroupId;
        this.retain =  other.retain;

        this.faceQuality = other.faceQuality;
        this.createTime = other.createTime;
        this.faceAttrInfo = other.faceAttrInfo;

        this.feature = other.feature;
        this.yaw = other.yaw;
        this.pitch = other.pitch;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        mBitMask |= 0x4;
        this.md5 = md5;
    }

    public int getClassGroupId() {
        return classGroupId;
    }

    public void setClassGroupId(int classGroupId) {
        mBitMask |= 0x800;
        this.classGroupId = classGroupId;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public void setFaceIndex(int faceIndex) {
        mBitMask |= 0x20;
        this.faceIndex = faceIndex;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        mBitMask |= 0x10;
        this.faceInfo = faceInfo;
    }

    public long getId() {
        return id;
    }

    /**
     * Unlike the other setters, this one can also clear its bit: a negative id such as the default
     * -1 removes 0x1, and any id of 0 or more sets it.
     */
    public void setId(long id) {
        this.id = id;
        if (id < 0) {
            mBitMask &= ~0x1;
        } else {
            mBitMask |= 0x1;
        }
    }

    public float getExtra() {
        return extraScore;
    }

    public int getPublishType() {
        return publishType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public FaceAttrInfo getFaceAttrInfo() {
        return faceAttrInfo;
    }

    public byte[] getFeature() {
        return feature;
    }

    public float getFaceQuality() {
        return faceQuality;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        mBitMask |= 0x8;
        this.groupId = groupId;
    }

    public double getFaceArea() {
        return faceArea;
    }

    public float getCoverScore() {
        return coverScore;
    }

    public void setCoverScore(float coverScore) {
        mBitMask |= 0x200;
        this.coverScore = coverScore;
    }

    public void setFaceAttrInfo(FaceAttrInfo faceAttrInfo) {
        mBitMask |= 0x4000;
        this.faceAttrInfo = faceAttrInfo;
    }

    public void setFeature(byte[] feature) {
        mBitMask |= 0x8000;
        this.feature = feature;
    }

    public void setFaceQuality(float faceQuality) {
        mBitMask |= 0x100;
        this.faceQuality = faceQuality;
    }

    public void setFaceArea(double faceArea) {
        mBitMask |= 0x400;
        this.faceArea = faceArea;
    }

    public void setCreateTime(long createTime) {
        mBitMask |= 0x2000;
        this.createTime = createTime;
    }

    public void setPublishType(int publishType) {
        mBitMask |= 0x40;
        this.publishType = publishType;
    }


    @Override
    public String toString() {
        return "GroupRelationInfo{" +
                "id=" + id +
                ", md5='" + md5 + '\'' +
                ", groupId=" + groupId +
                ", faceInfo=" + faceInfo +
                ", faceIndex=" + faceIndex +
                ", publishType=" + publishType +
                ", stGroupId=" + stGroupId +
                ", coverScore=" + coverScore +
                ", faceArea=" + faceArea +
                ", classGroupId=" + classGroupId +
                ", retain=" + retain +
                ", faceQuality=" + faceQuality +
                ", createTime=" + createTime +
                ", faceAttrInfo=" + faceAttrInfo +
                ", feature=" + Arrays.toString(feature) +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                '}';
    }

    public int getStGroupId() {
        return stGroupId;
    }

    public void setStGroupId(int stGroupId) {
        mBitMask |= 0x80;
        this.stGroupId = stGroupId;
    }

    public int getRetain() {
        return retain;
    }

    public void setRetain(int retain) {
        mBitMask |= 0x1000;
        this.retain = retain;
    }

    /**
     * Returns the same value as the ScoredFace getYaw; getDatabaseContentValues reads yaw through
     * this accessor.
     */
    public float getYaw2() {
        return yaw;
    }

    public void setYaw(float yaw) {
        mBitMask |= 0x10000;
        this.yaw = yaw;
    }

    /**
     * Returns the same value as the ScoredFace getPitch; getDatabaseContentValues reads pitch
     * through this accessor.
     */
    public float getPitch2() {
        return pitch;
    }

    public void setPitch(float pitch) {
        mBitMask |= 0x20000;
        this.pitch = pitch;
    }

    @Override
    public Long getValueOfPrimaryKey() {
        return getId();
    }

    @Override
    public float getQuality() {
        return faceQuality;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    /**
     * A face counts as valid for FaceSelector only when faceInfo is non-null; no other field is
     * checked.
     */
    @Override
    public boolean isValid() {
        return faceInfo != null;
    }

    @Override
    public ContentValues getDatabaseContentValues(int fieldSet) {
        ContentValues values = new ContentValues();
        if ((fieldSet & 0x1) > 0) {//id
            values.put("id", getId());
        }
        if ((fieldSet & 0x4) > 0) {
            values.put("md5", getMd5());
        }
        if ((fieldSet & 0x8) > 0) {
            values.put("group_id", getGroupId());
        }
        if ((fieldSet & 0x10) > 0) {//faceInfo
            // faceInfo, and faceAttrInfo below, go through CursorUtils.toJsonBytes on write and
            // are read back with CursorUtils.fromJsonBytes in convertFrom, so both sides must use
            // the same class.
            values.put("face_info", CursorUtils.toJsonBytes(getFaceInfo()));
        }
        if ((fieldSet & 0x40) > 0) {//is_publish
            values.put("is_publish", getPublishType());
        }
        if ((fieldSet & 0x20) > 0) {//face_index
            values.put("face_index", faceIndex);
        }
        if ((fieldSet & 0x80) > 0) {//st_group_id
            values.put("st_group_id", getStGroupId());
        }

        if ((fieldSet & 0x100) > 0) {
            values.put("face_quality", getFaceQuality());
        }
        if ((fieldSet & 0x200) > 0) {
            values.put("cover_score", getCoverScore());
        }
        if ((fieldSet & 0x400) > 0) {
            values.put("face_area", getFaceArea());
        }
        if ((fieldSet & 0x800) > 0) {
            // A classGroupId of 0 is written as SQL NULL rather than 0, so rows without a class
            // group hold null in class_group_id.
            values.put("class_group_id", getClassGroupId() == 0 ? null : getClassGroupId());
        }
        if ((fieldSet & 0x1000) > 0) {
            values.put("retain", getRetain());
        }

        if ((fieldSet & 0x2000) > 0) {
            values.put("create_time", getCreateTime());
        }
        if ((fieldSet & 0x4000) > 0) {
            values.put("face_attribute", CursorUtils.toJsonBytes(getFaceAttrInfo()));
        }
        if ((fieldSet & 0x8000) > 0) {
            // The feature bytes are put into the feature column as they are, without conversion.
            values.put("feature", getFeature());
        }
        if ((fieldSet & 0x10000) > 0) {
            values.put("yaw", getYaw2());
        }

        if ((fieldSet & 0x20000) > 0) {
            values.put("pitch", getPitch2());
        }
        return values;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // Goes through setId so that a negative stored id clears bit 0x1 instead of setting
            // it.
            setId(CursorUtils.getLongColumn(cursor, "id"));
            setMd5(cursor.getString(cursor.getColumnIndex("md5")));
            setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
            setFaceInfo(CursorUtils.fromJsonBytes(cursor.getBlob(cursor.getColumnIndex("face_info")), FaceInfo.class));

            setFaceIndex(cursor.getInt(cursor.getColumnIndex("face_index")));
            setPublishType(cursor.getInt(cursor.getColumnIndex("is_publish")));
            setStGroupId(cursor.getInt(cursor.getColumnIndex("st_group_id")));
            setCoverScore(cursor.getFloat(cursor.getColumnIndex("cover_score")));
            setFaceQuality(cursor.getFloat(cursor.getColumnIndex("face_quality")));
            setFaceArea(cursor.getDouble(cursor.getColumnIndex("face_area")));
            setClassGroupId(cursor.getInt(cursor.getColumnIndex("class_group_id")));
            setRetain(cursor.getInt(cursor.getColumnIndex("retain")));

            setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            // face_attribute is parsed back into FaceAttrInfo in the same way that face_info is
            // parsed into FaceInfo above.
            setFaceAttrInfo(CursorUtils.fromJsonBytes(cursor.getBlob(cursor.getColumnIndex("face_attribute")), FaceAttrInfo.class));
            setFeature(cursor.getBlob(cursor.getColumnIndex("feature")));
            setYaw(cursor.getFloat(cursor.getColumnIndex("yaw")));
            setPitch(cursor.getFloat(cursor.getColumnIndex("pitch")));
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }
}
