/*
 * Opens a per-user SQLite file and defines its schema of four tables: photos, face-to-group
 * relations, config, and invalid photo paths. onCreate runs on a fresh file, and every statement
 * uses IF NOT EXISTS, so running it again changes nothing. onUpgrade only hands off to the base
 * helper and logs.
 */
package com.soldelix.bizgroup.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.tonot.common.utils.FileIoUtils;
import com.winom.olog.b_2;
import app.cache.base.BaseDbHelper;
import app.cache.user.DatabasePathContext;

public class GroupDatabase extends BaseDbHelper {
    private static String TAG = "GroupDataBase";

    public GroupDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 在用户目录下打开 gallery.db
     */
    public GroupDatabase(Context context, String userId) {
        // Wrapping the context moves the file into the account's user directory, so each user id
        // gets its own database. The version is fixed at 1, and the null factory selects the
        // default cursor.
        super(new DatabasePathContext(context, FileIoUtils.getUserDirectory(context, userId)), "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        b_2.c(TAG, "onCreate");
        // t_photo rows are keyed by content md5. The column names match the FIELD_ constants that
        // PhotoInfo reads and writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_photo (md5 text PRIMARY KEY," +
                "path text," +
                "scale_md5 text," +
                "width integer," +
                "height integer," +
                "crop_width integer," +
                "crop_height integer," +
                "time integer," +
                "state integer DEFAULT 0," +
                "face_count integer," +
                "url text," +
                "url_time integer," +
                "size integer," +
                "type integer," +
                "duration integer," +
                "origin_url text," +
                "create_time integer DEFAULT 0," +
                "quality integer DEFAULT 0" +
                ")");

        // The UNIQUE triple allows one row per face index of a photo within a group. AUTOINCREMENT
        // keeps ids from being reused after deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_group_relation (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "md5 text," +
                "group_id integer," +
                "face_info blob," +
                "face_index integer DEFAULT 0," +
                "is_publish integer DEFAULT 0," +
                "st_group_id integer," +
                "face_quality real DEFAULT 0," +
                "cover_score real DEFAULT 0," +
                "face_area real DEFAULT 0," +
                "class_group_id integer," +
                "retain integer DEFAULT 0," +
                "create_time integer DEFAULT 0," +
                "face_attribute blob," +
                "feature blob," +
                "yaw real DEFAULT 0," +
                "pitch real DEFAULT 0," +
                "UNIQUE (md5,group_id,face_index)" +
                ")");

        db.execSQL("CREATE TABLE if not exists t_config (" +
                "key integer PRIMARY KEY, " +
                "value text" +
                ")");
        // WITHOUT ROWID stores rows ordered by the path key alone, and SQLite requires the
        // explicit PRIMARY KEY declared here for that.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_invalid_photo (" +
                "path text PRIMARY KEY" +
                ") without rowid");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        b_2.c(TAG, "onUpgrade");
    }
}
