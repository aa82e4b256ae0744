/*
 * Defines the schema of a per-user "gallery.db" SQLite file holding groups, cloud entries and the
 * relation rows that link them. The parent helper's own setup runs first in both onCreate and
 * onUpgrade; after it, this class either adds its three tables or only logs the version change.
 * The constructor chosen decides where the file lives: under the user directory for a given uid,
 * or at the context's default database location.
 */
package app.cloud.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.cache.user.DatabasePathContext;
import com.soldelix.bizgroup.storage.GroupDatabase;
import com.soldelix.tonot.common.utils.FileIoUtils;
import com.winom.olog.b_2;

public class ParentGroupDatabase extends GroupDatabase {

    private static String logTag = "ParentGroupDataBase";

    /**
     * Wraps the context so the database file is resolved inside the directory returned for this
     * uid, giving each user a separate gallery.db at schema version 1.
     */
    public ParentGroupDatabase(Context context, String uid) {
        // 传入的database_path
        super(new DatabasePathContext(context, FileIoUtils.getUserDirectory(context, uid)),
                "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        b_2.c(logTag, "onCreate");
        // The parent schema is created before the tables below, and IF NOT EXISTS keeps a repeated
        // table name from failing its statement.
        super.onCreate(db);
        final String createTGroup = "CREATE TABLE IF not exists t_group (group_id integer PRIMARY KEY, "
                + "name text, "
                + "cover_path text, "
                + "publish_time integer, "
                + "cover_score real DEFAULT 0, "
                + "state integer DEFAULT 0, "
                + "type integer DEFAULT 0, "
                + "create_time integer DEFAULT 0)";

        final String createTCloud = "CREATE TABLE IF NOT EXISTS t_cloud (id text PRIMARY KEY, "
                + "name text,"
                + "create_person text,"
                + "member integer)";

        // Each relation row pairs a numeric group_id with a text cloud_id under its own text key,
        // and no constraint ties these columns to t_group or t_cloud.
        final String createTCloudRelation = "CREATE TABLE IF NOT EXISTS t_cloud_relation (id text PRIMARY KEY, "
                + "group_id integer,"
                + "cloud_id text)";

        db.execSQL(createTGroup);
        db.execSQL(createTCloud);
        db.execSQL(createTCloudRelation);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the parent's upgrade logic runs here; no statement changes the three tables created
        // in onCreate.
        super.onUpgrade(db, oldVersion, newVersion);
        b_2.c(logTag, "onUpgrade old: " + oldVersion + " new: " + newVersion);

    }

    /**
     * Uses the plain context, so gallery.db resolves to the context's usual database location
     * instead of a user directory; version 1 matches the other constructor.
     */
    public ParentGroupDatabase(Context context) {
        super(context, "gallery.db", null, 1);
    }
}
