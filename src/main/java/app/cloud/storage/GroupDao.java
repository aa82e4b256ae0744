/*
 * Queries and updates t_group through BaseDao, keyed by group_id and opened from a
 * ParentGroupDatabase. The finders filter on state, type, name and group_id > 2 in different
 * combinations; some return full GroupInfo rows through queryList, others read single columns from
 * a cursor. deleteByGroupId also calls the album dao's deleteByGroupId from AppDataHub with the
 * same group id, and deleteIfNoMembers and removeStaleGroups reach it after consulting the
 * relation dao's counts.
 */
package app.cloud.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.soldelix.tonot.common.utils.CollectionUtils;

import app.lib.data.db.store.base.BaseDao;

public class GroupDao extends BaseDao<Integer, GroupInfo> {
    public GroupDao(ParentGroupDatabase parentGroupDatabase) {
        super("t_group", "group_id", parentGroupDatabase);
    }

    public boolean deleteByGroupId(int i) {
        // The delete notice is sent and the album dao is called whether or not a t_group row
        // matched; true means exactly one row was removed.
        int delete = getDbHelper().getWritableDatabase().delete(getTableName(), "group_id=?", new String[]{String.valueOf(i)});
        notifyChange(1, Integer.valueOf(i), -1);
        AppDataHub.getInstance().getAlbumDao().deleteByGroupId(i);
        return delete == 1;
    }

    public List<GroupInfo> findByState(int i) {
        return CollectionUtils.nullToEmptyList(queryList(String.format(Locale.ENGLISH, "%s=?", new Object[]{"state"}), new String[]{String.valueOf(i)}));
    }

    public List<GroupInfo> findUntypedByState(int i) {
        // type is compared with the literal "0", so only untyped groups in the given state match.
        return CollectionUtils.nullToEmptyList(queryList(String.format(Locale.ENGLISH, "%s=? AND %s=?", new Object[]{"state", "type"}), new String[]{String.valueOf(i), "0"}));
    }

    public GroupInfo findByGroupId(int i) {
        // Unlike CloudDao.findById there is no LIMIT; the first row of the result is returned, or
        // null when there is none.
        List list = queryList(String.format(Locale.ENGLISH, "%s=?", new Object[]{"group_id"}), new String[]{String.valueOf(i)});
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (GroupInfo) list.get(0);
    }

    public List<GroupInfo> findAll() {
        return CollectionUtils.nullToEmptyList(queryList(null, null));
    }

    public Set<Integer> findAllGroupIds() {
        Set<Integer> hashSet = new HashSet();
        try (Cursor query = getDbHelper().getReadableDatabase().query(getTableName(), new String[]{"group_id"}, null, null, null, null, null)) {
            if (query.moveToFirst()) {
                do {
                    hashSet.add(Integer.valueOf(query.getInt(query.getColumnIndex("group_id"))));
                } while (query.moveToNext());
            }
        }
        return hashSet;
    }

    public List<GroupInfo> findActiveGroups() {
        // Only groups with group_id above 2 and state 0; an empty or null result is replaced by a
        // new empty list.
        List list = queryList(String.format(Locale.ENGLISH, "%s > 2 AND %s = ?", new Object[]{"group_id", "state"}), new String[]{String.valueOf(0)});
        if (CollectionUtils.isEmpty((Collection) list)) {
            list = new ArrayList();
        }
        return list;
    }

    public Set<Integer> findGroupIdsWithStateOne() {
        Set<Integer> hashSet = new HashSet();
        String format = String.format(Locale.ENGLISH, "%s=?", new Object[]{"state"});
        String[] strArr = new String[]{String.valueOf(1)};
        try (Cursor query = getDbHelper().getReadableDatabase().query(getTableName(), new String[]{"group_id"}, format, strArr, null, null, null)) {
            if (query.moveToFirst()) {
                do {
                    hashSet.add(Integer.valueOf(query.getInt(query.getColumnIndex("group_id"))));
                } while (query.moveToNext());
            }
        }
        return hashSet;
    }

