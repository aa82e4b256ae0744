/*
 * Reads and writes rows of the t_group_relation table, each linking a photo (by md5, with a
 * face_index) to a primary group_id and optionally a second class_group_id, along with retain,
 * is_publish, cover_score, st_group_id and serialized face_info. Most lookups match a group
 * against either column, so a photo belongs to a group whether it is linked directly or through
 * class_group_id. Some queries join t_photo for crop size and photo time, or t_group for its
 * state. Every write uses the writable database from BaseDao and then calls notifyChange with a
 * kind code (0 after insert, 1 after deletes, 2 after updates), the affected id or id set, and a
 * bit mask. Updates that carry no id fall back to finding the row by md5, group and face index.
 */
package com.soldelix.bizgroup.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.CursorUtils;
import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.d_2;
import com.winom.olog.b_2;

import app.face.cluster.FaceSelector;
import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Data access object for photo-to-group relations.
 */
public class GroupRelationDao extends BaseDao<Long, GroupRelationInfo> {

    /**
     * Tag passed along with the message that update() emits when no row was changed.
     */
    private static final String TAG = "GroupRelationDao";

    /**
     * Binds the DAO to t_group_relation with id as the key column; the query, readList,
     * getTableName and notifyChange helpers used below are inherited from BaseDao.
     */
    public GroupRelationDao(GroupDatabase database) {
        super("t_group_relation", "id", database);
    }

    /**
     * Supplies a fresh GroupRelationInfo for the base class's entity-creation hook.
     */
    @Override
    protected GroupRelationInfo newEntity() {
        return new GroupRelationInfo();
    }

    /**
     * 通过id获取关联info
     *
     * @param id id值
     * @return 关联info
     */
    public GroupRelationInfo findById(long id) {
        // id is the key column, so at most one row is expected; the first element is returned, and
        // null comes back when query yields null or an empty list.
        List<GroupRelationInfo> relations = query(String.format(Locale.ENGLISH,
                "%s=?", "id"), new String[]{String.valueOf(id)});
        if (relations != null && !relations.isEmpty()) {
            return relations.get(0);
        } else {
            return null;
        }
    }

