/*
 * Maps one row with a single path column, which is also the primary key. Setting the path marks
 * bit 0x1, and getDatabaseContentValues writes path only when 0x1 is in the field set it receives.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

/**
 * 无效图片表
 */

public class InvalidPhotoInfo extends DbEntity<String> {
    private String path;

    public InvalidPhotoInfo() {
    }

    /**
     * Assigns the path directly but still marks bit 0x1, just as setPath does, so an object built
     * this way has its path bit set.
     */
    public InvalidPhotoInfo(String info) {
        this.path = info;
        mBitMask |= 0x1;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        mBitMask |= 0x1;
        this.path = path;
    }

    @Override
    public String getValueOfPrimaryKey() {
        return path;
    }

    @Override
    public ContentValues getDatabaseContentValues(int fieldSet) {
        ContentValues values = new ContentValues();
        if ((fieldSet & 0x1) > 0) {//path
            values.put("path", getPath());
        }
        return values;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            setPath(cursor.getString(cursor.getColumnIndex("path")));
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }
}
