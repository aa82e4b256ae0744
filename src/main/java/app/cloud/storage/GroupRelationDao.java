/*
 * Extends the library GroupRelationDao over the per-account group database with face-group edits:
 * listing faces usable for clustering, allocating new group ids, disbanding groups, moving single
 * faces and merging groups. Allocation, disbanding and merging run inside a transaction on the
 * shared database helper, and listeners are notified with the affected row ids after the
 * transaction ends. Group rows are created or removed through AppDataHub's GroupDao, so AppDataHub
 * must be initialised before these methods run.
 */
package app.cloud.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.lib.data.db.store.base.BaseDao.ChangeListener;

import com.soldelix.bizgroup.storage.GroupDatabase;
import com.soldelix.bizgroup.storage.GroupRelationInfo;
import com.soldelix.bizgroup.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GroupRelationDao extends com.soldelix.bizgroup.storage.GroupRelationDao {

    /**
     * StorageManager's relation DAO, captured at construction and used only to mirror listener
     * registration.
     */
    private com.soldelix.bizgroup.storage.GroupRelationDao photoDao;

    /**
     * Empty hook, called after saveFace and combineGroups change a group's members.
     */
    public void onGroupChanged(int groupId) {

    }

    public void onBatchUpdate(Set<String> set, Map<String, String> map) {

    }

    public GroupRelationDao(GroupDatabase database) {
        super(database);
        photoDao = StorageManager.getInstance().getGroupRelationDao();
    }

    /**
     * Listeners go to this DAO and to the invalid-photo DAO, so one listener sees changes from
     * both stores. removeListener must mirror this, or the second registration stays behind.
     */
    @Override
    public void addListener(int type, ChangeListener<Long, GroupRelationInfo> listener) {
        super.addListener(type, listener);
        photoDao.addListener(type, listener);
    }

    @Override
    public void removeListener(int type, ChangeListener<Long, GroupRelationInfo> listener) {
        super.removeListener(type, listener);
        photoDao.removeListener(type, listener);
    }

    /**
     * Returns faces with a stored feature whose group exists in t_group with a non-negative id and
     * type 0; the join condition sits in the WHERE clause. An empty result gives an empty list.
     */
    public List<GroupRelationInfo> listRelatedFaces() {
        List<GroupRelationInfo> relationInfoList = new ArrayList<>();
        String sql = String.format(Locale.ENGLISH, "SELECT a.%s,a.%s,a.%s,a.%s,a.%s,a.%s,a.%s,a.%s FROM %s a " +
                        "INNER JOIN %s b " +
                        "WHERE a.%s NOTNULL AND a.%s = b.%s AND b.%s >= 0 AND b.%s = %d",
                "md5", "group_id", "feature", "st_group_id", "yaw", "pitch", "face_quality", "face_index",
                "t_group_relation",
                "t_group",
                "feature",
                "group_id", "group_id",
                "group_id",
                "type",
                0);
        try (Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(sql, null)) {
            if (cursor.moveToFirst()) {
                do {
                    GroupRelationInfo groupRelationInfo = new GroupRelationInfo();
                    groupRelationInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                    groupRelationInfo.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
                    groupRelationInfo.setStGroupId(cursor.getInt(cursor.getColumnIndex("st_group_id")));
                    groupRelationInfo.setFeature(cursor.getBlob(cursor.getColumnIndex("feature")));
                    groupRelationInfo.setYaw(cursor.getFloat(cursor.getColumnIndex("yaw")));
                    groupRelationInfo.setPitch(cursor.getFloat(cursor.getColumnIndex("pitch")));
                    groupRelationInfo.setFaceQuality(cursor.getFloat(cursor.getColumnIndex("face_quality")));
                    groupRelationInfo.setFaceIndex(cursor.getInt(cursor.getColumnIndex("face_index")));
                    relationInfoList.add(groupRelationInfo);
                } while (cursor.moveToNext());
            }
        }
        return relationInfoList;
    }

    public int allocateGroupId() {
        String sql = String.format(Locale.ENGLISH, "SELECT MAX(IFNULL((SELECT MAX(%s) FROM %s), 0), " +
                        "IFNULL((SELECT MAX(%s) FROM %s), 0)) as ctn",
                "st_group_id", "t_group_relation",
                "group_id", "t_group");
        // The new id is the larger of the highest st_group_id and the highest group_id, plus one,
        // at least 3, then raised by 20000 while it is still below 20000. Empty tables give 0+1,
        // raised to 3, then 20003; a maximum of 5 gives 20006; a maximum of 20010 gives 20011.
        int count = -1;
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try (Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(sql, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("ctn"));
            }
            count++;
            if (count < 3) {
                count = 3;
            }
            if (count < 20000) {
                count += 20000;
            }
            // The group row is inserted before commit, so the allocated id appears in t_group and
            // the next call's MAX query moves past it.
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId(count);
            groupInfo.setCreateTime(System.currentTimeMillis());
            AppDataHub.getInstance().getGroupDao().insert(groupInfo);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            com.winom.olog.b_2.b("GroupRelationDao", " Get Count Fail");
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Moves every face in groupId that has a photo row back to a built-in group, -2 or 0 by the
     * photo's face_count, clearing publish, retain and class group on the way. The built-in groups
     * are created when first needed, and the class groups the faces left are handed to
     * deleteIfNoMembers.
     */
    public void disbandGroup(int groupId) {
        String sql = String.format(Locale.ENGLISH,
                "SELECT a.%s, a.%s, b.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND a.%s = ?",
                "id", "class_group_id", "face_count",
                "t_group_relation", "t_photo", "md5", "md5", "group_id");
        String[] whereArgs = new String[] { String.valueOf(groupId) };
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        boolean createZero = false;
        boolean createNZero = false;
        Set<Integer> classGroupSet = new HashSet<>();
        Set<Long> ids = new HashSet<>();
        // One ContentValues is reused for every row: the reset fields stay fixed and only group_id
        // and st_group_id are overwritten per row.
        ContentValues cv = new ContentValues();
        cv.put("is_publish", 0);
        cv.put("retain", 0);
        cv.put("class_group_id", (Integer) null);
        db.beginTransaction();
        try (Cursor cursor = db.rawQuery(sql, whereArgs)) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    // Records the class groups the faces leave, so they can be checked once the
                    // moves are done.
                    if (!cursor.isNull(cursor.getColumnIndex("class_group_id"))) {
                        classGroupSet.add(cursor.getInt(cursor.getColumnIndex("class_group_id")));
                    }
                    int faceCount = cursor.getInt(cursor.getColumnIndex("face_count"));
                    // photos without faces go to group -2, the others to group 0
                    int targetGroupId = faceCount == 0 ? -2 : 0;
                    cv.put("group_id", targetGroupId);
                    cv.put("st_group_id", targetGroupId);
                    db.updateWithOnConflict(getTableName(), cv, "id=?", new String[] {String.valueOf(id)}, SQLiteDatabase.CONFLICT_REPLACE);
                    ids.add(id);
                    if (faceCount == 0) {
                        createNZero = true;
                    } else {
                        createZero = true;
                    }
                } while (cursor.moveToNext());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            com.winom.olog.b_2.a("GroupRelationDao", "disband error: " + groupId, e);
        } finally {
            db.endTransaction();
        }
        // Notification and group bookkeeping run after the transaction has ended.
        notifyItemsChanged(2, ids, 6344);
        GroupDao groupDao = AppDataHub.getInstance().getGroupDao();
        if (createZero) {
            GroupInfo groupInfo = groupDao.findByGroupId(0);
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                groupInfo.setGroupId(0);
                groupInfo.setCreateTime(System.currentTimeMillis());
                groupDao.insert(groupInfo);
            }
        }
        if (createNZero) {
            GroupInfo groupInfo = groupDao.findByGroupId(-2);
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                groupInfo.setGroupId(-2);
                groupInfo.setCreateTime(System.currentTimeMillis());
                groupDao.insert(groupInfo);
            }
        }
        for (int item : classGroupSet) {
            groupDao.deleteIfNoMembers(item);
        }
    }

    /**
     * oldGroupId -1 means the face has no row yet, so one is written with groupId as both group
     * ids. Otherwise the existing row for md5, oldGroupId and faceIndex is copied and changed, and
     * 0 is returned if no such row exists. The result is what saveOrReplace or the update reports.
     */
    public int saveFace(String md5, int faceIndex, int oldGroupId, int groupId, boolean isClass) {
        int count = 0;
        if (oldGroupId == -1) {
            GroupRelationInfo relationInfo = new GroupRelationInfo();
            relationInfo.setMd5(md5);
            relationInfo.setFaceIndex(faceIndex);
            relationInfo.setGroupId(groupId);
            relationInfo.setStGroupId(groupId);
            count = saveOrReplace(relationInfo);
        }
        else {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            GroupRelationInfo relationInfo = findByMd5AndGroup(md5, oldGroupId, faceIndex);
            if (relationInfo == null) {
                return count;
            }
            GroupRelationInfo targetRelationInfo = new GroupRelationInfo(relationInfo);
            // A class move only sets class_group_id; a normal move sets group_id and st_group_id
            // to groupId and resets class_group_id to 0.
            if (isClass) {
                targetRelationInfo.setClassGroupId(groupId);
            }
            else {
                targetRelationInfo.setGroupId(groupId);
                targetRelationInfo.setStGroupId(groupId);
                targetRelationInfo.setClassGroupId(0);
            }
            // The moved face is marked published when any face of the same md5 already in groupId
            // has publish state 1, and unpublished otherwise; retain is reset either way.
            List<Integer> publishStatusList = listPublishStates(md5, groupId);
            boolean isPublish = false;
            for (int item : publishStatusList) {
                if (item == 1) {
                    isPublish = true;
                    break;
                }
            }
            if (isPublish) {
                relationInfo.setPublishType(1);
                targetRelationInfo.setPublishType(1);
            }
            else {
                targetRelationInfo.setPublishType(0);
            }
            relationInfo.setRetain(0);
            targetRelationInfo.setRetain(0);
            // Updates by the copied row id; CONFLICT_REPLACE lets the write replace any row it
            // collides with on a unique constraint.
            count = db.updateWithOnConflict(getTableName(), targetRelationInfo.getDatabaseContentValues(), "id=?",
                    new String[]{String.valueOf(targetRelationInfo.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
            notifyItemChanged(2, targetRelationInfo.getId(), targetRelationInfo.getBitMask());
            onGroupChanged(groupId);
        }
        return count;
    }

    /**
     * Moves every face row of each source group into targetGroupId with class_group_id cleared,
     * all in one transaction.
     */
    public void combineGroups(Set<Integer> fromGroupIds, int targetGroupId) {
        String selection = "group_id=?";
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("group_id", targetGroupId);
        cv.put("class_group_id", (Integer) null);
        String sql = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s = ?",
                "id", "t_group_relation", "group_id");
        Set<Long> ids = new HashSet<>();
        db.beginTransaction();
        try {
            for (Integer groupId : fromGroupIds) {
                String[] whereArgs = new String[]{String.valueOf(groupId)};
                try (Cursor cursor = db.rawQuery(sql, whereArgs)) {
                    if (cursor.moveToFirst()) {
                        do {
                            long id = cursor.getLong(cursor.getColumnIndex("id"));
                            ids.add(id);
                        } while (cursor.moveToNext());
                    }
                }
                // CONFLICT_IGNORE leaves rows that would break a constraint in the source group,
                // and the delete then drops those leftovers, so no row stays in a merged source
                // group.
                db.updateWithOnConflict(getTableName(), cv, selection, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                db.delete(getTableName(), selection, new String[]{String.valueOf(groupId)});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            com.winom.olog.b_2.a("GroupRelationDao", "combineGroup error: " + targetGroupId, e);
        } finally {
            db.endTransaction();
        }
        // ids were collected before the update, so listeners hear about both moved and deleted
        // rows.
        notifyItemsChanged(2, ids, 2176);
        onGroupChanged(targetGroupId);
    }
}
