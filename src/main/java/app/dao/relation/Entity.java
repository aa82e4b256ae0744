/*
 * Holds one row of the entities table and moves it between SQLite cursors, ContentValues and
 * Parcels. Each setter ORs a fixed bit into the inherited mBitMask. getDatabaseContentValues(int)
 * writes only the columns whose bits are set in the mask it is given, so a caller can write a
 * chosen subset of columns. convertFrom fills the eleven fields through those setters, which marks
 * all eleven columns. The Parcel constructor and writeToParcel must keep the same field order.
 * Equality and hashing use uid alone, which getValueOfPrimaryKey also returns.
 */
package app.dao.relation;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.io.Serializable;
import java.util.Objects;

public class Entity extends DbEntity<String> implements Serializable, Parcelable {
    private String uid;
    private String nickname;
    private String avatarUrl;
    private int type;
    private long birthdate;
    private int fansCount;
    private long updateTime;
    /**
     * Stored in the isbanned column as an integer: 1 reads back as true and any other value as
     * false, while writing maps true to 1 and false to 0.
     */
    private boolean banned;
    private int unpublish;
    private int waitAuditCount;
    private int waitPublishCount;

    @Override
    public String getValueOfPrimaryKey() {
        return getUid();
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // Any exception from these reads is wrapped in DbConvertException below. Setters that
            // already ran keep their values and mask bits, so a failed conversion can leave the
            // object partly filled.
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
            throw new DbConvertException("ContactsInfo convert failed. ", e);
        }
    }

    public void setUid(String uid) {
        // Bit 1 marks uid, and getDatabaseContentValues tests the same bit, so each setter's bit
        // and its matching branch there must change together when columns are added.
        mBitMask |= 1;
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        mBitMask |= 2;
        this.nickname = nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        mBitMask |= 4;
        this.avatarUrl = avatarUrl;
    }

    public void setType(int type) {
        mBitMask |= 8;
        this.type = type;
    }

    public void setBirthdate(long birthdate) {
        mBitMask |= 0x10;
        this.birthdate = birthdate;
    }

    public void setFansCount(int fansCount) {
        mBitMask |= 0x20;
        this.fansCount = fansCount;
    }

    public void setUpdateTime(long updateTime) {
        // updateTime takes 0x80, not 0x40; what matters is that it agrees with
        // getDatabaseContentValues, where 0x80 also selects the updatetime column.
        mBitMask |= 0x80;
        this.updateTime = updateTime;
    }

    public void setBanned(boolean banned) {
        mBitMask |= 0x100;
        this.banned = banned;
    }

    public void setUnpublish(int unpublish) {
        mBitMask |= 0x200;
        this.unpublish = unpublish;
    }

    public void setWaitAuditCount(int waitAuditCount) {
        // waitAuditCount takes 0x800 and waitPublishCount 0x400, matching the tests in
        // getDatabaseContentValues rather than the field order.
        mBitMask |= 0x800;
        this.waitAuditCount = waitAuditCount;
    }

    public void setWaitPublishCount(int waitPublishCount) {
        mBitMask |= 0x400;
        this.waitPublishCount = waitPublishCount;
    }

    @Override
    public ContentValues getDatabaseContentValues(int bit) {
        ContentValues cv = new ContentValues();
        if ((bit & 1) > 0) {
            cv.put("uid", getUid());
        }
        if ((bit & 2) > 0) {
            cv.put("nickname", getNickname());
        }
        if ((bit & 4) > 0) {
            cv.put("avatarUrl", getAvatarUrl());
        }
        if ((bit & 8) > 0) {
            cv.put("type", getType());
        }
        if ((bit & 0x10) > 0) {
            cv.put("birthdate", getBirthdate());
        }
        if ((bit & 0x20) > 0) {
            cv.put("fanscount", getFansCount());
        }
        if ((bit & 0x80) > 0) {
            cv.put("updatetime", getUpdateTime());
        }
        if ((bit & 0x100) > 0) {
            cv.put("isbanned", isBanned() ? 1 : 0);
        }
        if ((bit & 0x200) > 0) {
            cv.put("unpublish", getUnpublish());
        }
        if ((bit & 0x800) > 0) {
            cv.put("wait_audit_count", getWaitAuditCount());
        }
        if ((bit & 0x400) > 0) {
            cv.put("wait_publish_count", getWaitPublishCount());
        }
        return cv;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public int getUnpublish() {
        return unpublish;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o != null) && Entity.class == o.getClass()) {
            Entity entity = (Entity) o;
            // Two entities are equal when their uids match, whatever their other fields hold.
            // hashCode below hashes the same single field, so the two stay consistent in sets and
            // maps.
            return uid.equals(entity.uid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    public int getType() {
        return type;
    }

    public int getWaitAuditCount() {
        return waitAuditCount;
    }

    public int getWaitPublishCount() {
        return waitPublishCount;
    }

    public boolean isBanned() {
        return banned;
    }

    @Override
    public String toString() {
        return "uid: " + uid + ", nickname: " + nickname;
    }

    public Entity() {

    }

    public Entity(String uid) {
        // Going through setUid sets bit 1, unlike the no-argument constructor, which sets no bits
        // itself.
        setUid(uid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. Fields are assigned directly, so this constructor sets no
     * mask bits.
     */
    protected Entity(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        type = in.readInt();
        birthdate = in.readLong();
        fansCount = in.readInt();
        updateTime = in.readLong();
        banned = in.readInt() != 0;
        unpublish = in.readInt();
        waitAuditCount = in.readInt();
        waitPublishCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel hands the parcel to the protected constructor, and
     * newArray allocates typed arrays for the framework.
     */
    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };
}
