/*
 * Reads and deletes rows of the t_album_relation table by album_id, using the open helper held by
 * BaseDao. Query results go through the base class's convertCursorToList, and createEntity
 * supplies the AlbumRelationInfo type the base class works with.
 */
package app.album.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.lib.data.db.store.base.BaseDao;

public final class AlbumRelationDao extends BaseDao<Long, AlbumRelationInfo> {
    public AlbumRelationDao(AlbumSqliteHelper albumSqliteHelper) {
        super("t_album_relation", "rowid", albumSqliteHelper);
    }

    public final void deleteByAlbumId(String albumId) {
        String[] whereArgs = {albumId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        // Removes every relation row of the album. The id is bound as a selection argument rather
        // than spliced into the SQL.
        openHelper.getWritableDatabase().delete(getTableName(), "album_id = ?", whereArgs);
    }

    public final List<AlbumRelationInfo> queryByAlbumId(String albumId) {
        // In SQLite, SELECT * leaves out the hidden rowid column, so it is named here as well for
        // convertFrom to read.
        String[] columns = {"*", "rowid"};
        Locale locale = Locale.ENGLISH;
        Object[] formatArgs = new Object[]{"album_id"};
        // Produces "album_id = ?". Locale.ENGLISH keeps the formatting the same whatever the
        // device locale is.
        String selection = String.format(locale, "%s = ?", Arrays.copyOf(formatArgs, formatArgs.length));
        String[] selectionArgs = {albumId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
        List<AlbumRelationInfo> infos = convertCursorToList(readableDatabase.query(getTableName(), columns, selection, selectionArgs, null, null, "position ASC"));
        // A null or empty result becomes a fresh empty list, so callers never get null back.
        if (infos == null || infos.isEmpty()) {
            return new ArrayList<>();
        }
        return infos;
    }

    @Override
    protected AlbumRelationInfo createEntity() {
        return new AlbumRelationInfo();
    }
}
