/*
 * Reads and writes page rows in the SQLite table t_page_relation, addressed by rowid, by the five
 * keys order_id, user_id, album_id, sheet_id and page_id, by theme, or through joins with
 * t_album_relation and t_album_order. Most write paths set state to 1 and store the new diff, a
 * timestamp and the current account nickname; resetStates sets state back to 0. Read paths filter
 * on state 1 to find those rows. Theme-based writes first collect the rowids of rows with that
 * theme and a tag above 0, then update each one by rowid inside a transaction, and report the
 * collected rowids through notifyRowsChanged.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldelix.tonot.common.core.AccountStorage;
import com.soldelix.tonot.common.core.DataCenter;
import com.winom.olog.b_2;

import app.cache.common.AccountInfo;

import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbConvertException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

/**
 * Uses rowid as the key column, so every lookup and update here targets rows by their SQLite rowid
 * rather than by any declared primary key.
 */
public final class PageRelationDao extends BaseDao<Long, PageInfo> {
    /**
     * Tag passed with conversion errors in findActive; set once in the constructor and never
     * changed.
     */
    private final String logTag;

    /**
     * Binds this DAO to the t_page_relation table and its rowid key, on the given helper's
     * database.
     */
    public PageRelationDao(AlbumSqliteHelper helper) {
        super("t_page_relation", "rowid", helper);
        logTag = "PageRelationDao";
    }

