/*
 * Opens user.db at schema version 15 and keeps its tables for entities, relations, user config,
 * download tasks and publish tasks. The path constructor routes the file into a per-user directory
 * through DatabasePathContext, while the context-only constructor uses the default location.
 * onCreate and onUpgrade both end in addTaskColumns, so new and upgraded databases reach the same
 * publish-task columns.
 */
package app.cache.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.tonot.common.utils.FileIoUtils;

import app.cache.base.BaseDbHelper;

public class UserDatabase extends BaseDbHelper {

    public UserDatabase(Context context, String path) {
        // The directory comes from FileIoUtils.getUserDirectory with path, and DatabasePathContext
        // opens user.db inside it.
        super(new DatabasePathContext(context, FileIoUtils.getUserDirectory(context, path))
                , "user.db", null, 15);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        com.winom.olog.b.c("UserDatabase", "onCreate");
        // Builds the full version-15 schema, so every new column or table must be added here as
        // well as in onUpgrade.
        db.execSQL("CREATE TABLE if not exists entities (uid text PRIMARY KEY, nickname text, avatarUrl text, type integer, birthdate integer, fanscount integer, updatetime integer, isbanned integer, unpublish integer,wait_audit_count integer,wait_publish_count integer)");
        // userconfig is the key-value table read and written by UserConfigDao.
        db.execSQL("CREATE TABLE if not exists userconfig (key integer PRIMARY KEY, value text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS entityrelation (id text PRIMARY KEY, entitya text, entityb text, relation_type integer, param_long1 integer, param_long2 integer, param_long3 integer)");
        db.execSQL("CREATE TABLE IF not exists downloadtasks (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer, state integer, progress integer, size integer, create_date integer,download_resource text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_publish (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer,class_id text,child_id text,remark text,create_date integer,retry_count integer,publish_from integer,memory_id text,error_type integer,publish_resource text,smart_id text,state integer,publish_to integer,publish_title text)");
        // t_publish is created without the version-15 columns, which addTaskColumns then adds just
        // as an upgrade would.
        addTaskColumns(db);
    }

    /** Version 15: the columns of the class, activity and home publish tasks. */
    private void addTaskColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE t_publish ADD COLUMN category integer");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN title text");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN description text");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN class_ids text");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN content text");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN use_type integer");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN relation_ids text");
        db.execSQL("ALTER TABLE t_publish ADD COLUMN use_quanyi integer");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base helper's upgrade runs before the steps below.
        super.onUpgrade(db, oldVersion, newVersion);
        com.winom.olog.b.b("UserDatabase", "oldversion:%d, newVersion:%d", oldVersion, newVersion);

        // Steps run in order and each applies to every older version. From version 7 the table is
        // created, then smart_id, publish_to, the two entity counts and publish_title are added,
        // the download table is reset, and the version-15 columns are added.
        if(oldVersion < 8) {
            db.execSQL("CREATE TABLE IF NOT EXISTS t_publish (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer,class_id text,child_id text,remark text,create_date integer,retry_count integer,publish_from integer,memory_id text,error_type integer,publish_resource text,state integer)");
        }
        if(oldVersion < 9) {
            db.execSQL("ALTER TABLE t_publish ADD COLUMN smart_id text");
        }
        if(oldVersion < 10) {
            db.execSQL("ALTER TABLE t_publish ADD COLUMN publish_to integer");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE entities ADD COLUMN wait_audit_count integer");
            db.execSQL("ALTER TABLE entities ADD COLUMN wait_publish_count integer");
        }
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE t_publish ADD COLUMN publish_title text");
        }
        if (oldVersion < 14) {
            // Dropping and recreating downloadtasks discards its stored rows, while memories and
            // memoryrelation are removed outright.
            db.execSQL("DROP TABLE downloadtasks");
            db.execSQL("CREATE TABLE IF not exists downloadtasks (id INTEGER PRIMARY KEY AUTOINCREMENT, type integer, state integer, progress integer, size integer, create_date integer,download_resource text)");
            db.execSQL("DROP TABLE memories");
            db.execSQL("DROP TABLE memoryrelation");
        }
        // Adding a column that already exists fails in SQLite, so these columns are added only
        // when crossing into version 15.
        if (oldVersion < 15 && newVersion >= 15) {
            addTaskColumns(db);
        }
    }

    /**
     * Keeps user.db in the default database folder rather than a per-user directory.
     */
    public UserDatabase(Context context) {
        super(context, "user.db", null, 15);
    }
}