    /**
     * 将指定id的relation标记为保留
     *
     * @param id relation id
     */
    public void markRetain(long id) {
        // Only the retain column is written; the update count is not checked, so the notification
        // (kind 2, mask 1) is sent even when no row has this id.
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("retain", 1);
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "id");
        db.update(getTableName(), values, whereClause, new String[]{String.valueOf(id)});
        notifyChange(2, id, 1);
    }

    /**
     * 通过图片md5查询所在的分组id(包括分身)
     *
     * @param md5 图片md5
     * @return 分组id集合
     */
    public Set<Integer> listGroupIdsByMd5(String md5) {
        Set<Integer> results = new HashSet<>();
        // DISTINCT applies to the (group_id, class_group_id) pair, so one group_id can come back
        // on several rows paired with different class ids; the HashSet removes those repeats.
        String sql = String.format(Locale.ENGLISH, "SELECT DISTINCT(%s),%s FROM %s where %s=? ",
                "group_id",
                "class_group_id", "t_group_relation",
                "md5");
        String[] selectionArgs = new String[]{
                md5
        };
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    int classId = cursor.getInt(cursor.getColumnIndex("class_group_id"));
                    // Class ids of zero or below, such as the -1 written by detachMd5FromGroup and
                    // removeFromGroup, are skipped, but group_id is added unconditionally, so 0
                    // can appear in the result. Example: rows (3, -1) and (0, 5) give {3, 0, 5}.
                    if (classId > 0) {
                        results.add(classId);
                    }
                    results.add(cursor.getInt(cursor.getColumnIndex("group_id")));
                } while (cursor.moveToNext());
            }
        }
        return results;
    }

    /**
     * 通过md5与分组id获取relation信息
     *
     * @param md5 图片md5
     * @param groupId 分组id
     * @param faceIndex 人脸索引, -1表示不限
     * @return relation信息
     */
    public GroupRelationInfo findByMd5AndGroup(String md5, int groupId, int faceIndex) {
        List<GroupRelationInfo> relations = null;
        // Only exactly -1 means any face; other negative values are compared literally against
        // face_index, whereas findIdByMd5AndGroup treats every negative index as any.
        if (faceIndex == -1) {
            relations = listByMd5AndGroup(md5, groupId);
        } else {
            // groupId fills both the group_id and class_group_id placeholders, so a row matches
            // whether the photo is in the group directly or through its class link.
            relations = query(String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?) and %s=?",
                            "md5",
                            "group_id",
                            "class_group_id", "face_index"),
                    new String[]{md5, String.valueOf(groupId), String.valueOf(groupId), String.valueOf(faceIndex)});
        }
        if (relations != null && !relations.isEmpty()) {
            return relations.get(0);
        } else {
            return null;
        }
    }

    /**
     * 设置指定id的relation信息的状态
     *
     * @param id relation id
     * @param publish 状态
     */
    public void setPublish(long id, int publish) {
        // Only is_publish changes here; unlike setPublishForIds, retain is left untouched for
        // every state. Notifies with mask 64 for the single id.
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_publish", publish);
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "id");
        db.update(getTableName(), values, whereClause, new String[]{String.valueOf(id)});
        notifyChange(2, id, 64);
    }

    /**
     * 设置relation信息的状态
     *
     * @param ids 指定的relation ids
     * @param publish 状态
     */
    public void setPublishForIds(Set<Long> ids, int publish) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = new ContentValues();
        String whereClause = String.format(Locale.ENGLISH, "%s=?", "id");
        // One UPDATE per id. An empty set performs no update but still sends one notification with
        // the empty set.
        for (Long id : ids) {
            values.clear();
            values.put("is_publish", publish);
            // clear() at the top rebuilds the values for each id. Publishing state 2 also resets
            // retain to 0, so those rows stop matching retain = 1 filters used by the counting and
            // search queries below.
            if (publish == 2) {
                values.put("retain", 0);
            }
            db.update(getTableName(), values, whereClause, new String[]{String.valueOf(id)});
        }
        // A single notification covering all ids is sent after the loop, not one per row.
        notifyChange(2, ids, 64);
    }

    /**
     * 通过图片md5和分组id，获取Relation集合
     *
     * @param md5 图片md5
     * @param groupId 分组id
     */
    public List<GroupRelationInfo> listByMd5AndGroup(String md5,
                                                     int groupId) {
        // emptyIfNull turns a null query result into an empty list, so callers can iterate without
        // a null check.
        return CollectionUtils.emptyIfNull(
                query(String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?)",
                        "md5",
                        "group_id",
                        "class_group_id"),
                        new String[]{md5, String.valueOf(groupId), String.valueOf(groupId)})
        );
    }

    /**
     * 通过图片md5和分组id，获取未保留的relation id集合
     *
     * @param md5 图片md5
     * @param groupId 分组id
     * @return relation id集合
     */
    public Set<Long> listUnretainedIds(String md5, int groupId) {
        // Every column is selected but only id is read; retain is bound to "0", so rows marked
        // through markRetain are left out.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s=? and (%s=? or %s=?) and %s=?",
                getTableName(), "md5", "group_id", "class_group_id", "retain");
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Set<Long> ids = new HashSet<>();
        try (Cursor cursor = db.rawQuery(sql,
                new String[]{md5, String.valueOf(groupId), String.valueOf(groupId), "0"})) {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getLong(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        }
        return ids;
    }

    /**
     * 按group id统计relations(包括分身和真身)
     *
     * @return group id 和 relation数的映射表
     */
    public SparseIntArray countPerGroup() {
        // Counts distinct md5 values, so a photo with several face rows in one group counts once.
        // Slot 1 is filled in later with the grouping column.
        String[] countField = new String[2];
        countField[0] = String.format(Locale.ENGLISH, "COUNT(DISTINCT(%s)) AS ctn",
                "md5");
        // The clone keeps the count expression in slot 0 while slot 1 is swapped between the two
        // passes.
        String[] columnName = countField.clone();
        columnName[1] = "group_id";
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        SparseIntArray results = new SparseIntArray();
        String groupID = "group_id";
        // First pass groups every row by group_id and stores the per-group distinct photo count.
        try (Cursor cursor = db.query(getTableName(), columnName,
                null, null, groupID, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    int count = cursor.getInt(cursor.getColumnIndex("ctn"));
                    results.put(groupId, count);
                } while (cursor.moveToNext());
            }
        }
        // Second pass reuses the same count expression grouped by class_group_id, restricted to
        // rows whose class_group_id is not NULL, and adds each count onto the first pass's value
        // for that key. Example: group 4 with 3 distinct photos by group_id and 2 by
        // class_group_id ends at 5.
        columnName[1] = "class_group_id";
        groupID = "class_group_id";
        String groupIDNotNull = String.format(Locale.ENGLISH,
                "%s NOTNULL",
                groupID
        );
        try (Cursor cursor = db.query(getTableName(), columnName,
                groupIDNotNull, null, groupID, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int groupId = cursor.getInt(cursor.getColumnIndex("class_group_id"));
                    int count = cursor.getInt(cursor.getColumnIndex("ctn"));
                    count += results.get(groupId, 0);
                    results.put(groupId, count);
                } while (cursor.moveToNext());
            }
        }
        // Key 0 exists only when some row produced it in either pass; its summed value is then
        // replaced with countUnlinked, which leaves out group-0 photos that also have a class link
        // in group 0.
        if (results.indexOfKey(0) >= 0) {
            results.put(0, countUnlinked());
        }
        return results;
    }

    /**
     * 通过图片md5和groupId查找id值
     *
     * @param md5 图片md5
     * @param groupId 分组ID
     * @param faceIndex 人脸索引, 小于0表示不限
     * @return id值
     */
    public long findIdByMd5AndGroup(String md5, int groupId, int faceIndex) {
        // A face index below zero drops the face_index condition entirely; otherwise the row must
        // match that index too.
        String whereClause = "";
        String[] whereArgs = null;
        if (faceIndex < 0) {
            whereClause = String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?)",
                    "md5",
                    "group_id",
                    "class_group_id");

            whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId)};
        } else {
            whereClause = String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?) and %s=?",
                    "md5",
                    "group_id",
                    "class_group_id",
                    "face_index");

            whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId), String.valueOf(faceIndex)};
        }

        SQLiteDatabase db = getDatabase().getReadableDatabase();
        String selections = "id";
        try (Cursor cursor = db.query(getTableName(),
                new String[]{selections}, whereClause, whereArgs,
                null, null, null)) {
            // Returns the id of the first row the cursor yields; no ORDER BY is given, so with
            // several matches which id comes back is not fixed. -1 means no match.
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("id"));
            }
        }
        return -1;
    }

    /**
     * 通过图片md5和groupId查找发布状态
     *
     * @param md5 图片md5
     * @param groupId 分组ID
     * @return 发布状态列表
     */
    public List<Integer> listPublishStates(String md5, int groupId) {
        // One entry per matching row in cursor order with duplicates kept, so a photo with several
        // face rows in the group yields several states.
        List<Integer> result = new ArrayList<>();
        String columnName = "is_publish";
        String[] columnNames = new String[]{
                columnName
        };
        String whereClause = String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?)",
                "md5",
                "group_id",
                "class_group_id");
        String[] whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId)};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), columnNames, whereClause, whereArgs,
                null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(cursor.getColumnIndex("is_publish"));
                    result.add(type);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * 通过图片md5和groupId查找指定发布状态的relation id
     *
     * @param md5 图片md5
     * @param groupId 分组ID
     * @param publish 发布状态
     * @return relation id集合
     */
    public Set<Long> listIdsByPublish(String md5, int groupId, int publish) {
        String[] columnNames = new String[]{"id"};
        // Same md5 and group-or-class match as the other lookups, narrowed to one is_publish
        // value; only ids are read.
        String whereClause = String.format(Locale.ENGLISH, "%s=? AND (%s=? or %s=?) AND %s = ?",
                "md5",
                "group_id",
                "class_group_id",
                "is_publish");
        String[] whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId),
                String.valueOf(publish)};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Set<Long> ids = new HashSet<>();
        try (Cursor cursor = db.query(getTableName(), columnNames, whereClause, whereArgs,
                null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getLong(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        }
        return ids;
    }

    /**
     * 获取分组中带人脸信息的relation列表
     *
     * @param groupId 分组id
     * @return relation列表
     */
    public List<GroupRelationInfo> listWithFaceInfo(int groupId) {
        // Matches group_id only, not class_group_id, and skips rows without face_info; ORDER BY
        // md5 places the rows of one photo next to each other before the list goes to
        // FaceSelector.selectBestFaces.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? AND %s NOTNULL ORDER BY %s",
                getTableName(),
                "group_id",
                "face_info",
                "md5"
        );
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
        List<GroupRelationInfo> infos = readList(cursor);
        List<GroupRelationInfo> results = CollectionUtils.emptyIfNull(infos);
        FaceSelector.selectBestFaces(results);
        return results;
    }

    /**
     * 将照片在指定分组中的relation移回未分组
     *
     * @param groupId 分组索引
     * @param md5 图片md5
     */
    public void clearGroupForMd5(int groupId, String md5) {
        // Rows are gathered through listByMd5AndGroup, so they include rows that matched only
        // through class_group_id.
        List<GroupRelationInfo> relations = listByMd5AndGroup(md5, groupId);
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        Set<Long> affectedIds = new HashSet<>();
        for (GroupRelationInfo info : relations) {
            // Each gathered row gets group_id 0, including rows that matched only by
            // class_group_id. OR REPLACE makes SQLite delete any existing row the new value would
            // collide with under a uniqueness constraint instead of failing the statement.
            String sql = String.format(Locale.ENGLISH,
                    "UPDATE OR REPLACE %s SET %s = 0 WHERE %s = ?",
                    "t_group_relation",
                    "group_id",
                    "id"
            );
            //Run raw SQL statement
            db.execSQL(sql, new String[]{String.valueOf(info.getId())});
            affectedIds.add(info.getId());
        }
        // One notification with mask 8 lists every row that was moved.
        notifyChange(2, affectedIds, 8);
    }

    /**
     * 群组分组移除一个md5，包括分身和真身
     *
     * @param groupId 分组id
     * @param md5 图片md5
     */
    public void deleteByMd5AndGroup(int groupId, String md5) {
        // Rows are read first so their ids can be reported after deletion; each row is then
        // deleted by id, and one kind-1 notification carries the whole set.
        List<GroupRelationInfo> infos = listByMd5AndGroup(md5, groupId);
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        Set<Long> ids = new HashSet<>();
        for (GroupRelationInfo info : infos) {
            String where = "id=?";
            db.delete(getTableName(), where, new String[]{String.valueOf(info.getId())});
            ids.add(info.getId());
        }
        // notify relation delete
        notifyChange(1, ids, -1);
    }

    /**
     * 按group或class id获取相关relations
     *
     * @param groupId 分组id
     * @return 照片列表
     */
    public List<GroupRelationInfo> listByGroupOrClass(int groupId) {
        // GROUP BY md5 returns one row per photo; for the remaining columns SQLite takes the
        // values of one of the grouped rows, so which face row represents a photo is not fixed.
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String where = String.format(Locale.ENGLISH, "%s=? or %s=?",
                "group_id",
                "class_group_id");
        String[] whereArgs = new String[]{String.valueOf(groupId), String.valueOf(groupId)};
        Cursor cursor = db.query(getTableName(), null,
                where, whereArgs, "md5", null, null);
        return CollectionUtils.emptyIfNull(readList(cursor));
    }

    /**
     * Group 0 is handed to countUnlinked, which leaves out photos that also carry a class link.
     * Other ids count matching rows with COUNT(*), not distinct photos, so a photo with two face
     * rows adds 2 here but 1 in countPerGroup.
     */
    public int countByGroupOrClass(int groupId) {
        if (groupId == 0) {
            return countUnlinked();
        }
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        final String countField = "ctn";
        final String[] cols = new String[1];
        cols[0] = "COUNT(*) as " + countField;
        String where = String.format(Locale.ENGLISH, "%s=? OR %s=?",
                "group_id",
                "class_group_id"
        );
        String[] whereArgs = new String[]{String.valueOf(groupId), String.valueOf(groupId)};
        try (Cursor cursor = db.query(getTableName(), cols,
                where, whereArgs, null, null, null)) {
            int count = 0;
            if (cursor.moveToFirst()) {
                do {
                    // An aggregate without GROUP BY yields exactly one row, so the loop runs once
                    // and count holds that value.
                    count = cursor.getInt(cursor.getColumnIndex(countField));
                } while (cursor.moveToNext());
            }
            return count;
        }
    }

    /**
     * 将照片从当前分组的真身和分身中移出
     *
     * @param groupId 分组id
     * @param md5 图片md5
     */
    public void detachMd5FromGroup(int groupId, String md5) {

        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String where = String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?)",
                "md5",
                "group_id",
                "class_group_id");
        String[] whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId)};
        String[] column = new String[]{"id",
                "group_id",
                "class_group_id"};
        Set<Long> groupIds = new HashSet<>();
        Set<Long> classIds = new HashSet<>();
        try (Cursor cursor = db.query(getTableName(), column,
                where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    int gid = cursor.getInt(cursor.getColumnIndex("group_id"));
                    int subGroup = cursor.getInt(cursor.getColumnIndex("class_group_id"));
                    // The group_id test comes first, so a row whose group_id and class_group_id
                    // both equal groupId only has group_id reset to 0 and keeps its class link.
                    if (gid == groupId) {
                        String sql = String.format(Locale.ENGLISH,
                                "UPDATE OR REPLACE %s SET %s = 0 WHERE %s = ?",
                                "t_group_relation",
                                "group_id",
                                "id"
                        );
                        //Run raw SQL statement
                        db.execSQL(sql, new String[]{String.valueOf(id)});
                        groupIds.add(id);
                    } else if (subGroup == groupId) {
                        String sql = String.format(Locale.ENGLISH,
                                "UPDATE OR REPLACE %s SET %s = -1 WHERE %s = ?",
                                "t_group_relation",
                                "class_group_id",
                                "id"
                        );
                        //Run raw SQL statement
                        db.execSQL(sql, new String[]{String.valueOf(id)});
                        classIds.add(id);
                    }
                } while (cursor.moveToNext());
            }
        }
        // Two notifications, mask 8 for rows whose group_id was reset and mask 2048 for rows whose
        // class link was cleared; both are sent even when a set is empty.
        notifyChange(2, groupIds, 8);
        notifyChange(2, classIds, 2048);
    }

    /**
     * 通过md5获取所有relation信息
     *
     * @param md5 图片md5
     * @return relation信息列表
     */
    public List<GroupRelationInfo> listByMd5(String md5) {
        // Matches every row of the photo regardless of group, class or face index.
        return CollectionUtils.emptyIfNull(query(String.format(Locale.ENGLISH, "%s=?", "md5"),
                new String[]{String.valueOf(md5)}));
    }

    /**
     * 通过groupId获取所有relation信息
     *
     * @param groupId 分组id
     * @return relation信息列表
     */
    public List<GroupRelationInfo> listByGroup(int groupId) {
        // Only group_id is matched; rows that reach this group solely through class_group_id are
        // not included.
        return CollectionUtils.emptyIfNull(query(String.format(Locale.ENGLISH, "%s=?", "group_id"),
                new String[]{String.valueOf(groupId)}));
    }

    /**
     * 通过md5获取其在显示中的分组里的relation列表
     *
     * @param md5 图片md5
     * @return relation列表
     */
    public List<GroupRelationInfo> listJoinedByMd5(String md5) {
        // Joins t_group and keeps only relations whose group has state 0; SELECT * brings the
        // columns of both tables to readList.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = ? AND b.%s = ?",
                "t_group_relation", "t_group", "group_id", "group_id", "md5", "state");
        String[] selectionArgs = new String[]{
                md5,
                String.valueOf(0)
        };
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return CollectionUtils.emptyIfNull(readList(cursor));
    }

    /**
     * 获取分组中没有分身分组的relation列表
     *
     * @param count 分组id
     * @return relation列表
     */
    public List<GroupRelationInfo> listUnlinked(int count) {
        // The parameter count is bound to both placeholders as a group id: rows with group_id =
        // count whose md5 has no row in that same group carrying a non-null class_group_id.
        // Example: a photo in group 0 that has another group-0 row with class_group_id 5 is
        // excluded.
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT * FROM %s WHERE %s = ? AND %s NOT IN (SELECT DISTINCT(%s) FROM %s WHERE %s NOTNULL AND %s = ?)",
                "t_group_relation",
                "group_id",
                "md5",
                "md5",
                "t_group_relation",
                "class_group_id",
                "group_id"
        );
        String[] params = new String[]{String.valueOf(count), String.valueOf(count)};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, params);
        return CollectionUtils.emptyIfNull(readList(cursor));
    }

    /**
     * 统计未分组且没有分身分组的relation数量
     *
     * @return 数量
     */
    public int countUnlinked() {
        // Same rule as listUnlinked with the group fixed to 0, returning COUNT(1) instead of the
        // rows; 0 when the cursor is empty.
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT COUNT(1) AS CTN FROM %s WHERE %s = ? AND %s NOT IN (SELECT DISTINCT(%s) FROM %s WHERE %s NOTNULL AND %s = ?)",
                "t_group_relation",
                "group_id",
                "md5",
                "md5",
                "t_group_relation",
                "class_group_id",
                "group_id"
        );
        String[] params = new String[]{String.valueOf(0), String.valueOf(0)};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, params);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("CTN"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 查询图片分组id最小的一个关联分组
     *
     * @param md5 图片md5
     * @return 关联分组
     */
    public GroupRelationInfo findFirstByMd5(String md5) {
        // Picks the row with the smallest group_id for this photo; among rows sharing that
        // group_id the order is not fixed.
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s=? ORDER BY %s LIMIT 1",
                getTableName(), "md5", "group_id");
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{md5});
        List<GroupRelationInfo> infos = CollectionUtils.emptyIfNull(readList(cursor));
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * 查询分组封面评分最高的5个relation
     *
     * @param groupId 分组id
     * @return 封面列表
     */
    public List<GroupRelationInfo> listTopCovers(int groupId) {
        // ORDER BY and LIMIT are carried inside the selection string handed to query; the match is
        // on group_id only, highest cover_score first, at most 5 rows.
        String sql = String.format(Locale.ENGLISH, "%s=? ORDER BY %s DESC LIMIT 5",
                "group_id", "cover_score");
        List<GroupRelationInfo> infos = query(sql, new String[]{String.valueOf(groupId)});
        return CollectionUtils.emptyIfNull(infos);
    }

    /**
     * 查询最适合作为分组封面的图片
     *
     * @param groupId 分组id
     * @return 封面图片
     */
    public GroupRelationInfo findBestCover(int groupId) {
        GroupRelationInfo info = null;
        // select the face with the highest cover score
        String sql = String.format(Locale.ENGLISH, "MAX(%s) AS CTN",
                "cover_score");
        String[] cols = new String[4];
        cols[0] = sql;
        cols[1] = "md5";
        cols[2] = "face_info";
        cols[3] = "face_index";
        String sel = String.format(Locale.ENGLISH, "%s=?", "group_id");
        String[] selArgs = new String[]{String.valueOf(groupId)};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), cols, sel, selArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                // The returned object is built by hand and holds only cover score, md5, face index
                // and decoded face info; id and group fields are not set from the row.
                info = new GroupRelationInfo();
                info.setCoverScore(cursor.getFloat(cursor.getColumnIndex("CTN")));
                info.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                info.setFaceIndex(cursor.getInt(cursor.getColumnIndex("face_index")));
                info.setFaceInfo(CursorUtils.fromJsonBytes(cursor.getBlob(cursor.getColumnIndex("face_info")), FaceInfo.class));
            }
        }
        return info;
    }

    /**
     * 通过st分组id和md5查找对应的分组id
     *
     * @param md5 图片md5
     * @param groupId st分组id
     * @return 分组id, 找不到时返回传入的groupId
     */
    public int findStGroupId(String md5, int groupId) {
        // LIMIT 1 rides in the selection. A row matching this st_group_id and md5 gives back its
        // group_id; with no match the given id is returned unchanged, so callers always get a
        // usable group id.
        List<GroupRelationInfo> infos = CollectionUtils.emptyIfNull(
                query(String.format(Locale.ENGLISH, "%s=? and %s=? LIMIT 1",
                        "st_group_id", "md5"),
                        new String[]{String.valueOf(groupId), md5}));
        return infos.isEmpty() ? groupId : infos.get(0).getGroupId();
    }

    /**
     * 统计每张图片所在的显示分组的数量
     *
     * @return md5与分组数量的映射表
     */
    public HashMap<String, Integer> countMd5ByGroup() {
        // DISTINCT on (group_id, md5) within groups of state 0 means several face rows of one
        // photo in one group count once.
        String sql = String.format(Locale.ENGLISH,
                "SELECT DISTINCT(a.%s), a.%s FROM %s a INNER JOIN %s b" +
                        " WHERE a.%s = b.%s AND b.%s = ?",
                "group_id", "md5",
                "t_group_relation", "t_group", "group_id",
                "group_id", "state");
        String[] selectionArgs = new String[]{
                String.valueOf(0)
        };
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        HashMap<String, Integer> results = new HashMap<>();
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                    final int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                    // Only group ids above 2 are counted. Example: a photo in groups 1, 3 and 7
                    // maps to 2; a photo only in groups at or below 2 gets no entry.
                    if (groupId > 2) {
                        if (results.containsKey(md5)) {
                            results.put(md5, results.get(md5) + 1);
                        } else {
                            results.put(md5, 1);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return results;
    }

    @Override
    public int insert(final DbEntity<Long> entity) throws SQLException {
        // insertOrThrow raises SQLException on failure instead of returning -1; insertOrIgnore and
        // saveOrReplace rely on that exception to fall back to an update. Success always returns
        // 1.
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = entity.getDatabaseContentValues();
        //Run insert operation
        long id = db.insertOrThrow(getTableName(), null, values);
        //Check to set id
        if (entity instanceof GroupRelationInfo) {
            ((GroupRelationInfo) entity).setId(id);
        }
        //Notify changes
        notifyChange(0, id, -1);
        return 1;
    }

    /**
     * Tries a plain insert first and falls back to an update when the insert throws.
     */
    public int insertOrIgnore(final DbEntity<Long> entity) {
        try {
            return insert(entity);
        } catch (SQLException ex) {
            // maybe existing
            ContentValues v = entity.getDatabaseContentValues();
            // When the content values hold nothing but id there is nothing to update, so 0 is
            // returned without touching the row.
            if (v.size() == 1 && v.keySet().contains("id")) {
                return 0;
            }
            // CONFLICT_IGNORE leaves the row unchanged if the update would break a constraint;
            // saveOrReplace below uses CONFLICT_REPLACE instead.
            return update(entity, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    @Override
    public int saveOrReplace(final DbEntity<Long> entity) {
        try {
            return insert(entity);
        } catch (SQLException ex) {
            ContentValues v = entity.getDatabaseContentValues();
            if (v.size() == 1 && v.keySet().contains("id")) {
                return 0;
            }
            return update(entity, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public int updateEntity(final DbEntity<Long> entity) {
        // Always updates with CONFLICT_REPLACE through update(); no insert is attempted.
        return update(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 更新关系数据
     *
     * @param entity 分组关系表
     * @param conflictAlgorithm conflict id
     * @return 变更数量
     */
    public int update(final DbEntity<Long> entity, final int conflictAlgorithm) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        ContentValues values = entity.getDatabaseContentValues();
        int rec = 0;
        // The cast means only GroupRelationInfo entities can pass through here; any other DbEntity
        // type throws ClassCastException.
        GroupRelationInfo info = (GroupRelationInfo) entity;
        // -1 marks an entity without an id. In that case the row is located by md5, group_id and
        // face index, with a negative face index matching any face, and the found id is written
        // back into the entity.
        if (info.getId() != -1L) {
            rec = db.updateWithOnConflict(getTableName(), values,
                    "id=?", new String[]{String.valueOf(info.getId())},
                    conflictAlgorithm);
        } else {
            long relation_id = findIdByMd5AndGroup(info.getMd5(), info.getGroupId(), info.getFaceIndex());
            // When no row matches, nothing is written and rec stays 0.
            if (relation_id >= 0) {
                info.setId(relation_id);
                rec = db.updateWithOnConflict(getTableName(), values,
                        "id=?", new String[]{String.valueOf(info.getId())},
                        conflictAlgorithm);
            }
        }
        // The notification goes out whatever the outcome, so after a failed lookup it carries id
        // -1 with the entity's bit mask.
        notifyChange(2, info.getId(), entity.getBitMask());
        if (rec == 0) {
            b_2.b(TAG, "Update entity fail, id: " + info.getId() + " entity: " + values);
        }
        return rec;
    }

    public boolean deleteByMd5(String md5) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        List<GroupRelationInfo> infos = listByMd5(md5);
        Set<Long> affectedIds = new HashSet<>();
        for (GroupRelationInfo info : infos) {
            affectedIds.add(info.getId());
        }
        // Ids are collected before the delete because the rows are gone afterwards. The boolean is
        // true only when exactly one row was deleted, so a photo with several rows reports false.
        int rec = db.delete(getTableName(),
                "md5=?", new String[]{md5});
        notifyChange(1, affectedIds, -1);
        return rec == 1;
    }

    public boolean deleteByGroup(int groupId) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        List<GroupRelationInfo> infos = listByGroup(groupId);
        Set<Long> affectedIds = new HashSet<>();
        for (GroupRelationInfo info : infos) {
            affectedIds.add(info.getId());
        }
        // Only group_id is matched; rows linking to this group through class_group_id stay. The
        // return value follows the same exactly-one-row rule as deleteByMd5.
        int rec = db.delete(getTableName(),
                "group_id=?", new String[]{String.valueOf(groupId)});
        notifyChange(1, affectedIds, -1);
        return rec == 1;
    }

    /**
     * 删除指定id的relation
     *
     * @param id relation id
     */
    public void deleteById(Long id) {
        // The deleted count is not checked; a kind-1 notification for the id is sent either way.
        getDatabase().getWritableDatabase().delete(getTableName(), "id=?", new String[]{String.valueOf(id)});
        notifyChange(1, id, -1);
    }

    /**
     * 获取指定图片所有人脸相对于裁剪尺寸的位置
     *
     * @param md5 图片
     * @return 分组id与人脸位置的列表
     */
    public List<Pair<Integer, RectF>> listFaceRects(String md5) {
        // Joins t_photo by md5 for the crop size and orders by face_area descending, so larger
        // faces come first in the result.
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s, a.%s, b.%s, b.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = ? ORDER BY a.%s DESC ",
                "face_info", "group_id",
                "crop_width", "crop_height",
                "t_group_relation", "t_photo", "md5",
                "md5", "md5", "face_area");
        String[] selectionArgs = {md5};
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        List<Pair<Integer, RectF>> results = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, selectionArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    FaceInfo faceInfo = CursorUtils.fromJsonBytes(cursor.getBlob(cursor.getColumnIndex("face_info")), FaceInfo.class);
                    if (faceInfo != null) {
                        // Rows whose face_info cannot be decoded or that carry no faceRect are
                        // skipped, so the list can be shorter than the row count.
                        if (faceInfo.faceRect != null) {
                            int width = cursor.getInt(cursor.getColumnIndex("crop_width"));
                            int height = cursor.getInt(cursor.getColumnIndex("crop_height"));
                            // Each edge is divided by the crop size, turning pixels into fractions
                            // of the crop. Example: left 100 with crop_width 400 gives 0.25,
                            // bottom 300 with crop_height 600 gives 0.5.
                            float left = ((float) faceInfo.faceRect.left) / ((float) width);
                            float top = ((float) faceInfo.faceRect.top) / ((float) height);
                            float right = ((float) faceInfo.faceRect.right) / ((float) width);
                            float bottom = ((float) faceInfo.faceRect.bottom) / ((float) height);
                            Integer groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
                            RectF RectF = new RectF(left, top, right, bottom);
                            Pair<Integer, RectF> faceRect = new Pair<>(groupId, RectF);
                            results.add(faceRect);
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return results;
    }

    /**
     * 根据人脸聚类结果，设置未分组照片的分组
     *
     * @param attr 人脸属性
     * @return 更新的行数
     */
    public int assignFromFaceInfo(d_2 attr) {
        // A null argument writes nothing and returns 0.
        if (null == attr) {
            return 0;
        }
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String[] colList = new String[1];
        colList[0] = "id";

        String sql = String.format(Locale.ENGLISH,
                "%s = ? AND %s = ? AND %s = ?",
                "md5", "group_id", "face_index");
        // Values from attr's e() and c() match md5 and face_index; group_id is bound to "0", so
        // only rows still in group 0 can be assigned.
        String[] selectionArgs = new String[]{
                attr.e(),
                "0",
                String.valueOf(attr.c()),
        };

        // The query limit of "1" means at most one row is updated even when several match.
        try (Cursor cursor = db.query(getTableName(), colList, sql, selectionArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));

                ContentValues values = new ContentValues();
                // group_id and st_group_id come from attr's g() and getGroupId(), and create_time
                // is set to now. The row then leaves group 0, so repeating the call with the same
                // attr finds nothing and returns 0.
                values.put("group_id", attr.g());
                values.put("st_group_id", attr.getGroupId());
                values.put("create_time", System.currentTimeMillis());
                int nRet = db.updateWithOnConflict(getTableName(), values, "id=?",
                        new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
                // Notifies the single updated id with mask 8328 before returning the update count.
                notifyChange(2, id, 8328);
                return nRet;
            }
        }
        return 0;
    }

    /**
     * 一张图从群组分组中被删除
     *
     * @param groupId 分组id
     * @param md5 图片md5
     */
    public void removeFromGroup(int groupId, final String md5) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        String where = String.format(Locale.ENGLISH, "%s=? and (%s=? or %s=?)",
                "md5",
                "group_id",
                "class_group_id");
        String[] whereArgs = new String[]{md5, String.valueOf(groupId), String.valueOf(groupId)};
        String[] column = new String[]{"id",
                "group_id",
                "class_group_id"};
        Set<Long> groupIds = new HashSet<>();
        Set<Long> classIds = new HashSet<>();
        try (Cursor cursor = db.query(getTableName(), column,
                where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    int gid = cursor.getInt(cursor.getColumnIndex("group_id"));
                    int subGroup = cursor.getInt(cursor.getColumnIndex("class_group_id"));
                    // Unlike detachMd5FromGroup, a row whose group_id matches is deleted rather
                    // than moved to group 0; the group_id test still takes precedence over the
                    // class test.
                    if (gid == groupId) {
                        db.delete(getTableName(), "id=?",
                                new String[]{String.valueOf(id)});
                        groupIds.add(id);
                    } else if (subGroup == groupId) {
                        // A plain UPDATE (no OR REPLACE) sets the class link to -1, keeping the
                        // row in its primary group.
                        String sql = String.format(Locale.ENGLISH,
                                "UPDATE %s SET %s = -1 WHERE %s = ?",
                                "t_group_relation",
                                "class_group_id",
                                "id"
                        );
                        //Run raw SQL statement
                        db.execSQL(sql, new String[]{String.valueOf(id)});
                        classIds.add(id);
                    }
                } while (cursor.moveToNext());
            }
        }
        // Deleted ids are reported as kind 1, class-cleared ids as kind 2 with mask 2048; both
        // calls are made even when a set is empty.
        notifyChange(1, groupIds, -1);
        notifyChange(2, classIds, 2048);
    }

    /**
     * 统计所有的分组(包括分身)的照片数量
     *
     * @return group id 和 photo数的映射表
     */
    public SparseIntArray countPerGroupFiltered(int groupId, long startTime, long endTime,
                                                Integer publishType, Boolean retain) {
        // Two statements count distinct md5 joined to t_photo: the first per group_id, the second
        // per non-null class_group_id; both reuse the same filter text built below.
        String sql = String.format("SELECT COUNT(DISTINCT(a.%s)) AS CTN, a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s ",
                "md5", "group_id",
                "t_group_relation", "t_photo",
                "md5", "md5"
        );
        String sql1 = String.format("SELECT COUNT(DISTINCT(a.%s)) AS CTN, a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s NOTNULL ",
                "md5", "class_group_id",
                "t_group_relation", "t_photo",
                "md5", "md5",
                "class_group_id");
        StringBuilder where = new StringBuilder();

        // The time filter applies when either bound is nonzero, and both bounds are then
        // inclusive: startTime 0 with endTime 500 keeps times from 0 to 500.
        if (startTime != 0 || endTime != 0) {
            where.append("b.").append("time").append(" >= ").append(startTime);
            where.append(" AND b.").append("time").append(" <= ").append(endTime).append(" AND ");
        }

        // The group filter is only added for ids above 2; for other ids every group is counted.
        if (groupId > 2) {
            where.append("(a.").append("group_id").append(" = ").append(groupId);
            where.append(" OR a.").append("class_group_id").append(" = ").append(groupId).append(") AND ");
        }
        if (publishType != null) {
            where.append("a.").append("is_publish").append(" = ").append(publishType).append(" AND ");
        }
        if (retain != null) {
            where.append("a.").append("retain").append(" = ").append(retain ? 1 : 0).append(" AND ");
        }
        // Removes the trailing AND and keeps its last space. Example: "a.retain = 1 AND " becomes
        // "a.retain = 1  ".
        if (where.toString().endsWith("AND ")) {
            where.delete(where.length() - 4, where.length() - 1);
        }

        // When filters exist they are joined to the statement with AND; an empty filter leaves the
        // join condition alone before GROUP BY a.group_id.
        if (where.length() != 0) {
            sql += " AND " + where.toString() + " GROUP BY a.group_id";
        } else {
            sql += where.toString() + " GROUP BY a.group_id";
        }

        SQLiteDatabase db = getDatabase().getReadableDatabase();
        SparseIntArray results = new SparseIntArray();

        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int groupId2 = cursor.getInt(cursor.getColumnIndex("group_id"));
                    int count = cursor.getInt(cursor.getColumnIndex("CTN"));
                    results.put(groupId2, count);
                } while (cursor.moveToNext());
            }
        }

        if (where.length() != 0) {
            sql1 += " AND " + where.toString() + " GROUP BY a.class_group_id";
        } else {
            sql1 += where.toString() + " GROUP BY a.class_group_id";
        }

        // The class pass adds its counts onto any value already stored for the same id, as in
        // countPerGroup.
        try (Cursor cursor = db.rawQuery(sql1, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int groupId2 = cursor.getInt(cursor.getColumnIndex("class_group_id"));
                    int count = cursor.getInt(cursor.getColumnIndex("CTN"));
                    count += results.get(groupId2, 0);
                    results.put(groupId2, count);
                } while (cursor.moveToNext());
            }
        }
        return results;
    }

    /**
     * relation中最新的指定条件的照片时间
     *
     * @param groupId 分组id
     * @param publishType 发布状态
     * @param retain 是否为备份图
     * @return 最新照片时间, 没有时为0
     */
    public long findLatestTime(int groupId, Integer publishType, Boolean retain) {
        // The base text already ends with "AND ", so the trim below always runs; with no filters
        // the statement ends at the join condition.
        String sql = String.format(Locale.ENGLISH, "SELECT %s FROM %s a " +
                        "INNER JOIN %s b WHERE a.%s = b.%s AND ", "time",
                "t_photo",
                "t_group_relation", "md5", "md5"
        );
        StringBuilder where = new StringBuilder(sql);
        // -1 means no group restriction; any other id, including 0, is matched against both
        // group_id and class_group_id.
        if (groupId != -1) {
            where.append("(b.").append("group_id").append(" = ").append(groupId);
            where.append(" OR b.").append("class_group_id").append(" = ").append(groupId).append(") AND ");
        }
        if (publishType != null) {
            where.append("b.").append("is_publish").append(" = ").append(publishType).append(" AND ");
        }
        if (retain != null) {
            where.append("b.").append("retain").append(" = ").append(retain ? 1 : 0).append(" AND ");
        }
        if (where.toString().endsWith("AND ")) {
            where.delete(where.length() - 4, where.length() - 1);
        }
        where.append(" ORDER BY a.").append("time").append(" DESC LIMIT 1");
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // ORDER BY time DESC with LIMIT 1 returns the newest matching photo time; 0 when nothing
        // matches.
        try (Cursor cursor = db.rawQuery(where.toString(), null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("time"));
            }
        }
        return 0;
    }

    /**
     * 按条件查询relation, 每张图片一条, 按照片时间倒序
     *
     * @param groupId 分组id
     * @return md5与relation的映射表
     */
    public Map<String, GroupRelationInfo> queryLatestFiltered(int groupId, long startTime,
                                                              long endTime, Integer publishType,
                                                              Boolean retain) {
        StringBuilder sqlB = new StringBuilder();
        // Selects only md5, face_info, id, is_publish and retain from the relation side; t_photo
        // supplies the time used for filtering and ordering.
        sqlB.append(String.format(Locale.ENGLISH, "SELECT a.%s,a.%s,a.%s,a.%s,a.%s FROM %s a INNER JOIN %s b" +
                        " WHERE a.%s = b.%s AND ", "md5",
                "face_info",
                "id",
                "is_publish",
                "retain",
                "t_group_relation", "t_photo",
                "md5", "md5"
        ));
        // Same group rule as countPerGroupFiltered: ids above 2 filter by group or class, others
        // include every group.
        if (groupId > 2) {
            sqlB.append("(a.").append("group_id").append(" = ").append(groupId);
            sqlB.append(" OR a.").append("class_group_id").append(" = ").append(groupId).append(") AND ");
        }

        // Both time bounds are inclusive and applied together whenever either is nonzero.
        if (startTime != 0 || endTime != 0) {
            sqlB.append("b.").append("time").append(" >= ").append(startTime);
            sqlB.append(" AND b.").append("time").append(" <= ").append(endTime).append(" AND ");
        }
        if (publishType != null) {
            sqlB.append("a.").append("is_publish").append(" = ").append(publishType).append(" AND ");
        }
        if (retain != null) {
            sqlB.append("a.").append("retain").append(" = ").append(retain ? 1 : 0).append(" AND ");
        }
        // Drops the final AND but keeps its trailing space, as in the other filtered queries; the
        // base text ends with AND, so this always runs.
        if (sqlB.toString().endsWith("AND ")) {
            sqlB.delete(sqlB.length() - 4, sqlB.length() - 1);
        }

        // GROUP BY md5 returns one row per photo; which of a photo's rows supplies id, face_info
        // and flags is left to SQLite.
        sqlB.append(" GROUP BY a.").append("md5");
        sqlB.append(" ORDER BY b.").append("time").append(" DESC");

        SQLiteDatabase db = getDatabase().getReadableDatabase();
        Map<String, GroupRelationInfo> relations = new HashMap<>();

        try (Cursor searchInfoCursor = db.rawQuery(sqlB.toString(), null)) {
            if (searchInfoCursor.moveToFirst()) {
                do {
                    String md5 = searchInfoCursor.getString(searchInfoCursor.getColumnIndex("md5"));
                    // Each map value holds only id, retain, face info and publish type; other
                    // fields stay at their defaults.
                    GroupRelationInfo relation = new GroupRelationInfo();
                    relation.setId(searchInfoCursor.getLong(searchInfoCursor.getColumnIndex("id")));
                    relation.setRetain(searchInfoCursor.getInt(searchInfoCursor.getColumnIndex("retain")));
                    relation.setFaceInfo(CursorUtils.fromJsonBytes(searchInfoCursor.getBlob(searchInfoCursor.getColumnIndex("face_info")), FaceInfo.class));
                    relation.setPublishType(searchInfoCursor.getInt(searchInfoCursor.getColumnIndex("is_publish")));
                    // Keyed by md5, so the one row per photo from GROUP BY maps to exactly one
                    // entry.
                    relations.put(md5, relation);
                } while (searchInfoCursor.moveToNext());
            }
        }

        return relations;
    }
}
