/*
 * Maps one group row between an Android Cursor and ContentValues, keyed by group_id. Each setter
 * stores its value and also sets that column's bit in the inherited mBitMask.
 * getDatabaseContentValues emits only the columns whose bits are present in the mask it receives,
 * so a mask built from the set bits writes just the touched fields. convertFrom goes through the
 * setters, so a freshly read row has all seven bits set.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

public class GroupInfo extends DbEntity<Integer> {
    /**
     * Bits 0 through 6, one per column, each double the previous. A mask of 127 selects every
     * column; 5 (bits 0 and 2) selects group_id and publish_time.
     */
    private static final int BIT_MASK_GROUP_ID     = 1;           // bit 0
    private static final int BIT_MASK_COVER_PATH   = BIT_MASK_GROUP_ID << 1;           // bit 1
    private static final int BIT_MASK_PUBLISH_TIME = BIT_MASK_COVER_PATH << 1;     // bit 2
    private static final int BIT_MASK_COVER_SCORE  = BIT_MASK_PUBLISH_TIME << 1;       // bit 3
    private static final int BIT_MASK_STATE        = BIT_MASK_COVER_SCORE << 1;             // bit 4
    private static final int BIT_MASK_TYPE         = BIT_MASK_STATE << 1;     // bit 5
    private static final int BIT_MASK_CREATE_TIME  = BIT_MASK_TYPE << 1;     // bit 6

    public static final String FIELD_GROUP_ID = "group_id";

    public static final String FIELD_COVER_PATH = "cover_path";

    public static final String FIELD_PUBLISH_TIME = "publish_time";

    public static final String FIELD_COVER_SCORE = "cover_score";

    public static final String FIELD_STATE = "state";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_CREATE_TIME = "create_time";

    private int groupId;
    private String coverPath;
    private long publishTime;
    private float coverScore;
    private int state;
    private int type;
    private long createTime;

    /**
     * GroupDao.newEntity creates instances through this constructor, so the value fields start at
     * 0 or null.
     */
    public GroupInfo() {
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // getColumnIndex returns -1 for a column missing from the cursor. Whatever the cursor
            // then throws, like any other failure here, is rethrown as DbConvertException, and
            // fields set before the failure keep their new values.
            setGroupId(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_ID)));
            setCoverPath(cursor.getString(cursor.getColumnIndex(FIELD_COVER_PATH)));
            setPublishTime(cursor.getLong(cursor.getColumnIndex(FIELD_PUBLISH_TIME)));
            setCoverScore(cursor.getFloat(cursor.getColumnIndex(FIELD_COVER_SCORE)));
            setState(cursor.getInt(cursor.getColumnIndex(FIELD_STATE)));
            setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
            setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }

    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues contentValues = new ContentValues();
        // A test of > 0 works because every mask bit sits below bit 31, so the AND is never
        // negative. A zero mask yields empty ContentValues.
        if ((mask & BIT_MASK_GROUP_ID) > 0) {
            contentValues.put(FIELD_GROUP_ID, getGroupId());
        }
        if ((mask & BIT_MASK_COVER_PATH) > 0) {
            contentValues.put(FIELD_COVER_PATH, getCoverPath());
        }
        if ((mask & BIT_MASK_PUBLISH_TIME) > 0) {
            contentValues.put(FIELD_PUBLISH_TIME, getPublishTime());
        }
        if ((mask & BIT_MASK_COVER_SCORE) > 0) {
            contentValues.put(FIELD_COVER_SCORE, getCoverScore());
        }
        if ((mask & BIT_MASK_STATE) > 0) {
            contentValues.put(FIELD_STATE, getState());
        }
        if ((mask & BIT_MASK_TYPE) > 0) {
            contentValues.put(FIELD_TYPE, getType());
        }
        if ((mask & BIT_MASK_CREATE_TIME) > 0) {
            contentValues.put(FIELD_CREATE_TIME, getCreateTime());
        }

        return contentValues;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getPublishTime() {
        return  this.publishTime;
    }

    public float getCoverScore() {
        return this.coverScore;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return type;
    }

    public void setGroupId(int groupId) {
        // The bit is set whether or not the value changes. For example, setState(0) on a new
        // entity still puts state into ContentValues built with BIT_MASK_STATE.
        this.mBitMask |= BIT_MASK_GROUP_ID;
        this.groupId = groupId;
    }

    public void setCoverPath(String coverPath) {
        this.mBitMask |= BIT_MASK_COVER_PATH;
        this.coverPath = coverPath;
    }

    public void setPublishTime(long publishTime) {
        this.mBitMask |= BIT_MASK_PUBLISH_TIME;
        this.publishTime = publishTime;
    }

    public void setCoverScore(float coverScore) {
        this.mBitMask |= GroupInfo.BIT_MASK_COVER_SCORE;
        this.coverScore = coverScore;
    }

    public void setState(int state) {
        this.mBitMask |= GroupInfo.BIT_MASK_STATE;
        this.state = state;
    }

    public void setType(int type) {
        this.mBitMask |= GroupInfo.BIT_MASK_TYPE;
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.mBitMask |= GroupInfo.BIT_MASK_CREATE_TIME;
        this.createTime = createTime;
    }

    @Override
    public Integer getValueOfPrimaryKey() {
        // The primary key is the int group_id, boxed to Integer. It reads 0 until setGroupId or
        // convertFrom assigns it.
        return getGroupId();
    }
}
