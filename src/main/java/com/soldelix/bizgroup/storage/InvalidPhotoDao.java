/*
 * Gives access to the t_invalid_photo table, keyed by its path column, with BaseDao handling the
 * generic work and newEntity supplying empty InvalidPhotoInfo rows. getInvalidPaths collects every
 * stored path into a set.
 */
package com.soldelix.bizgroup.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.lib.data.db.store.base.BaseDao;

import java.util.HashSet;
import java.util.Set;

/**
 * 无效图片dao
 */

public class InvalidPhotoDao extends BaseDao<String, InvalidPhotoInfo> {

    public InvalidPhotoDao(SQLiteOpenHelper openHelper) {
        super("t_invalid_photo", "path", openHelper);
    }

    @Override
    protected InvalidPhotoInfo newEntity() {
        return new InvalidPhotoInfo();
    }

    /**
     * Queries only the path column of every row and returns the distinct non-empty values. An
     * empty table gives an empty set, and try-with-resources closes the cursor even if reading
     * fails.
     */
    public Set<String> getInvalidPaths() {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        Set<String> pathSet = new HashSet<>();
        try (Cursor cursor = db.query(getTableName(), new String[]{"path"}, null, null, null, null, null)) {
            // moveToFirst returns false for an empty result, so the do-while body then never runs.
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    if (!TextUtils.isEmpty(path)) {
                        pathSet.add(path);
                    }
                } while (cursor.moveToNext());
            }
        }
        return pathSet;
    }
}
