/*
 * Reads, updates and measures rows of the t_element_relation table, each addressed by its SQLite
 * rowid and scoped by order, user, album, sheet and page ids. The page reads filter on those five
 * ids directly. saveInfo, updateInfo and markEdited first collect the rowids of element rows whose
 * matching t_page_relation row has the given theme and a positive tag, then update each collected
 * row inside one transaction and pass the set to notifyChange. The progress methods compare rows
 * with edited equal to 1 against all matched rows, through SQL aggregates or a cursor loop, and
 * return 0 when nothing matches.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.album.AlbumResourceItem;
import app.lib.data.db.store.base.BaseDao;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Typed on a Long key and ElementRelationInfo rows, with the table and key column fixed by the
 * constructor.
 */
public final class ElementRelationDao extends BaseDao<Long, ElementRelationInfo> {

    /**
     * Gives the base class a new, empty ElementRelationInfo on each call.
     */
    @Override
    protected ElementRelationInfo createEntity() {
        return new ElementRelationInfo();
    }

    public ElementRelationDao(AlbumSqliteHelper helper) {
        // The key column is SQLite's implicit rowid, so each row is addressed without a declared
        // primary key.
        super("t_element_relation", "rowid", helper);
    }

    public final ElementRelationInfo findById(long rowId) {
        // "*" alone does not return the implicit rowid column in SQLite, so it is asked for by
        // name as well.
        String[] columns = { "*", "rowid" };
        // The long is written straight into the SQL, with no bound argument. Locale.ENGLISH keeps
        // the %d digits ASCII whatever the device locale is.
        String selection = String.format(Locale.ENGLISH, "%s=%d",
                "rowid", rowId);
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // The limit "1" caps the cursor at one row, and the method returns null when no row has
        // that rowid.
        List<ElementRelationInfo> list = convertCursor(db.query(getTableName(), columns, selection, null, null, null, null, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Builds each info by hand from four columns only: rowid, type, element_id and
     * child_element_id. Any other field keeps whatever value a new ElementRelationInfo holds.
     */
    public final List<ElementRelationInfo> getElementInfos(String orderId,
                                                 String userId, String albumId,
                                                 String sheetId,
                                                 String pageId) {
        String[] columns = { "rowid", "type",
                "child_element_id", "element_id" };
        String selection = String.format(Locale.ENGLISH,
                "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?",
                "order_id", "user_id", "album_id",
                "sheet_id", "page_id");
        String[] selectionArgs = { orderId, userId, albumId, sheetId, pageId };
        List<ElementRelationInfo> list = new ArrayList<>();
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Rows come back ordered by rowid, and a page with no rows gives an empty list rather than
        // null.
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs,
                null, null, "rowid");
        try {
            if (cursor.moveToFirst()) {
                do {
                    ElementRelationInfo info = new ElementRelationInfo();
                    info.setRowId(cursor.getLong(cursor.getColumnIndex("rowid")));
                    info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    String elementId = cursor.getString(cursor.getColumnIndex("element_id"));
                    info.setElementId(elementId);
                    String childElementId = cursor.getString(cursor.getColumnIndex("child_element_id"));
                    info.setChildElementId(childElementId);
                    list.add(info);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the edited share of a page's elements, in percent, together with the edited resources
     * that can be shown.
     */
    public final Pair<Integer, List<AlbumResourceItem>> getChildElements(String orderId,
                                                                      String userId, String albumId,
                                                                      String sheetId,
                                                                      String pageId) {
        // Walks every element row of one page. It counts all of them and the ones whose edited
        // column is exactly 1, and gathers a resource item for each edited row that has a type of
        // 0, 1 or 2 and at least one of md5 and path.
        String[] columns = { "child_element_id", "type",
                "md5", "path", "edited" };
        String selection = String.format(Locale.ENGLISH,
                "%s= ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?",
                "order_id", "user_id", "album_id",
                "sheet_id", "page_id");
        String[] selectionArgs = { orderId, userId, albumId, sheetId, pageId };
        List<AlbumResourceItem> list = new ArrayList<>();
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs,
                null, null, "rowid");
        int total = 0;
        int edited = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Every row on the page adds to total, whatever its type or edited value, so
                    // the percentage covers all elements of the page.
                    ++total;
                    String child = cursor.getString(cursor.getColumnIndex("child_element_id"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    if (1 == cursor.getInt(cursor.getColumnIndex("edited"))) {
                        ++edited;
                        // This is only reached inside the edited branch, so the flag passed to
                        // AlbumResourceItem below is always true.
                        boolean isValidType = (type == 0
                                || type == 1
                                || type == 2);
                        if (isValidType) {
                            String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            // A row is skipped only when md5 and path are both empty; either value
                            // on its own is enough to keep it.
                            if (!(TextUtils.isEmpty(md5) && TextUtils.isEmpty(path))) {
                                list.add(new AlbumResourceItem(child, isValidType, md5, path));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // Integer division truncates the percentage. For example, 2 edited of 3 rows gives 200 / 3
        // = 66. An empty page returns 0 instead of dividing by zero.
        return new Pair<>(total == 0 ? 0 : edited * 100 / total, list);
    }

    public final void saveInfo(String theme, ElementRelationInfo info) {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Joins each element row a to page rows b that share its five ids. It keeps rows whose
        // element and child element ids equal the info's, whose page row has this theme, and whose
        // page tag is above 0. One element row can be matched through more than one page row,
        // hence the set below.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = ? AND a.%s = ? AND b.%s = ? AND b.%s > ?",
                "rowid", "t_element_relation",
                "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "element_id", "child_element_id",
                "theme", "tag");
        // The argument order follows the four ? in the SQL: element id, child element id, theme,
        // then "0" for the tag bound.
        String[] selectionArgs = { info.getElementId(), info.getChildElementId(),
                theme, "0" };
        // The HashSet keeps each rowid once, so a row matched through several page rows is updated
        // only once.
        HashSet<Long> set = new HashSet<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
                    set.add(rowId);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // Writes edited and md5, and resets local_height and local_width to 0. Path is written
        // only when info.isValidType() is true; otherwise the stored path is left as it is.
        ContentValues values = new ContentValues();
        values.put("edited", info.getEdited());
        values.put("md5", info.getMd5());
        values.put("local_height", 0);
        values.put("local_width", 0);
        if (info.isValidType()) {
            values.put("path", info.getPath());
        }
        String where = String.format(Locale.ENGLISH, "%s = ?", "rowid");
        // All updates run in one transaction. If an update throws, setTransactionSuccessful is
        // never reached, and endTransaction rolls back every row changed so far.
        db.beginTransaction();
        try {
            for (long rowId : set) {
                String[] whereArgs = { String.valueOf(rowId) };
                db.update(getTableName(), values, where, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Listeners get the set of rowids chosen by the join, even when it is empty and nothing
        // was updated.
        notifyChange(2, set, -1);
    }

    public final void updateInfo(String theme, ElementRelationInfo info) {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Uses the same join and filters as saveInfo. The rowid is aliased so that
        // getColumnIndex("rowid") finds it by that name.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s as %s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = ? AND a.%s = ? AND b.%s = ? AND b.%s > ?",
                "rowid", "rowid", "t_element_relation",
                "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "element_id", "child_element_id",
                "theme", "tag");
        String[] selectionArgs = { info.getElementId(), info.getChildElementId(),
                theme, "0" };
        HashSet<Long> set = new HashSet<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
                    set.add(rowId);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // Unlike saveInfo, path is always written, and local_width and local_height take the
        // info's values instead of 0.
        ContentValues values = new ContentValues();
        values.put("md5", info.getMd5());
        values.put("path", info.getPath());
        values.put("local_width", info.getLocalWidth());
        values.put("local_height", info.getLocalHeight());
        values.put("edited", info.getEdited());
        String where = String.format(Locale.ENGLISH, "%s = ?", "rowid");
        db.beginTransaction();
        try {
            for (long rowId : set) {
                String[] whereArgs = { String.valueOf(rowId) };
                db.update(getTableName(), values, where, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(2, set, -1);
    }

    public final void markEdited(String theme, ElementRelationInfo info) {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Uses the same theme and tag join as updateInfo to find the element rows to mark.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s as %s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = ? AND a.%s = ? AND b.%s = ? AND b.%s > ?",
                "rowid", "rowid", "t_element_relation",
                "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "element_id", "child_element_id",
                "theme", "tag");
        String[] selectionArgs = { info.getElementId(), info.getChildElementId(),
                theme, "0" };
        HashSet<Long> set = new HashSet<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
                    set.add(rowId);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // Forces edited to 1 whatever info.getEdited() holds, and changes only edited and md5.
        // Path and the local sizes stay untouched.
        ContentValues values = new ContentValues();
        values.put("edited", 1);
        values.put("md5", info.getMd5());
        String where = String.format(Locale.ENGLISH, "%s = ?", "rowid");
        db.beginTransaction();
        try {
            for (long rowId : set) {
                String[] whereArgs = { String.valueOf(rowId) };
                db.update(getTableName(), values, where, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(2, set, -1);
    }

    public final float getThemeProgress(String theme) {
        // The SUM counts joined rows whose edited is 1, and COUNT(a.rowid) counts every joined row
        // for the theme. An element row is counted once for each page row it joins with.
        String sql = String.format(Locale.ENGLISH, "SELECT SUM(CASE WHEN a.%s = %s THEN 1 ELSE 0 END) as ctn1, COUNT(a.%s) as ctn2 FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND b.%s=?",
                "edited", String.valueOf(1), "rowid",
                "t_element_relation", "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "theme");
        String[] selectionArgs = { theme };
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        int edited = 0;
        int total = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            // A query with aggregates and no GROUP BY yields one row even when nothing matches.
            // COUNT is then 0, and the guard at the return handles it.
            if (cursor.moveToFirst()) {
                edited = cursor.getInt((cursor.getColumnIndex("ctn1")));
                total = cursor.getInt((cursor.getColumnIndex("ctn2")));
            }
        } finally {
            cursor.close();
        }
        // Returns a fraction from 0 to 1, not a percent as getChildElements does. For example, 3
        // edited of 4 rows gives 0.75.
        return total == 0 ? 0 : (float) edited / (float) total;
    }

    public final float getTaggedProgress() {
        // Same count as getThemeProgress, but over every page row with a tag above 0, whatever its
        // theme. The 0 is literal SQL, so no arguments are bound.
        String sql = String.format(Locale.ENGLISH, "SELECT SUM(CASE WHEN a.%s = %s THEN 1 ELSE 0 END) as ctn1, COUNT(a.%s) as ctn2 FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND b.%s > 0",
                "edited", String.valueOf(1), "rowid",
                "t_element_relation", "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "tag");
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        int edited = 0;
        int total = 0;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                edited = cursor.getInt((cursor.getColumnIndex("ctn1")));
                total = cursor.getInt((cursor.getColumnIndex("ctn2")));
            }
        } finally {
            cursor.close();
        }
        return total == 0 ? 0 : (float) edited / (float) total;
    }

    /**
     * Counts in Java instead of SQL: total is the cursor's row count for the order, and only an
     * edited value of exactly 1 adds to edited.
     */
    public final float getOrderProgress(String orderId) {
        String[] columns = { "edited" };
        String selection = String.format(Locale.ENGLISH, "%s = ?", "order_id");
        String[] selectionArgs = { orderId };
        int edited = 0;
        int total = 0;
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // getCount is read only after moveToFirst succeeds, so an order with no rows
                // leaves total at 0 and the method returns 0f.
                total = cursor.getCount();
                do {
                    int isEdited = cursor.getInt(cursor.getColumnIndex("edited"));
                    edited += (isEdited == 1 ? 1 : 0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return total == 0 ? 0f : (float) edited / (float) total;
    }

    public final List<ElementRelationInfo> getEditedByTheme(String theme) {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Reads only edited and type for each element row joined to a page row of this theme. No
        // ids are returned.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s , a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND b.%s = ?",
                "edited", "type",
                "t_element_relation", "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "theme");
        String[] selectionArgs = { theme };
        List<ElementRelationInfo> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int edited = cursor.getInt(cursor.getColumnIndex("edited"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // The two-argument constructor carries just these two values, so callers can
                    // count or filter by type and edited state only.
                    list.add(new ElementRelationInfo(edited, type));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public final float getPositionProgress(String theme, int position) {
        // Narrows the theme ratio to page rows at one position. The position is bound as a string,
        // in the same order as the two ? in the SQL.
        String sql = String.format(Locale.ENGLISH, "SELECT SUM(CASE WHEN a.%s = %s THEN 1 ELSE 0 END) as ctn1, COUNT(a.%s) as ctn2 FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND b.%s=? AND b.%s=?",
                "edited", String.valueOf(1), "rowid",
                "t_element_relation", "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "theme", "position");
        String[] selectionArgs = { theme, String.valueOf(position) };
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        int edited = 0;
        int total = 0;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                edited = cursor.getInt((cursor.getColumnIndex("ctn1")));
                total = cursor.getInt((cursor.getColumnIndex("ctn2")));
            }
        } finally {
            cursor.close();
        }
        return total == 0 ? 0 : (float) edited / (float) total;
    }

    /**
     * Removes the album's element rows across every order, user, sheet and page. Unlike the update
     * methods, it does not call notifyChange.
     */
    public final void deleteByAlbum(String albumId) {
        String selection = String.format(Locale.ENGLISH, "%s = ?", "album_id");
        String[] selectionArgs = { albumId };

        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.delete(getTableName(), selection, selectionArgs);
    }

    public final List<ElementRelationInfo> getElementsByPage(String orderId,
                                                          String userId, String albumId,
                                                          String sheetId,
                                                          String pageId) {
        // The ORDER BY is appended to the selection text because query is given a null orderBy.
        // Rows therefore come back sorted by position within the page.
        String selection = String.format(Locale.ENGLISH,
                "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ? ORDER BY %s ASC",
                "order_id", "user_id", "album_id",
                "sheet_id", "page_id", "position");

        String[] selectionArgs = { orderId, userId, albumId, sheetId, pageId };
        // rowid is asked for by name next to "*", as ElementRelationInfo.convertFrom reads it.
        List<ElementRelationInfo> list = convertCursor(getOpenHelper().getReadableDatabase().query(getTableName(),
                new String[]{"*", "rowid"}, selection, selectionArgs, null, null, null));
        // Callers always get a list, empty when convertCursor finds nothing or returns null.
        return list == null || list.isEmpty() ? new ArrayList<>() : list;
    }

    public final List<ElementRelationInfo> getEditedByPage(String theme, String pageId, String orderId,
                                                        String sheetId, String albumId, String userId) {
        SQLiteDatabase db = getOpenHelper().getReadableDatabase();
        // Filters element rows by theme on the page row and by all five ids on the element row
        // itself. The placeholders run theme, page, order, album, sheet, user.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s , a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND a.%s = b.%s AND b.%s = ? AND a.%s =? AND a.%s =? AND a.%s = ? AND a.%s =? AND a.%s =?",
                "edited", "type",
                "t_element_relation", "t_page_relation",
                "order_id", "order_id",
                "user_id", "user_id",
                "album_id", "album_id",
                "sheet_id", "sheet_id",
                "page_id", "page_id",
                "theme", "page_id",
                "order_id", "album_id", "sheet_id", "user_id");
        // The arguments follow the placeholder order in the SQL, not the parameter order: albumId
        // comes before sheetId here, while the signature lists sheetId first.
        String[] selectionArgs = { theme, pageId, orderId, albumId, sheetId, userId };
        List<ElementRelationInfo> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int edited = cursor.getInt(cursor.getColumnIndex("edited"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    list.add(new ElementRelationInfo(edited, type));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes the columns of mask from each info to the element row with the same order, user,
     * album, sheet, page, element and child element, in one transaction.
     */
    public final void saveInfos(List<ElementRelationInfo> infos, int mask) {
        // The where clause matches a row by all seven ids, so an info whose ids match no row
        // updates nothing. No error is raised for it.
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        String where = String.format(Locale.ENGLISH, "%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?",
                "order_id", "user_id", "album_id", "sheet_id", "page_id", "element_id", "child_element_id");
        db.beginTransaction();
        try {
            for (ElementRelationInfo info : infos) {
                // The mask chooses which columns getDatabaseContentValues puts in the update. An
                // empty list still opens and commits an empty transaction, and no notifyChange
                // follows.
                db.update(getTableName(), info.getDatabaseContentValues(mask), where, new String[]{info.getOrderId(), info.getUserId(),
                        info.getAlbumId(), info.getSheetId(), info.getPageId(), info.getElementId(), info.getChildElementId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
