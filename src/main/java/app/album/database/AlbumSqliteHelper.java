/*
 * Opens "album.db" at schema version 1 through an AlbumDatabaseContext, so the file sits in a
 * directory derived from the account uid, the extra key and the flag. onCreate builds the five
 * album tables and their indexes for a new database, and onUpgrade defers to BaseDbHelper. Each
 * DAO in this package takes this helper and runs its SQL through it.
 */
package app.album.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.cache.base.BaseDbHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumSqliteHelper extends BaseDbHelper {
    static {
        new ConstructorTag(null);
    }

    public AlbumSqliteHelper(Context context, String str, String str2, boolean z) {
        // The wrapping context has to be built inside the super call, so its own checks on ctx and
        // uid run before the checks below.
        super(new AlbumDatabaseContext(context, str, str2, z), "album.db", (SQLiteDatabase.CursorFactory) null, 1);
        Intrinsics.checkParameterIsNotNull(context, "ctx");
        Intrinsics.checkParameterIsNotNull(str, "uid");
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkParameterIsNotNull(sQLiteDatabase, "db");
        com.winom.olog.b_2.c("AlbumDataBase", "onCreate");
        // t_album and t_album_order are WITHOUT ROWID tables stored by their text primary key.
        // Their defaults (scale 1, state 2) match the initial values in AlbumInfo and
        // AlbumOrderInfo.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_album (id text PRIMARY KEY, name text, version integer default 0, scale real default 1) without rowid");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_album_order (order_id text PRIMARY KEY, user_name text, state integer default 2) without rowid");
        // t_album_relation has no key or unique constraint, so it accepts duplicate rows.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_album_relation (album_id text, sheet_id text, name text, type integer, position integer)");
        // The UNIQUE column sets make SQLite reject a second page or element row with the same
        // identifying columns, unless the insert names another conflict resolution.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_page_relation (order_id text, user_id text, album_id text, sheet_id text, page_id text, position integer, album_index integer, name text, theme text, width real, height real, tag integer DEFAULT 0, type integer DEFAULT 0, last_modified_time integer, last_modified_user text, state integer DEFAULT 0, version integer, diff text, UNIQUE (user_id, album_id,sheet_id, page_id, order_id))");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_element_relation (order_id text, user_id text, album_id text, sheet_id text, page_id text, element_id text, child_element_id text, position integer, type integer, width integer, height integer, md5 text, path text, hint text, format text, edited integer DEFAULT 0, local_width integer, local_height integer, UNIQUE (order_id, user_id, album_id,sheet_id, page_id, element_id, child_element_id))");
        // Unlike the tables, the indexes are created without IF NOT EXISTS, which holds because
        // onCreate runs on a new database where none exist yet.
        sQLiteDatabase.execSQL("CREATE INDEX index1 on t_album_relation (album_id, sheet_id)");
        sQLiteDatabase.execSQL("CREATE INDEX index2 on t_page_relation (order_id, user_id, album_id, sheet_id)");
        sQLiteDatabase.execSQL("CREATE INDEX index3 on t_page_relation (order_id, user_id, album_id)");
        sQLiteDatabase.execSQL("CREATE INDEX index4 on t_page_relation (theme)");
        sQLiteDatabase.execSQL("CREATE INDEX index5 on t_page_relation (tag)");
        sQLiteDatabase.execSQL("CREATE INDEX index6 on t_page_relation (theme, position)");
        sQLiteDatabase.execSQL("CREATE INDEX index7 on t_page_relation (album_id)");
        sQLiteDatabase.execSQL("CREATE INDEX index8 on t_page_relation (theme, tag)");
        sQLiteDatabase.execSQL("CREATE INDEX index9 on t_page_relation (order_id)");
        sQLiteDatabase.execSQL("CREATE INDEX index10 on t_element_relation (album_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i2, int i3) {
        // BaseDbHelper's upgrade handling runs first, with the same old and new versions.
        super.onUpgrade(sQLiteDatabase, i2, i3);
        com.winom.olog.b_2.c("AlbumDataBase", "onUpgrade old: " + i2 + " new: " + i3);
    }

    public static final class ConstructorTag {
        private ConstructorTag() {
        }

        public ConstructorTag(DefaultConstructorMarker marker) {
            this();
        }
    }
}
