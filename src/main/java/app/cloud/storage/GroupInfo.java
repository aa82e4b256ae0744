/*
 * Extends the bizgroup GroupInfo with a name column stored under mask bit 256; convertFrom and
 * getDatabaseContentValues run the superclass handling first and then add name.
 */
package app.cloud.storage;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;

public class GroupInfo extends com.soldelix.bizgroup.storage.GroupInfo {
    private String name;

    public void setName(String str) {
        this.mBitMask |= 256;
        this.name = str;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        // A DbConvertException from the superclass propagates as it is; only the read of name is
        // wrapped here.
        super.convertFrom(cursor);
        try {
            setName(cursor.getString(cursor.getColumnIndex("name")));
        } catch (Exception e) {
            throw new DbConvertException("convert failed. ", e);
        }
    }

    @Override
    public ContentValues getDatabaseContentValues(int i) {
        ContentValues databaseContentValues = super.getDatabaseContentValues(i);
        // For example, a mask containing 256 adds name on top of whatever columns the superclass
        // wrote for the same mask.
        if ((i & 256) > 0) {
            databaseContentValues.put("name", getName());
        }
        return databaseContentValues;
    }

    public String getName() {
        return this.name;
    }
}