    /**
     * Returns the row with this rowid, or null if no row has it; the query is limited to one row.
     */
    public final PageInfo findByRowId(long id) {
        String[] col = new String[]{"*", "rowid"};
        Locale locale = Locale.ENGLISH;
        // Locale.ENGLISH keeps the %d output in ASCII digits, so id 42 becomes the literal clause
        // "rowid=42".
        String where = String.format(locale, "%s=%d", Arrays.copyOf(new Object[]{"rowid", Long.valueOf(id)}, 2));
        SQLiteOpenHelper openHelper = getOpenHelper();
        // "rowid" is asked for next to "*" because a plain "*" does not include SQLite's implicit
        // rowid column.
        List<PageInfo> list = cursorToEntities(openHelper.getReadableDatabase().query(getTableName(), col, where, null, null, null, null, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes each page's diff to its own row, sets state 1, and stamps every row with the same
     * time and nickname. The list must hold PageInfo objects with valid rowids; an unknown rowid
     * just updates nothing.
     */
    public final void updateAll(List<PageInfo> list) {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        Set<Long> hashSet = new HashSet<>();
        values.put("state", Integer.valueOf(1));
        // The time is read once before the loop, so all rows in one call share the same
        // last_modified_time.
        values.put("last_modified_time", Long.valueOf(System.currentTimeMillis()));
        AccountStorage accountStorage = DataCenter.getAccountStorage();
        AccountInfo account = accountStorage != null ? accountStorage.getAccount() : null;
        // Stores null as last_modified_user when there is no account storage or no account.
        values.put("last_modified_user", account != null ? account.getNickname() : null);
        Locale locale = Locale.ENGLISH;
        // With no arguments to format, this is just the literal "rowid = ?"; the rowid is bound
        // per row below.
        String query = String.format(locale, "rowid = ?", Arrays.copyOf(new Object[0], 0));
        // All updates commit together or not at all: an exception in the loop skips
        // setTransactionSuccessful, endTransaction rolls back, and the notify call after it is
        // never reached.
        db.beginTransaction();
        try {
            for (PageInfo info : list) {
                long rowId = info.getRowId();
                hashSet.add(Long.valueOf(rowId));
                // The single ContentValues is reused, so only diff changes between rows; state,
                // time and user stay as set above.
                values.put("diff", info.getDiff());
                db.update(getTableName(), values, query, new String[]{String.valueOf(rowId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The set collapses duplicates, so a page listed twice is reported once; with an empty
        // list the set is empty.
        notifyRowsChanged(2, hashSet, -1);
    }

    /**
     * Updates one row by the rowid of info: new diff, state 1, current time and nickname. No
     * transaction is opened because there is only a single statement.
     */
    public final void updateById(PageInfo info) {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("diff", info.getDiff());
        values.put("state", Integer.valueOf(1));
        values.put("last_modified_time", Long.valueOf(System.currentTimeMillis()));
        AccountStorage accountStorage = DataCenter.getAccountStorage();
        AccountInfo account = accountStorage != null ? accountStorage.getAccount() : null;
        values.put("last_modified_user", account != null ? account.getNickname() : null);
        Locale locale = Locale.ENGLISH;
        String whereClause = String.format(locale, "rowid = ?", Arrays.copyOf(new Object[0], 0));
        String[] whereArgs = new String[]{String.valueOf(info.getRowId())};
        // If no row has this rowid, nothing changes, yet the notify below still reports the rowid.
        db.update(getTableName(), values, whereClause, whereArgs);
        notifyRowChanged(2, Long.valueOf(info.getRowId()), -1);
    }

    /**
     * Copies the diff of info onto every row whose theme equals the theme argument and whose tag
     * is above 0. The theme stored in info is not used for matching.
     */
    public final void updateByTheme(String theme, PageInfo info) {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Locale locale = Locale.ENGLISH;
        // Builds "SELECT rowid as rowid FROM t_page_relation WHERE theme = ? AND tag > ? "; the
        // alias makes the column readable by the name "rowid".
        String sql = String.format(locale, "SELECT %s as %s FROM %s WHERE %s = ? AND %s > ? ", Arrays.copyOf(new Object[]{"rowid", "rowid", "t_page_relation", "theme", "tag"}, 5));
        // The tag bound is passed as the string "0", giving the condition tag > 0.
        String[] selectionArgs = new String[]{theme, "0"};
        Set<Long> rowIds = new HashSet<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    rowIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("rowid"))));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            // closeFinally closes the cursor, and a close failure is added to a pending error
            // instead of hiding it. All rowids are read before the cursor closes and before any
            // update starts.
            CloseableKt.closeFinally(cursor, error);
        }
        // The same values, with state 1, go to every collected row.
        ContentValues values = new ContentValues();
        values.put("diff", info.getDiff());
        values.put("last_modified_time", Long.valueOf(System.currentTimeMillis()));
        AccountStorage accountStorage = DataCenter.getAccountStorage();
        AccountInfo account = accountStorage != null ? accountStorage.getAccount() : null;
        values.put("last_modified_user", account != null ? account.getNickname() : null);
        values.put("state", Integer.valueOf(1));
        locale = Locale.ENGLISH;
        String whereClause = String.format(locale, "rowid = ?", Arrays.copyOf(new Object[0], 0));
        // The updates run in one transaction; when no row matched, the loop is skipped and an
        // empty transaction commits.
        db.beginTransaction();
        try {
            for (Long rowId : rowIds) {
                String[] whereArgs = new String[]{String.valueOf(rowId.longValue())};
                db.update(getTableName(), values, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reports exactly the rowids found by the select, whether or not update changed their
        // contents.
        notifyRowsChanged(2, rowIds, -1);
    }

    /**
     * Does what updateByTheme does, once per page, using each page's own theme and diff, and
     * reports the union of all touched rowids at the end. Each theme gets its own transaction, so
     * a failure on a later page leaves earlier themes already committed.
     */
    public final void updateDiffs(List<PageInfo> list) {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Locale locale = Locale.ENGLISH;
        String sql = String.format(locale, "SELECT %s as %s FROM %s WHERE %s = ? AND %s > ? ", Arrays.copyOf(new Object[]{"rowid", "rowid", "t_page_relation", "theme", "tag"}, 5));
        Set<Long> changedRowIds = new HashSet<>();
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(1));
        values.put("last_modified_time", Long.valueOf(System.currentTimeMillis()));
        AccountStorage accountStorage = DataCenter.getAccountStorage();
        AccountInfo account = accountStorage != null ? accountStorage.getAccount() : null;
        values.put("last_modified_user", account != null ? account.getNickname() : null);
        locale = Locale.ENGLISH;
        String query = String.format(locale, "rowid = ?", Arrays.copyOf(new Object[0], 0));
        // If two pages share a theme, the later one's diff overwrites the earlier one, since both
        // select the same rows.
        for (PageInfo pageInfo : list) {
            String[] selectionArgs = new String[]{pageInfo.getTheme(), "0"};
            Set<Long> rowIds = new HashSet<>();
            // The select is repeated per page; the SQL string is built once above and only the
            // bound theme changes.
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Throwable error = null;
            try {
                if (cursor.moveToFirst()) {
                    do {
                        rowIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("rowid"))));
                    } while (cursor.moveToNext());
                }
            } catch (Throwable t) {
                error = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(cursor, error);
            }
            // values is shared across iterations, so diff is replaced each time while state, time
            // and user stay the same for the whole call.
            values.put("diff", pageInfo.getDiff());
            // changedRowIds gathers rowids from every theme; a rowid matched by several pages
            // appears once.
            changedRowIds.addAll(rowIds);
            db.beginTransaction();
            try {
                for (Long longValue : rowIds) {
                    String[] args = new String[]{String.valueOf(longValue.longValue())};
                    db.update(getTableName(), values, query, args);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        notifyRowsChanged(2, changedRowIds, -1);
    }

    /**
     * Looks up one page by all five keys; returns null when nothing matches.
     */
    public final PageInfo findOne(String orderId, String userId, String albumId, String sheetId, String pageId) {
        Locale locale = Locale.ENGLISH;
        String format = String.format(locale, "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?", Arrays.copyOf(new Object[]{"order_id", "user_id", "album_id", "sheet_id", "page_id"}, 5));
        // queryEntities is checked for null as well as empty, and only the first of the rows
        // matching all five keys is returned.
        // rowid is asked for by name next to "*", as PageInfo.convertFrom reads it.
        List<PageInfo> list = cursorToEntities(getOpenHelper().getReadableDatabase().query(getTableName(), new String[]{"*", "rowid"},
                format, new String[]{orderId, userId, albumId, sheetId, pageId}, null, null, null));
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Returns only the rowid of the first row matching the five keys, or null if none; the query
     * asks for a single column and is limited to one row.
     */
    public final Long findRowId(String orderId, String userId, String albumId, String sheetId, String pageId) {
        String[] columns = new String[]{"rowid"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?", Arrays.copyOf(new Object[]{"order_id", "user_id", "album_id", "sheet_id", "page_id"}, 5));
        String[] selectionArgs = new String[]{orderId, userId, albumId, sheetId, pageId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null, "1");
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return Long.valueOf(cursor.getLong(cursor.getColumnIndex("rowid")));
            }
            return null;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Returns the single page row for an order that joins an album relation with the same album_id
     * and sheet_id, or null. It requires a.position = 0 and b.type = 1.
     */
    public final PageInfo findByOrderId(String orderId) {
        Locale locale = Locale.ENGLISH;
        // GROUP BY a.order_id collapses the join to one row per order; since order_id is also
        // bound to one value, at most one row comes back.
        String sql = String.format(locale, "SELECT a.*,a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = %d AND b.%s = %d AND a.%s = ? GROUP BY a.%s", Arrays.copyOf(new Object[]{"rowid", "t_page_relation", "t_album_relation", "album_id", "album_id", "sheet_id", "sheet_id", "position", Integer.valueOf(0), "type", Integer.valueOf(1), "order_id", "order_id"}, 13));
        List<PageInfo> list = getRawQueryEntities(sql, new String[]{orderId});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns pages with a tag above 0, ordered by position. Because of GROUP BY theme, SQLite
     * keeps one row per theme, so the result has one page per tagged theme.
     */
    public final List<PageInfo> findTagged() {
        String[] col = new String[]{"*", "rowid"};
        String where = "tag > ?";
        String[] selectArgs = new String[]{"0"};
        SQLiteOpenHelper openHelper = getOpenHelper();
        List<PageInfo> list = cursorToEntities(openHelper.getReadableDatabase().query(getTableName(), col, where, selectArgs, "theme", null, "position ASC"));
        return list;
    }

    /**
     * Returns every row with state 1, converting each row with PageInfo.convertFrom.
     */
    public final List<PageInfo> findActive() {
        // rowid is listed before "*" here; convertFrom reads it from this cursor as from the
        // others.
        String[] columns = new String[]{"rowid", "*"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s=?", Arrays.copyOf(new Object[]{"state"}, 1));
        String[] selectionArgs = new String[]{String.valueOf(1)};
        List<PageInfo> entities = new ArrayList<>();
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                // Convert, add, then advance; the loop breaks once moveToNext reports no more
                // rows.
                while (true) {
                    PageInfo entity = new PageInfo();
                    try {
                        entity.convertFrom(cursor);
                        entities.add(entity);
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    } catch (DbConvertException e) {
                        b_2.a(this.logTag, "convert error", e);
                        // One row that fails to convert discards the whole result: an empty list
                        // is returned, not the rows read so far.
                        return CollectionsKt.emptyList();
                    }
                }
            }
            return entities;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Like findJoinedEntities, but keeps only orders whose t_album_order row has the given state.
     */
    public final List<PageInfo> findByState(int state) {
        Locale locale = Locale.ENGLISH;
        // The state int is put into the SQL text with %d instead of a bound argument, so
        // getRawQueryEntities gets null arguments; state 2 gives "c.state = 2".
        String format = String.format(locale, "SELECT a.*,a.%s FROM %s a INNER JOIN %s b INNER JOIN %s c WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = c.%s AND a.%s = %d AND b.%s = %d AND c.%s = %d GROUP BY a.%s", Arrays.copyOf(new Object[]{"rowid", "t_page_relation", "t_album_relation", "t_album_order", "album_id", "album_id", "sheet_id", "sheet_id", "order_id", "order_id", "position", Integer.valueOf(0), "type", Integer.valueOf(1), "state", Integer.valueOf(state), "order_id"}, 17));
        List<PageInfo> entities = getRawQueryEntities(format, null);
        return entities;
    }

    /**
     * Returns one page row per order, taken from rows at position 0 that join a t_album_relation
     * row of type 1 on album_id and sheet_id.
     */
    public final List<PageInfo> findJoinedEntities() {
        Locale locale = Locale.ENGLISH;
        String sql = String.format(locale, "SELECT a.*,a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = %d AND b.%s = %d GROUP BY a.%s", Arrays.copyOf(new Object[]{"rowid", "t_page_relation", "t_album_relation", "album_id", "album_id", "sheet_id", "sheet_id", "position", Integer.valueOf(0), "type", Integer.valueOf(1), "order_id"}, 12));
        List<PageInfo> entities = getRawQueryEntities(sql, null);
        return entities;
    }

    /**
     * Counts the rows whose state is 1; returns 0 if the cursor has no row.
     */
    public final int countByState() {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Locale locale = Locale.ENGLISH;
        String format = String.format(locale, "SELECT count(*) as CTN FROM %s WHERE %s =?", Arrays.copyOf(new Object[]{"t_page_relation", "state"}, 2));
        Cursor cursor = db.rawQuery(format, new String[]{String.valueOf(1)});
        Throwable error = null;
        try {
            int count = 0;
            // count(*) yields a single row, so the loop runs once and the last value read is the
            // count.
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndex("CTN"));
                } while (cursor.moveToNext());
            }
            return count;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Counts distinct order_id values over the whole table; rows with a null order_id are not
     * counted by COUNT(DISTINCT).
     */
    public final int countOrders() {
        String[] col = new String[]{"COUNT(DISTINCT(order_id)) AS CTN"};
        SQLiteOpenHelper openHelper = getOpenHelper();
        // COUNT returns one row even on an empty table, giving 0 there; the 0 below covers a
        // cursor with no row.
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), col, null, null, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("CTN"));
            }
            return 0;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * True when the table has at least one row; limit "1" stops the scan at the first row.
     */
    public final boolean hasRows() {
        String[] col = new String[]{"rowid"};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), col, null, null, null, null, null, "1");
        Throwable error = null;
        try {
            return cursor.moveToFirst();
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Counts rows matching album_id, user_id and order_id together; a null argument matches
     * nothing through "=".
     */
    public final int countInAlbum(String albumId, String userId, String orderId) {
        String[] col = new String[]{"COUNT(1) AS CTN"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s=? and %s=? and %s= ?", Arrays.copyOf(new Object[]{"album_id", "user_id", "order_id"}, 3));
        String[] selectionArgs = new String[]{albumId, userId, orderId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), col, selection, selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("CTN"));
            }
            return 0;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Counts rows of one theme at one position; position is bound as its string form, such as "3".
     */
    public final int countAtPosition(String theme, int position) {
        String[] col = new String[]{"COUNT(1) AS CTN"};
        String[] selectionArgs = new String[]{theme, String.valueOf(position)};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), col, "theme = ? AND position = ?", selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("CTN"));
            }
            return 0;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Deletes every row of the album through the writable database; the number of deleted rows is
     * not returned.
     */
    public final void deleteByAlbum(String albumId) {
        String[] whereArgs = new String[]{albumId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        openHelper.getWritableDatabase().delete(getTableName(), "album_id = ?", whereArgs);
    }

    /**
     * Returns the pages of one sheet, matched on four of the five keys (no page_id), sorted by
     * position ascending.
     */
    public final List<PageInfo> findByKeys(String orderId, String userId, String albumId, String sheetId) {
        String[] columns = new String[]{"rowid", "*"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s = ? AND %s = ? AND %s = ? AND %s = ?", Arrays.copyOf(new Object[]{"order_id", "user_id", "album_id", "sheet_id"}, 4));
        String[] selectionArgs = new String[]{orderId, userId, albumId, sheetId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        List<PageInfo> list = cursorToEntities(openHelper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, "position ASC"));
        return list;
    }

    /**
     * Returns all rows of a theme, sorted by position, with any number of rows per position.
     */
    public final List<PageInfo> findByTheme(String theme) {
        String[] columns = new String[]{"*", "rowid"};
        String selection = "theme = ?";
        String[] selectionArgs = new String[]{theme};
        SQLiteOpenHelper openHelper = getOpenHelper();
        List<PageInfo> list = cursorToEntities(openHelper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, "position ASC"));
        return list;
    }

    /**
     * Sets state 0 on the rowids of the given pages and returns how many distinct rowids were
     * targeted, not how many rows update changed.
     */
    public final int resetStates(List<PageInfo> list) {
        Set<Long> rowIds = new HashSet<>();
        for (PageInfo info : list) {
            rowIds.add(Long.valueOf(info.getRowId()));
        }
        Locale locale = Locale.ENGLISH;
        String whereClause = String.format(locale, "%s=?", Arrays.copyOf(new Object[]{"rowid"}, 1));
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(0));
        values.put("last_modified_time", Long.valueOf(System.currentTimeMillis()));
        AccountStorage accountStorage = DataCenter.getAccountStorage();
        AccountInfo account = accountStorage != null ? accountStorage.getAccount() : null;
        String nickname = account != null ? account.getNickname() : null;
        // Unlike the update methods, a missing nickname is stored as an empty string, not null.
        if (nickname == null) {
            nickname = "";
        }
        values.put("last_modified_user", nickname);
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long longValue : rowIds) {
                db.update(getTableName(), values, whereClause, new String[]{String.valueOf(longValue.longValue())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reports the rowids after the transaction; this call passes 1 as the last argument, where
        // the update methods pass -1.
        notifyRowsChanged(2, rowIds, 1);
        return rowIds.size();
    }

    /**
     * Like findByTheme, but GROUP BY position keeps one row per position, so duplicate positions
     * of a theme show up once.
     */
    public final List<PageInfo> findByThemeOrdered(String theme) {
        String[] columns = new String[]{"*", "rowid"};
        String selection = "theme = ?";
        String[] selectionArgs = new String[]{theme};
        SQLiteOpenHelper openHelper = getOpenHelper();
        List<PageInfo> list = cursorToEntities(openHelper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, "position", null, "position ASC"));
        return list;
    }

    /**
     * Returns each distinct theme once, in the order SQLite yields them; a null theme is added as
     * null.
     */
    public final List<String> findThemes() {
        String[] columns = new String[]{"DISTINCT(theme) as theme"};
        List<String> themes = new ArrayList<>();
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), columns, null, null, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    themes.add(cursor.getString(cursor.getColumnIndex("theme")));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
        return themes;
    }

    /**
     * Maps each order_id that has a row with state 1 to true. Because the query keeps only state 1
     * rows, every value is true and other orders are absent; repeated order_ids are stored once.
     */
    public final HashMap<String, Boolean> mapOrderStates() {
        String[] cols = new String[]{"state", "order_id"};
        HashMap<String, Boolean> flags = new HashMap<>();
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s=?", Arrays.copyOf(new Object[]{"state"}, 1));
        String[] selectionArgs = new String[]{String.valueOf(1)};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), cols, selection, selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    flags.put(cursor.getString(cursor.getColumnIndex("order_id")), Boolean.valueOf(cursor.getInt(cursor.getColumnIndex("state")) == 1));
                } while (cursor.moveToNext());
            }
            return flags;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Reads only the first row of the order: true if its state is 1, false if it is not or the
     * order has no rows.
     */
    public final boolean isOrderModified(String orderId) {
        String[] cols = new String[]{"state"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s=?", Arrays.copyOf(new Object[]{"order_id"}, 1));
        String[] selectionArgs = new String[]{orderId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), cols, selection, selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("state")) == 1;
            }
            return false;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Returns the order_id and whether state is 1 for one rowid, or null when no row has that
     * rowid.
     */
    public final Pair<String, Boolean> findOrderState(long rowId) {
        String[] cols = new String[]{"state", "order_id"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s=?", Arrays.copyOf(new Object[]{"rowid"}, 1));
        String[] selectionArgs = new String[]{String.valueOf(rowId)};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), cols, selection, selectionArgs, null, null, null);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                boolean modified = cursor.getInt(cursor.getColumnIndex("state")) == 1;
                return new Pair<>(orderId, Boolean.valueOf(modified));
            }
            return null;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Returns the diff of the first row matching the five keys; null both when no row matches and
     * when the stored diff is null.
     */
    public final String getDiff(String orderId, String userId, String albumId, String sheetId, String pageId) {
        String[] col = new String[]{"diff"};
        Locale locale = Locale.ENGLISH;
        String selection = String.format(locale, "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?", Arrays.copyOf(new Object[]{"order_id", "user_id", "album_id", "sheet_id", "page_id"}, 5));
        String[] selectionArgs = new String[]{orderId, userId, albumId, sheetId, pageId};
        SQLiteOpenHelper openHelper = getOpenHelper();
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(), col, selection, selectionArgs, null, null, null, "1");
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("diff"));
            }
            return null;
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
    }

    /**
     * Copies the user, time, version and diff carried in info onto every row of the theme of info
     * whose tag is above 0, and sets state 1. Time and user come from info, not from the clock or
     * the account.
     */
    public final void saveInfo(PageInfo info) {
        SQLiteOpenHelper openHelper = getOpenHelper();
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Locale locale = Locale.ENGLISH;
        // No alias here; SQLite names the result column "rowid", which the read loop below relies
        // on.
        String sql = String.format(locale, "SELECT %s FROM %s WHERE %s = ? AND %s > ? ", Arrays.copyOf(new Object[]{"rowid", "t_page_relation", "theme", "tag"}, 4));
        String[] selectionArgs = new String[]{info.getTheme(), "0"};
        Set<Long> rowIds = new HashSet<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        Throwable error = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    rowIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("rowid"))));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            error = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, error);
        }
        ContentValues values = new ContentValues();
        values.put("last_modified_user", info.getLastModifiedUser());
        values.put("last_modified_time", Long.valueOf(info.getLastModifiedTime()));
        values.put("version", Integer.valueOf(info.getVersion()));
        values.put("diff", info.getDiff());
        values.put("state", Integer.valueOf(1));
        locale = Locale.ENGLISH;
        String query = String.format(locale, "rowid = ?", Arrays.copyOf(new Object[0], 0));
        db.beginTransaction();
        try {
            for (Long longValue : rowIds) {
                String[] args = new String[]{String.valueOf(longValue.longValue())};
                db.update(getTableName(), values, query, args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The rowids were collected before the transaction, so the same set is reported even if a
        // row was removed in between.
        notifyRowsChanged(2, rowIds, -1);
    }

    /**
     * Returns a new, unfilled PageInfo on every call.
     */
    @Override
    protected PageInfo newEntity() {
        return new PageInfo();
    }
}
