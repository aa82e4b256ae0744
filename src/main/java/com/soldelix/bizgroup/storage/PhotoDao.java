/*
 * Reads and writes rows of the t_photo SQLite table, keyed by an md5 hash, on top of BaseDao's
 * generic helpers such as queryList, insert and toList. Helper-based lookups return whole
 * PhotoInfo entities, while the hand-written cursor loops fill only the columns they select, so
 * their results are partly filled objects. Group-related reads join t_photo with t_group_relation
 * on md5 and filter by group_id or class_group_id. Several listings keep only type 0 and leave out
 * state 1. The DAO holds no state of its own between calls; each method either fetches the
 * database from getDatabase() or goes through a base helper.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldelix.tonot.common.utils.CollectionUtils;
import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PhotoDao extends BaseDao<String, PhotoInfo> {

    public PhotoDao(GroupDatabase db) {
        // The raw join queries further down spell out t_photo themselves, so they must match the
        // table name passed here.
        super("t_photo", "md5", db);
    }

    @Override
    protected PhotoInfo newEntity() {
        return new PhotoInfo();
    }


    public PhotoInfo findByMd5(String md5) {
        // Null or empty input returns null without touching the database.
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        List<PhotoInfo> phoneList = queryList(String.format(Locale.ENGLISH, "%s=?", "md5"), new String[]{String.valueOf(md5)});
        // If several rows share the md5, only the first one queryList returns is used.
        return phoneList == null || phoneList.isEmpty() ? null : phoneList.get(0);
    }

    public PhotoInfo findPathTypeByMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        // Only path and type are read, so every other field of the returned PhotoInfo keeps its
        // constructor default.
        String[] columns = {"path", "type"};
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "md5");
        String[] whereArgs = {String.valueOf(md5)};
        PhotoInfo entity = null;
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // The final "1" is the LIMIT argument, so at most one row is fetched; the
        // try-with-resources closes the cursor even when reading a column throws.
        try (Cursor cursor = db.query(getTableName(), columns, whereClause, whereArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                entity = new PhotoInfo();
                entity.setPath(cursor.getString(cursor.getColumnIndex("path")));
                entity.setType(cursor.getInt(cursor.getColumnIndex("type")));
            }
            return entity;
        }
    }


    // Falls back to updating the existing row when the insert fails.
    public int insertOrUpdate(DbEntity<String> entity) {
        // The insert is tried first, and its result is returned as is when no SQLException is
        // thrown.
        try {
            return insert(entity);
        } catch (SQLException e) {
            SQLiteDatabase db = getDatabase().getWritableDatabase();
            ContentValues values = entity.getDatabaseContentValues();
            // The update targets the row whose md5 equals the entity's own md5 value. With
            // CONFLICT_IGNORE, a constraint clash gives 0 changed rows rather than a second
            // exception, so a failed fallback shows up only as a return value of 0.
            int result = db.updateWithOnConflict(getTableName(), entity.getDatabaseContentValues(), "md5=?",
                    new String[]{String.valueOf(values.get("md5"))}, SQLiteDatabase.CONFLICT_IGNORE);
            if (result == 0) {
                com.winom.olog.b_2.b("GroupDao", "Update entity fail" + values.toString());
            }
            return result;
        }
    }


    public Set<String> getAllMd5s() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Reads only the md5 column of every row; the finally block closes the cursor even if
        // iteration throws.
        Cursor c = db.query(getTableName(), new String[]{"md5"}, null, null, null, null, null);
        Set<String> md5Set = new HashSet<>();
        try {
            if (c.moveToFirst()) {
                do {
                    String md5 = c.getString(c.getColumnIndex("md5"));
                    // Null or empty hashes are skipped, and the set drops repeats, so the result
                    // has one entry per distinct non-empty md5.
                    if (!TextUtils.isEmpty(md5)) {
                        md5Set.add(md5);
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return md5Set;
    }

    public Set<String> getAllPaths() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor c = db.query(getTableName(), new String[]{"path"}, null, null, null, null, null);
        Set<String> pathSet = new HashSet<>();
        try {
            if (c.moveToFirst()) {
                do {
                    String path = c.getString(c.getColumnIndex("path"));
                    // As in getAllMd5s, empty paths are dropped and duplicate paths collapse into
                    // one entry.
                    if (!TextUtils.isEmpty(path)) {
                        pathSet.add(path);
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return pathSet;
    }

    public ArrayList<PhotoInfo> getPhotosByTypeAndState() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        String sortOrder = String.format(Locale.ENGLISH, " %s DESC", "time");
        // Keeps rows with type 0 whose state is not 1. In SQL, NULL != 1 is not true, so rows with
        // a NULL state are also excluded.
        String selection = String.format(Locale.ENGLISH, "%s=? AND %s != ?",
                "type", "state");
        String[] selectionArgs = {String.valueOf(0), String.valueOf(1)};
        // The fifth argument groups by md5, so two rows with the same hash yield a single entity;
        // results are ordered newest time first.
        Cursor c = db.query(getTableName(), null, selection, selectionArgs, "md5", null,
                sortOrder);

        ArrayList<PhotoInfo> phones = new ArrayList<>(toList(c));
        // An empty query result is replaced with a fresh empty ArrayList, so callers get a list
        // rather than null.
        if (CollectionUtils.isEmpty((Collection<?>) phones)) {
            return new ArrayList<>();
        } else {
            return phones;
        }
    }

    public PhotoInfo getLatestPhoto() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        String orderBy = String.format(Locale.ENGLISH, "%s DESC", "time");
        // Orders by time descending with limit 1, so the newest photo is returned, or null when
        // the table has no rows.
        List<PhotoInfo> phones = toList(db.query(getTableName(), null, null, null, null, null, orderBy, "1"));
        return phones == null || phones.isEmpty() ? null : phones.get(0);
    }

    public List<PhotoInfo> listPhotosNotInState() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Excludes state 1 and NULL paths. Rows with a NULL state are dropped as well, because
        // NULL != 1 does not evaluate to true.
        String selection = String.format(Locale.ENGLISH, "%s != ? AND %s NOTNULL", "state", "path");
        String[] columns = {"path", "md5", "state"};
        String[] selectionArgs = {String.valueOf(1)};
        Cursor c = db.query(getTableName(), columns, selection,
                selectionArgs, null, null, null);

        List<PhotoInfo> results = new ArrayList<>();
        try {
            // Each entity carries only path, md5 and state; its other fields stay at their
            // defaults.
            if (c.moveToFirst()) {
                do {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setPath(c.getString(c.getColumnIndex("path")));
                    photo.setMd5(c.getString(c.getColumnIndex("md5")));
                    photo.setState(c.getInt(c.getColumnIndex("state")));
                    results.add(photo);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return results;
    }

    public List<PhotoInfo> listPhotosInState2() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Selects rows with state exactly 2 and a non-NULL path, filling only path, md5 and type.
        String selection = String.format(Locale.ENGLISH, "%s= ? AND %s NOTNULL", "state", "path");
        String[] columns = {"path", "md5", "type"};
        String[] selectionArgs = {String.valueOf(2)};
        Cursor c = db.query(getTableName(), columns, selection,
                selectionArgs, null, null, null);

        List<PhotoInfo> results = new ArrayList<>();
        try {
            if (c.moveToFirst()) {
                do {
                    PhotoInfo photo = new PhotoInfo();
                    photo.setPath(c.getString(c.getColumnIndex("path")));
                    photo.setMd5(c.getString(c.getColumnIndex("md5")));
                    photo.setType(c.getInt(c.getColumnIndex("type")));
                    results.add(photo);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return results;
    }

    public PhotoInfo findByMd5AndType(String md5, int type) {
        // There is no empty check here: a null md5 goes through String.valueOf and becomes the
        // text "null", which is then matched literally.
        List<PhotoInfo> phoneList = queryList(String.format(Locale.ENGLISH, "%s=? AND %s=?", "md5", "type"),
                new String[]{String.valueOf(md5), String.valueOf(type)});
        return phoneList == null || phoneList.isEmpty() ? null : phoneList.get(0);
    }

    public int updateQuality(String md5, int quality) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // The quality < ? condition means the value can only go up. With a stored 50, a call with
        // 80 updates one row, while a call with 30 matches nothing and returns 0; a NULL stored
        // quality is never updated.
        String whereClause = String.format(Locale.ENGLISH, "%s=? AND %s < ?", "md5", "quality");

        ContentValues values = new ContentValues();
        values.put("quality", quality);
        String[] whereArgs = {md5, String.valueOf(quality)};
        return db.update(getTableName(), values, whereClause, whereArgs);
    }

    public boolean deleteByMd5(String md5) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        int result = db.delete(getTableName(), "md5=?", new String[]{md5});
        // The change notification is sent whether or not any row was deleted.
        notifyChange(1, md5, -1);
        // Returns true only when exactly one row was removed, so both a missing md5 and several
        // matching rows give false.
        return result == 1;
    }

    public PhotoInfo findByPath(String path) {
        // LIMIT 1 is appended to the selection text itself, which only limits the query if
        // queryList places that text at the end of the statement.
        List<PhotoInfo> phoneList = queryList(String.format(Locale.ENGLISH, "%s=? LIMIT 1", "path"), new String[]{path});
        return phoneList == null || phoneList.isEmpty() ? null : phoneList.get(0);
    }

    public Set<String> getMd5sByGroupId(int groupId) {
        Set<String> md5Set = new HashSet<>();
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // The group filter sits in the ON clause of an inner join, which behaves like a WHERE
        // condition. A photo linked to the group by several relation rows appears once in the
        // resulting set.
        String sql = String.format(Locale.ENGLISH, "SELECT a.%s FROM %s a INNER JOIN %s b ON a.%s=b.%s AND b.%s=?",
                "md5", "t_photo", "t_group_relation", "md5", "md5", "group_id");
        String[] sqlArgs = {String.valueOf(groupId)};

        try (Cursor c = db.rawQuery(sql, sqlArgs)) {
            if (!c.moveToFirst()) {
                return md5Set;
            }
            do {
                String md5 = c.getString(c.getColumnIndex("md5"));
                if (!TextUtils.isEmpty(md5)) {
                    md5Set.add(md5);
                }
            } while (c.moveToNext());
            return md5Set;
        }
    }

    public boolean hasScaleMd5(String md5) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        String[] columns = {"scale_md5"};
        // NOTNULL excludes only NULL, so a row whose scale_md5 is an empty string still counts as
        // having one.
        String selection = String.format(Locale.ENGLISH, "%s=? AND %s NOTNULL", "md5",
                "scale_md5");
        String[] selectionArgs = {String.valueOf(md5)};
        try (Cursor c = db.query(getTableName(), columns, selection, selectionArgs, null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    public PhotoInfo findLatestInGroup(int groupId) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Among photos linked to the group through group_id, takes the one with the largest time.
        // Only type, md5 and path are filled before checkThumb runs; the method returns null when
        // the group has no linked photo.
        String sql = String.format(Locale.ENGLISH, "SELECT a.* FROM %s a INNER JOIN %s b WHERE b.%s = ? AND " +
                        "a.%s=b.%s ORDER BY a.%s DESC LIMIT 1",
                "t_photo", "t_group_relation", "group_id",
                "md5", "md5", "time");
        String[] sqlArgs = {String.valueOf(groupId)};
        try (Cursor c = db.rawQuery(sql, sqlArgs)) {
            if (c.moveToFirst()) {
                PhotoInfo photo = new PhotoInfo();
                photo.setType(c.getInt(c.getColumnIndex("type")));
                photo.setMd5(c.getString(c.getColumnIndex("md5")));
                photo.setPath(c.getString(c.getColumnIndex("path")));
                photo.checkThumb();
                return photo;
            }
        }
        return null;
    }

    public List<PhotoInfo> listGroupPhotos(int groupId) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // A relation row matches when either group_id or class_group_id equals the argument.
        // DISTINCT applies to the whole selected row, and every selected column comes from
        // t_photo, so a photo linked as both group_id 5 and class_group_id 5 is listed once.
        String sql = String.format(Locale.ENGLISH,
                "SELECT DISTINCT(a.%s) , a.* FROM %s a INNER JOIN %s b WHERE (b.%s = ? or b.%s=?) AND a.%s= ? AND a.%s=b.%s AND a.%s != ? ORDER BY a.%s DESC ",
                "md5", "t_photo", "t_group_relation",
                "group_id", "class_group_id", "type", "md5", "md5", "state", "time");
        // Argument order follows the placeholders: groupId twice for the two id columns, then type
        // 0, then the excluded state 1.
        String[] sqlArgs = {
                String.valueOf(groupId),
                String.valueOf(groupId),
                String.valueOf(0),
                String.valueOf(1)
        };
        List<PhotoInfo> photos = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, sqlArgs)) {
            if (!c.moveToFirst()) {
                return photos;
            }
            do {
                PhotoInfo photo = new PhotoInfo();
                photo.setType(c.getInt(c.getColumnIndex("type")));
                photo.setMd5(c.getString(c.getColumnIndex("md5")));
                photo.setPath(c.getString(c.getColumnIndex("path")));
                photo.setTime(c.getLong(c.getColumnIndex("time")));
                photo.setWidth(c.getInt(c.getColumnIndex("width")));
                photo.setHeight(c.getInt(c.getColumnIndex("height")));
                photo.checkThumb();
                photos.add(photo);
            } while (c.moveToNext());
            return photos;
        }

    }

    public List<PhotoInfo> listGroupPreview(int groupId, boolean timeDesc, boolean allSubGroups) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        String sql;
        String[] sqlArgs;
        // Group id 0 takes its own query, and timeDesc and allSubGroups have no effect on this
        // branch.
        if (groupId == 0) {
            // Photos of the group that have no relation with a class group
            sql = String.format(Locale.ENGLISH,
                    "SELECT a.%s,a.%s,a.%s FROM %s a WHERE a.%s IN " +
                            "(SELECT d.%s FROM %s d WHERE d.%s = ? AND d.%s NOT IN" +
                            " (SELECT DISTINCT(c.%s) FROM %s c WHERE c.%s = ? AND c.%s NOT NULL)) ORDER BY a.%s DESC LIMIT 3",
                    "md5", "path", "type", "t_photo", "md5",
                    "md5", "t_group_relation", "group_id", "md5",
                    "md5", "t_group_relation", "group_id", "class_group_id",
                    "time");
            sqlArgs = new String[]{
                    String.valueOf(groupId),
                    String.valueOf(groupId),
            };
        } else {
            // When allSubGroups is set, relation rows are matched on class_group_id; otherwise
            // they are matched on group_id. In both cases GROUP BY b.md5 collapses duplicate
            // links, and LIMIT 3 caps the preview.
            if (allSubGroups) {
                String sqlTemplate = timeDesc
                        ? "SELECT a.%s,a.%s,a.%s FROM %s a INNER JOIN %s b WHERE b.%s = ? AND a.%s = b.%s GROUP BY b.%s ORDER BY a.%s DESC LIMIT 3"
                        : "SELECT a.%s,a.%s,a.%s FROM %s a INNER JOIN %s b WHERE b.%s = ? AND a.%s = b.%s GROUP BY b.%s ORDER BY a.%s ASC LIMIT 3";
                sql = String.format(Locale.ENGLISH, sqlTemplate,
                        "md5", "path", "type",
                        "t_photo", "t_group_relation",
                        "class_group_id", "md5", "md5", "md5",
                        "time");
            } else {
                String sqlTemplate = timeDesc
                        ? "SELECT a.%s,a.%s,a.%s FROM %s a INNER JOIN %s b WHERE b.%s = ? AND a.%s = b.%s GROUP BY b.%s ORDER BY a.%s DESC LIMIT 3"
                        : "SELECT a.%s,a.%s,a.%s FROM %s a INNER JOIN %s b WHERE b.%s = ? AND a.%s = b.%s GROUP BY b.%s ORDER BY a.%s ASC LIMIT 3";
                sql = String.format(Locale.ENGLISH, sqlTemplate,
                        "md5", "path", "type",
                        "t_photo", "t_group_relation",
                        "group_id", "md5", "md5", "md5",
                        "time");
            }
            // Both non-zero templates have exactly one placeholder, while the group 0 query needs
            // two.
            sqlArgs = new String[]{String.valueOf(groupId)};
        }

        List<PhotoInfo> photos = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, sqlArgs)) {
            if (!c.moveToFirst()) {
                return photos;
            }
            do {
                PhotoInfo photo = new PhotoInfo();
                photo.setType(c.getInt(c.getColumnIndex("type")));
                photo.setMd5(c.getString(c.getColumnIndex("md5")));
                photo.setPath(c.getString(c.getColumnIndex("path")));
                photo.checkThumb();
                photos.add(photo);
            } while (c.moveToNext());
            return photos;
        }
    }

    public List<PhotoInfo> listPhotosInTimeRange(long startTimeMs, long endTimeMs) {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Both bounds are inclusive, so a range from 1000 to 2000 includes a photo whose time is
        // exactly 2000; a start greater than the end matches nothing.
        String selection = String.format(Locale.ENGLISH, "%s >= ? AND %s <= ?", "time", "time");
        String[] selectionArgs = {String.valueOf(startTimeMs), String.valueOf(endTimeMs)};
        String orderBy = String.format(Locale.ENGLISH, "%s DESC", "time");
        return CollectionUtils.nullToEmpty(toList(db.query(getTableName(), null, selection, selectionArgs, null, null, orderBy)));
    }
}
