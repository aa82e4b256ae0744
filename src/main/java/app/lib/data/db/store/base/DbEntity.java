package app.lib.data.db.store.base;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One table row keyed by K. Setters OR a bit per column into mBitMask; the no-argument
 * getDatabaseContentValues writes the columns marked there.
 */
public abstract class DbEntity<K> {
    protected int mBitMask;

    public abstract K getValueOfPrimaryKey();

    public int getBitMask() {
        return mBitMask;
    }

    public abstract void convertFrom(Cursor cursor) throws DbConvertException;

    public abstract ContentValues getDatabaseContentValues(int bit);

    public ContentValues getDatabaseContentValues() {
        return getDatabaseContentValues(mBitMask);
    }
}
