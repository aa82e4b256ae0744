/*
 * Maps one t_photo_thumb row to an md5 key and a thumbnail blob for BaseDao. Each setter records a
 * bit in the inherited mBitMask. getDatabaseContentValues writes only the columns whose bits
 * appear in the mask passed to it. Equality and hashing use md5 alone, so two records with the
 * same hash are equal even with different blobs.
 */
package app.thumb.cache;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import java.util.Objects;

public class ThumbRecord extends DbEntity<String> {
    private String md5;
    private byte[] thumb;

    @Override
    public String getValueOfPrimaryKey() {
        return getMd5();
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            setMd5(cursor.getString(cursor.getColumnIndex("md5")));
            setThumb(cursor.getBlob(cursor.getColumnIndex("thumb")));
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ThumbRecord.class != o.getClass()) return false;
        ThumbRecord that = (ThumbRecord) o;
        return Objects.equals(md5, that.md5);
    }

    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues values = new ContentValues();

        if ((mask & BIT_MASK_MD5_CODE) > 0) {
            values.put("md5", getMd5());
        }
        if ((mask & BIT_MASK_THUMB) > 0) {
            values.put("thumb", getThumb());
        }

        return values;
    }

    public String getMd5() {
        return md5;
    }

    public byte[] getThumb() {
        return thumb;
    }

    @Override
    public int hashCode() {
        return Objects.hash(md5);
    }

    public void setMd5(String md5) {
        mBitMask |= BIT_MASK_MD5_CODE;
        this.md5 = md5;
    }

    public void setThumb(byte[] thumb) {
        mBitMask |= BIT_MASK_THUMB;
        this.thumb = thumb;
    }

    private final static int BIT_MASK_MD5_CODE = 1;
    /**
     * Value 4; bit 1 is not used by this class.
     */
    private final static int BIT_MASK_THUMB = 1 << 2;
}
