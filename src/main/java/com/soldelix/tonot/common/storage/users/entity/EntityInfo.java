/*
 * Holds one user's profile record and converts it between three forms: a database Cursor row, a
 * ContentValues map for writing, and a Parcel. Each setter ORs a bit for its field into the
 * inherited mBitMask. getDatabaseContentValues tests the same bit values to choose which columns
 * to emit. Identity rests on uid alone: equals, hashCode and getValueOfPrimaryKey all use it.
 */
package com.soldelix.tonot.common.storage.users.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import lib.shared.core.common.storage.base.BaseEntity;
import lib.shared.core.common.storage.base.ConvertException;

import java.io.Serializable;
import java.util.Objects;

public class EntityInfo extends BaseEntity<String> implements Serializable, Parcelable {
    private boolean banned;
    private int type;
    private int fansCount;
    private String uid;
    private String nickname;
    private String avatarUrl;
    private long birthdate;
    private long updateTime;
    private int unpublish;
    private int waitAuditCount;
    private int waitPublishCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. banned is written as the int 1 or 0.
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeInt(type);
        dest.writeLong(birthdate);
        dest.writeInt(fansCount);
        dest.writeLong(updateTime);
        dest.writeInt(banned ? 1 : 0);
        dest.writeInt(unpublish);
        dest.writeInt(waitAuditCount);
        dest.writeInt(waitPublishCount);
    }


    /**
     * 返回包含 uid 和 nickname 的字符串，便于查看。
     *
     * @return uid 和 nickname 组成的 string
     */
    @Override
    public String toString() {
        return "uid: " + uid + ", nickname: " + nickname;
    }

    public EntityInfo() {
    }

    public EntityInfo(String id) {
        super();
        // Going through setUid rather than assigning the field also sets bit 0x1, so a later
        // getDatabaseContentValues call with that bit includes uid.
        setUid(id);
    }

    /**
     * 按字段选择标识得到 DB 存储结构数据
     *
     * @param fieldsFlag 字段选择标识
     * @return DB 存储结构数据
     */
    @Override
    public ContentValues getDatabaseContentValues(int fieldsFlag) {
        ContentValues values = new ContentValues();

        // Each bit selects one column. For example, fieldsFlag 0x103 (0x1|0x2|0x100) yields only
        // uid, nickname and isbanned, and 0 yields an empty ContentValues.
        if ((fieldsFlag & 0x1) > 0) {
            values.put("uid", getUid());
        }
        if ((fieldsFlag & 0x2) > 0) {
            values.put("nickname", getNickname());
        }
        if ((fieldsFlag & 0x4) > 0) {
            values.put("avatarUrl", getAvatarUrl());
        }
        if ((fieldsFlag & 0x8) > 0) {
            values.put("type", getType());
        }
        if ((fieldsFlag & 0x10) > 0) {
            values.put("birthdate", getBirthdate());
        }
        if ((fieldsFlag & 0x20) > 0) {
            values.put("fanscount", getFansCount());
        }
        if ((fieldsFlag & 0x80) > 0) {
            values.put("updatetime", getUpdateTime());
        }
        if ((fieldsFlag & 0x100) > 0) {
            // banned is stored as 1 or 0; convertFrom reads it back as true only for exactly 1.
            values.put("isbanned", isBanned() ? 1 : 0);
        }
        if ((fieldsFlag & 0x200) > 0) {
            values.put("unpublish", getUnpublish());
        }
        // 0x800 maps to wait_audit_count and 0x400 to wait_publish_count, matching their setters,
        // even though the checks are not in bit order.
        if ((fieldsFlag & 0x800) > 0) {
            values.put("wait_audit_count", getWaitAuditCount());
        }
        if ((fieldsFlag & 0x400) > 0) {
            values.put("wait_publish_count", getWaitPublishCount());
        }
        return values;
    }

    /**
     * 仅按 uid 判断两个对象是否相等。
     *
     * @param obj 需要进行 equals 的对象
     * @return 两个对象是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || EntityInfo.class != obj.getClass()) {
            return false;
        }
        EntityInfo that = (EntityInfo) obj;
        // Only uid is compared, so two snapshots of the same user with different nicknames or
        // counts are equal. hashCode hashes uid alone to stay consistent with this.
        return uid.equals(that.uid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    /**
     * 从 Cursor 中取得指定字段，填写到本对象中
     *
     * @param cursor DB 查询结果
     */
    @Override
    public void convertFrom(Cursor cursor) throws ConvertException {
        try {
            // Every column is read through the setters, so after a successful read every field bit
            // is set in mBitMask. Any exception raised while reading, for example from a column
            // the cursor lacks, is rethrown as ConvertException with the original as its cause.
            // Fields set before the failure keep their new values.
            setUid(cursor.getString(cursor.getColumnIndex("uid")));
            setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
            setType(cursor.getInt(cursor.getColumnIndex("type")));
            setBirthdate(cursor.getLong(cursor.getColumnIndex("birthdate")));
            setFansCount(cursor.getInt(cursor.getColumnIndex("fanscount")));
            setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
            setBanned(cursor.getInt(cursor.getColumnIndex("isbanned")) == 1);
            setUnpublish(cursor.getInt(cursor.getColumnIndex("unpublish")));
            setWaitAuditCount(cursor.getInt(cursor.getColumnIndex("wait_audit_count")));
            setWaitPublishCount(cursor.getInt(cursor.getColumnIndex("wait_publish_count")));
        } catch (Exception e) {
            throw new ConvertException("ContactsInfo convert failed. ", e);
        }
    }

    /**
     * 用户 ID
     */
    public String getUid() {
        return uid;
    }

    /**
     * 用户 ID
     */
    public void setUid(String uid) {
        // Each setter records its field in mBitMask with the same bit that
        // getDatabaseContentValues tests for that column. The setters only add bits and never
        // clear them.
        mBitMask |= 0x1;
        this.uid = uid;
    }

    /**
     * @return 用户名称
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        mBitMask |= 0x2;
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        mBitMask |= 0x4;
        this.avatarUrl = avatarUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        mBitMask |= 0x8;
        this.type = type;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        mBitMask |= 0x10;
        this.birthdate = birthdate;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        mBitMask |= 0x20;
        this.fansCount = fansCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        mBitMask |= 0x80;
        this.updateTime = updateTime;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        mBitMask |= 0x100;
        this.banned = banned;
    }

    public int getUnpublish() {
        return unpublish;
    }

    public void setUnpublish(int unpublish) {
        mBitMask |= 0x200;
        this.unpublish = unpublish;
    }

    public int getWaitAuditCount() {
        return waitAuditCount;
    }

    public void setWaitAuditCount(int waitAuditCount) {
        mBitMask |= 0x800;
        this.waitAuditCount = waitAuditCount;
    }

    public int getWaitPublishCount() {
        return waitPublishCount;
    }

    public void setWaitPublishCount(int waitPublishCount) {
        mBitMask |= 0x400;
        this.waitPublishCount = waitPublishCount;
    }

    /**
     * Fields are assigned directly rather than through the setters, so this constructor sets no
     * field bits in mBitMask.
     */
    protected EntityInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        type = in.readInt();
        birthdate = in.readLong();
        fansCount = in.readInt();
        updateTime = in.readLong();
        // Any nonzero int reads as banned, while writeToParcel only ever writes 1 or 0.
        banned = in.readInt() != 0;
        unpublish = in.readInt();
        waitAuditCount = in.readInt();
        waitPublishCount = in.readInt();
    }

    /**
     * Creator required by Parcelable; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<EntityInfo> CREATOR = new Creator<EntityInfo>() {
        @Override
        public EntityInfo createFromParcel(Parcel in) {
            return new EntityInfo(in);
        }

        @Override
        public EntityInfo[] newArray(int size) {
            return new EntityInfo[size];
        }
    };

    @Override
    public String getValueOfPrimaryKey() {
        // The primary key is the uid, the same value that equals and hashCode rest on.
        return getUid();
    }
}
