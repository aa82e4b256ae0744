/*
 * Reads and writes thumbnail blobs keyed by MD5 in the t_photo_thumb table. Generic storage comes
 * from BaseDao, and loadThumb fetches a single blob directly.
 */
package app.thumb.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.lib.data.db.store.base.BaseDao;

import java.util.Locale;

public class ThumbCache extends BaseDao<String, ThumbRecord> {
    public ThumbCache(SQLiteOpenHelper sqLiteOpenHelper) {
        // Table and key column names must match the schema created in ThumbDatabaseHelper.
        super("t_photo_thumb", "md5", sqLiteOpenHelper);
    }

    @Override
    protected ThumbRecord createEntry() {
        return new ThumbRecord();
    }

    /**
     * Returns the thumb blob of the first matching row, or null when no row has this md5.
     * Try-with-resources closes the cursor on both paths.
     */
    public byte[] loadThumb(String md5) {
        String[] queryColumn = new String[]{"thumb"};
        String selection = String.format(Locale.ENGLISH, "%s=?", "md5");
        String[] selectionArgs = new String[]{md5};

        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String tableName = getTableName();

        try (Cursor cursor = readableDatabase.query(tableName, queryColumn, selection, selectionArgs, null, null,
                null)) {
            if (cursor.moveToFirst()) {
                return cursor.getBlob(cursor.getColumnIndex("thumb"));
            }
        }

        return null;
    }
}
