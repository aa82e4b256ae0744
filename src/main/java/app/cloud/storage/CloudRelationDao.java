/*
 * Manages t_cloud_relation rows, which link cloud ids to group ids. Lookups by group format the
 * integer group id straight into the selection. Bulk deletes first collect matching row ids
 * through a cursor and close it, then delete each id inside one transaction and report the removed
 * ids with notifyChanges type 1. replaceForGroup combines such a group delete with inserts
 * reported as type 0, and deleteNotIn prunes relations whose cloud id is outside a given set.
 */
package app.cloud.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.soldelix.tonot.common.utils.CollectionUtils;

import app.lib.data.db.store.base.BaseDao;

public class CloudRelationDao extends BaseDao<String, CloudRelation> {
    public CloudRelationDao(SQLiteOpenHelper sQLiteOpenHelper) {
        super("t_cloud_relation", "id", sQLiteOpenHelper);
    }

    public List<String> findCloudIdsByGroupId(int i) {
        List<String> arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"cloud_id"};
        // %d with an int argument gives text such as "group_id=7", so no selection arguments are
        // needed.
        String format = String.format(Locale.ENGLISH, "%s=%d", new Object[]{"group_id", Integer.valueOf(i)});
        try (Cursor cursor = readableDatabase.query(getTableName(), strArr, format, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(cursor.getColumnIndex("cloud_id")));
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    public List<String> findIdsByGroupId(int i) {
        List<String> arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"id"};
        String format = String.format(Locale.ENGLISH, "%s=%d", new Object[]{"group_id", Integer.valueOf(i)});
        try (Cursor cursor = readableDatabase.query(getTableName(), strArr, format, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        }
        return arrayList;
    }

    @Override
    protected CloudRelation newRowEntity() {
        // Placeholder built with group 0 and a null cloud id (id "0:null"); convertFrom overwrites
        // every field when a row is read into it.
        return new CloudRelation(0, null);
    }

    /**
     * Replaces the group's relations in two steps: existing ids are deleted in one transaction and
     * reported, then one row per entry of list is inserted in a second transaction. If an insert
     * throws, only the inserts roll back; the earlier deletions are already committed. For group 3
     * and list ["a", "b"] the new ids are "3:a" and "3:b".
     */
    public void replaceForGroup(int i, List<String> list) {
        CloudRelation cloudRelation;
        SQLiteDatabase writableDatabase = getDbHelper().getWritableDatabase();
        List<String> findIdsByGroupId = findIdsByGroupId(i);
        if (!findIdsByGroupId.isEmpty()) {
            writableDatabase.beginTransaction();
            try {
                String format = String.format(Locale.ENGLISH, "%s=?", new Object[]{"id"});
                for (String str : findIdsByGroupId) {
                    writableDatabase.delete(getTableName(), format, new String[]{str});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
            // The deletion notice is sent only after the transaction has ended, and only when the
            // group had rows.
            notifyChanges(1, findIdsByGroupId, -1);
        }
        Set<String> hashSet = new HashSet();
        writableDatabase.beginTransaction();
        try {
            for (String str2 : list) {
                cloudRelation = new CloudRelation(i, str2);
                writableDatabase.insert(getTableName(), null, cloudRelation.getDatabaseContentValues());
                // Ids are gathered in a set, so a cloud id repeated in list is reported once; an
                // empty list still calls notifyChanges with an empty set.
                hashSet.add(cloudRelation.getId());
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        notifyChanges(0, hashSet, -1);
    }

    // Removes every relation whose cloud id is not in the given set.
    public void deleteNotIn(Set<String> set) {
        Set cloudIds = CollectionUtils.nullToEmptySet(set);
        Set<String> hashSet = new HashSet();
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"cloud_id", "id"};
        try (Cursor cursor = readableDatabase.query(getTableName(), strArr, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    String string = cursor.getString(cursor.getColumnIndex("cloud_id"));
                    // With an empty set, contains is false for every row, so every relation is
                    // marked for removal.
                    if (!cloudIds.contains(string)) {
                        hashSet.add(cursor.getString(cursor.getColumnIndex("id")));
                    }
                } while (cursor.moveToNext());
            }
        }
        // The cursor is closed by this point, so deletions never run while it is being iterated;
        // nothing is deleted or notified when no row qualified.
        if (!hashSet.isEmpty()) {
            readableDatabase.beginTransaction();
            try {
                String format = String.format(Locale.ENGLISH, "%s=?", new Object[]{"id"});
                for (String str3 : hashSet) {
                    readableDatabase.delete(getTableName(), format, new String[]{str3});
                }
                readableDatabase.setTransactionSuccessful();
            } finally {
                readableDatabase.endTransaction();
            }
            notifyChanges(1, hashSet, -1);
        }
    }

    /**
     * Same collect-then-delete sequence as deleteNotIn, but selected by group id.
     */
    public void deleteByGroupId(int i) {
        List<String> arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        String[] strArr = new String[]{"id"};
        String format = String.format(Locale.ENGLISH, "%s=%d", new Object[]{"group_id", Integer.valueOf(i)});
        try (Cursor cursor = readableDatabase.query(getTableName(), strArr, format, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(cursor.getString(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        }
        if (!arrayList.isEmpty()) {
            readableDatabase.beginTransaction();
            try {
                String format2 = String.format(Locale.ENGLISH, "%s=?", new Object[]{"id"});
                for (String str : arrayList) {
                    readableDatabase.delete(getTableName(), format2, new String[]{str});
                }
                readableDatabase.setTransactionSuccessful();
            } finally {
                readableDatabase.endTransaction();
            }
            notifyChanges(1, arrayList, -1);
        }
    }

    public boolean deleteByCloudId(String str) {
        // Removes this cloud id's relation in every group that holds it; true only when exactly
        // one row went, so a cloud id linked to two groups yields false. The notice carries the
        // cloud id and is sent even when nothing matched.
        int delete = getDbHelper().getWritableDatabase().delete(getTableName(), "cloud_id=?", new String[]{String.valueOf(str)});
        notifyChange(1, str, -1);
        return delete == 1;
    }
}
