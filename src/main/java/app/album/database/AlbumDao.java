/*
 * Reads and deletes rows of the t_album table, keyed by its id column, through the helper held by
 * BaseDao. Each single-album lookup opens the readable database and fetches at most one row with
 * an "id = ?" selection. It then reads one column, closes the cursor and falls back to a default
 * when no row matches. getAllAlbums scans every row but fills only id and version, so callers
 * needing a name or scale must use the single-column lookups.
 */
package app.album.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import app.lib.data.db.store.base.BaseDao;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AlbumDao extends BaseDao<String, AlbumInfo> {
    @Override // BaseDao
    protected AlbumInfo createEntity() {
        return new AlbumInfo();
    }

    public AlbumDao(AlbumSqliteHelper albumSqliteHelper) {
        // Binds this DAO to t_album with id as the key column; the helper's null check can only
        // run after the super call.
        super("t_album", "id", albumSqliteHelper);
        Intrinsics.checkParameterIsNotNull(albumSqliteHelper, "helper");
    }

    /**
     * Returns 1.0 when no row has this id, which matches the scale column default in the schema.
     */
    public final float getAlbumScale(String str) {
        Intrinsics.checkParameterIsNotNull(str, "albumId");
        String[] strArr = {"scale"};
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        // Builds "id = ?" so the album id travels as a bound argument and is never spliced into
        // the SQL text; Locale.ENGLISH keeps the formatting independent of the device locale.
        String format = String.format(locale, "%s = ?", Arrays.copyOf(new String[]{"id"}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        // The limit of "1" stops after the first match; id is the primary key, so no more than one
        // row can match anyway.
        Cursor query = openHelper.getReadableDatabase().query(getTableName(), strArr, format, new String[]{str}, null, null, null, "1");
        float f2;
        try {
            f2 = 1.0f;
            if (query.moveToFirst()) {
                f2 = query.getFloat(query.getColumnIndex("scale"));
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
        }
        CloseableKt.closeFinally(query, null);
        return f2;
    }

    /**
     * Returns "" both when no row matches and when the stored name is NULL, so callers cannot tell
     * the two cases apart.
     */
    public final String getAlbumName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "albumId");
        String[] strArr = {"name"};
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.ENGLISH;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ENGLISH");
        String format = String.format(locale, "%s = ?", Arrays.copyOf(new String[]{"id"}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        Cursor query = openHelper.getReadableDatabase().query(getTableName(), strArr, format, new String[]{str}, null, null, null, "1");
        String str2;
        try {
            str2 = "";
            if (query.moveToFirst()) {
                String string = query.getString(query.getColumnIndex("name"));
                if (string != null) {
                    str2 = string;
                }
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
        }
        CloseableKt.closeFinally(query, null);
        return str2;
    }

    /**
     * Removes only the t_album row. AlbumDatabaseManager.deleteAlbums calls this inside its
     * transaction alongside the relation deletes; an id with no row deletes nothing and raises no
     * error.
     */
    public final void deleteAlbum(String str) {
        Intrinsics.checkParameterIsNotNull(str, "albumId");
        String[] strArr = {str};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        openHelper.getWritableDatabase().delete(getTableName(), "id = ?", strArr);
    }

    /**
     * An empty table yields an empty list. Only id and version are selected, so each AlbumInfo
     * keeps the default empty name and scale 1.0, and only bits 1 and 4 are set in its mask.
     */
    public final List<AlbumInfo> getAllAlbums() {
        String[] strArr = {"id", "version"};
        ArrayList arrayList = new ArrayList();
        SQLiteOpenHelper openHelper = getOpenHelper();
        Intrinsics.checkExpressionValueIsNotNull(openHelper, "openHelper");
        Cursor query = openHelper.getReadableDatabase().query(getTableName(), strArr, null, null, null, null, null);
        try {
            if (query.moveToFirst()) {
                do {
                    AlbumInfo albumInfo = new AlbumInfo();
                    String string = query.getString(query.getColumnIndex("id"));
                    // A NULL id would make this check throw, and the catch below then closes the
                    // cursor before rethrowing.
                    Intrinsics.checkExpressionValueIsNotNull(string, "it.getString(it.getColum\u2026ndex(AlbumInfo.FIELD_ID))");
                    albumInfo.setAlbumId(string);
                    albumInfo.setVersion(query.getInt(query.getColumnIndex("version")));
                    arrayList.add(albumInfo);
                } while (query.moveToNext());
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(query, th);
            throw th;
        }
        CloseableKt.closeFinally(query, null);
        return arrayList;
    }
}