    public List<GroupInfo> findNamedActiveGroups() {
        // Adds name NOT NULL and type 0 to the filters used by findActiveGroups.
        List<GroupInfo> list = queryList(String.format(Locale.ENGLISH, "%s NOT NULL AND %s=? AND %s > 2 AND %s = ?", new Object[]{"name", "type", "group_id", "state"}), new String[]{"0", String.valueOf(0)});
        if (CollectionUtils.isEmpty((Collection) list)) {
            list = new ArrayList();
        }
        return list;
    }

    public Set<Integer> findNamedGroupIds() {
        Set<Integer> hashSet = new HashSet();
        // NOTNULL is SQLite's postfix form of IS NOT NULL. Unlike findNamedActiveGroups there is
        // no group_id > 2 filter, so ids of 2 or less can appear.
        String format = String.format(Locale.ENGLISH, "%s=? AND %s=? AND %s NOTNULL", new Object[]{"state", "type", "name"});
        String[] strArr = new String[]{String.valueOf(0), String.valueOf(0)};
        try (Cursor query = getDbHelper().getReadableDatabase().query(getTableName(), new String[]{"group_id"}, format, strArr, null, null, null)) {
            if (query.moveToFirst()) {
                do {
                    hashSet.add(Integer.valueOf(query.getInt(query.getColumnIndex("group_id"))));
                } while (query.moveToNext());
            }
        }
        return hashSet;
    }

    public List<GroupInfo> findNamedGroupSummaries() {
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"group_id", "cover_path", "name", "type"};
        String format = String.format(Locale.ENGLISH, "%s=? AND %s NOTNULL", new Object[]{"state", "name"});
        List<GroupInfo> arrayList = new ArrayList();
        // Only four columns are fetched, so each returned GroupInfo holds group id, cover path,
        // type and name, with its other fields left at their defaults.
        try (Cursor query = readableDatabase.query(getTableName(), strArr, format, new String[]{String.valueOf(0)}, null, null, null)) {
            if (query.moveToFirst()) {
                do {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(query.getInt(query.getColumnIndex("group_id")));
                    groupInfo.setCoverPath(query.getString(query.getColumnIndex("cover_path")));
                    groupInfo.setType(query.getInt(query.getColumnIndex("type")));
                    groupInfo.setName(query.getString(query.getColumnIndex("name")));
                    arrayList.add(groupInfo);
                } while (query.moveToNext());
            }
        }
        return arrayList;
    }

    public List<String> findGroupNames() {
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"name"};
        // No state or type filter here, so names of groups in any state are listed, and a name
        // shared by several groups appears once per group.
        String format = String.format(Locale.ENGLISH, "%s NOT NULL AND %s > 2 ", new Object[]{"name", "group_id"});
        List<String> arrayList = new ArrayList();
        try (Cursor cursor = readableDatabase.query(getTableName(), strArr, format, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    @Override
    protected GroupInfo newRowEntity() {
        return new GroupInfo();
    }

    public void deleteIfNoMembers(int i) {
        // A count of zero from countByGroupOrClass triggers the full deleteByGroupId path,
        // including its notice and the album dao call.
        if (AppDataHub.getInstance().getRelationDao().countByGroupOrClass(i) == 0) {
            deleteByGroupId(i);
        }
    }

    public int updateState(int i, int i2) {
        SQLiteDatabase writableDatabase = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", Integer.valueOf(i2));
        int update = writableDatabase.update(getTableName(), contentValues, String.format(Locale.ENGLISH, "%s=?", new Object[]{"group_id"}), new String[]{String.valueOf(i)});
        // Notifies type 2 with flag 16 for the group even when no row was updated; the returned
        // value is the count of updated rows.
        notifyChange(2, Integer.valueOf(i), 16);
        return update;
    }

    // Deletes groups that have no entry in the relation counts.
    public void removeStaleGroups() {
        Set<Integer> findAllGroupIds = findAllGroupIds();
        SparseIntArray groupCounts = AppDataHub.getInstance().getRelationDao().countPerGroup();
        for (Integer num : findAllGroupIds) {
            // indexOfKey is negative when the key is absent; for groups {3, 5} with counts only
            // for 3, group 5 is deleted. Each deletion goes through deleteByGroupId, so it also
            // notifies and calls the album dao.
            if (groupCounts.indexOfKey(num) < 0) {
                deleteByGroupId(num.intValue());
            }
        }
    }
}
