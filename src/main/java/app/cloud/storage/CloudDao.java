/*
 * Data access for the t_cloud table keyed by id, built on BaseDao's queryList, insertOrUpdate and
 * clear, with newRowEntity supplying empty CloudContact objects for rows to be read into.
 * findNamesByGroupId joins t_cloud with t_cloud_relation to list the names of contacts linked to
 * one group.
 */
package app.cloud.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.soldelix.tonot.common.utils.CollectionUtils;

import app.lib.data.db.store.base.BaseDao;

public class CloudDao extends BaseDao<String, CloudContact> {
    public CloudDao(SQLiteOpenHelper sQLiteOpenHelper) {
        super("t_cloud", "id", sQLiteOpenHelper);
    }

    public CloudContact findById(String str) {
        // LIMIT 1 is appended to the selection, so at most one row is read; no match gives null.
        List list = queryList(String.format(Locale.ENGLISH, "%s=? LIMIT 1", new Object[]{"id"}), new String[]{str});
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (CloudContact) list.get(0);
    }

    /**
     * Writes the album, updating the row with its id or inserting a new one.
     */
    public void save(CloudContact cloudContact) {
        insertOrUpdate(cloudContact);
    }

    public void deleteAll() {
        clear();
    }

    public List<CloudContact> findAll() {
        return CollectionUtils.nullToEmptyList(queryList(null, null));
    }

    @Override
    protected CloudContact newRowEntity() {
        return new CloudContact();
    }

    public boolean deleteById(String str) {
        // String.valueOf turns a null id into the text "null". The change is notified even when no
        // row matched, and true is returned only when exactly one row was removed.
        int delete = getDbHelper().getWritableDatabase().delete(getTableName(), "id=?", new String[]{String.valueOf(str)});
        notifyChange(1, str, -1);
        return delete == 1;
    }

    public List<String> findNamesByGroupId(int i) {
        // Matches a.id against b.cloud_id and filters on b.group_id, so a name appears once for
        // each matching relation row, in cursor order; no rows gives an empty list.
        String format = String.format(Locale.ENGLISH, "SELECT a.%s FROM %s a INNER JOIN %s b WHERE a.%s = b.%s AND b.%s = ?", new Object[]{"name", "t_cloud", "t_cloud_relation", "id", "cloud_id", "group_id"});
        String[] strArr = new String[]{String.valueOf(i)};
        SQLiteDatabase readableDatabase = getDbHelper().getReadableDatabase();
        List<String> arrayList = new ArrayList();
        try (Cursor rawQuery = readableDatabase.rawQuery(format, strArr)) {
            if (rawQuery.moveToFirst()) {
                do {
                    arrayList.add(rawQuery.getString(rawQuery.getColumnIndex("name")));
                } while (rawQuery.moveToNext());
            }
        }
        return arrayList;
    }
}
