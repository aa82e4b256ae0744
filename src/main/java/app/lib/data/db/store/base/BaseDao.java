package app.lib.data.db.store.base;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.winom.olog.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of one table, keyed by the primary key column; entities come from the subclass factory.
 * Change types: 0 insert, 1 delete, 2 update; the mask names the changed column bits (-1 all).
 */
public abstract class BaseDao<K, T extends DbEntity<K>> {
    private static final String TAG = "BaseDao";

    public interface ChangeListener<K, T> {
        void onChanged(int type, K key, int mask);
    }

    private final String tableName;
    private final String primaryKey;
    private final SQLiteOpenHelper dbHelper;
    private final SparseArray<List<ChangeListener<K, T>>> listeners = new SparseArray<>();

    public BaseDao(String tableName, String primaryKey, SQLiteOpenHelper dbHelper) {
        this.tableName = tableName;
        this.primaryKey = primaryKey;
        this.dbHelper = dbHelper;
    }

    // Subclasses name their factory in one of six ways; each falls through to the next.
    protected T createEntity() {
        return createEmptyEntity();
    }

    protected T createEmptyEntity() {
        return getEntity();
    }

    protected T getEntity() {
        return createEntry();
    }

    protected T createEntry() {
        return newEntity();
    }

    protected T newEntity() {
        return newRowEntity();
    }

    protected T newRowEntity() {
        throw new UnsupportedOperationException(getClass().getName() + " has no entity factory");
    }

    public String getTableName() {
        return tableName;
    }

    public String getReference() {
        return tableName;
    }

    public SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    public SQLiteOpenHelper getOpenHelper() {
        return dbHelper;
    }

    public SQLiteOpenHelper getDatabase() {
        return dbHelper;
    }

    /**
     * Returns 1 when the row was written; throws SQLException when SQLite refuses it (a taken key),
     * which subclasses catch to update the row instead.
     */
    public int insert(DbEntity<K> entity) throws SQLException {
        dbHelper.getWritableDatabase().insertOrThrow(tableName, null, entity.getDatabaseContentValues());
        notifyChange(0, entity.getValueOfPrimaryKey(), -1);
        return 1;
    }

    /**
     * Inserts every entity in one transaction; a refused row throws SQLException and none is kept.
     */
    public void insertAll(Collection<? extends DbEntity<K>> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DbEntity<K> entity : entities) {
                insert(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the row with the entity's key, else inserts it. Returns the rows written, -1 on failure.
     */
    public int insertOrUpdate(DbEntity<K> entity) {
        String[] args = {String.valueOf(entity.getValueOfPrimaryKey())};
        int count = dbHelper.getWritableDatabase().update(tableName, entity.getDatabaseContentValues(), primaryKey + "=?", args);
        if (count > 0) {
            notifyChange(2, entity.getValueOfPrimaryKey(), entity.mBitMask);
            return count;
        }
        try {
            return insert(entity);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Writes the entity's marked columns to the row with its key. Returns the rows changed.
     */
    public int updateEntity(DbEntity<K> entity) {
        String[] args = {String.valueOf(entity.getValueOfPrimaryKey())};
        int count = dbHelper.getWritableDatabase().update(tableName, entity.getDatabaseContentValues(), primaryKey + "=?", args);
        if (count > 0) {
            notifyChange(2, entity.getValueOfPrimaryKey(), entity.getBitMask());
        }
        return count;
    }

    /**
     * Writes the row, replacing one with the same key. Returns 1, or -1 when SQLite refused it.
     */
    public int replace(DbEntity<K> entity) {
        long row = dbHelper.getWritableDatabase().replace(tableName, null, entity.getDatabaseContentValues());
        if (row == -1) {
            return -1;
        }
        notifyChange(2, entity.getValueOfPrimaryKey(), entity.getBitMask());
        return 1;
    }

    public int saveOrReplace(DbEntity<K> entity) {
        return replace(entity);
    }

    /**
     * Deletes every row of the table.
     */
    public void clear() {
        dbHelper.getWritableDatabase().delete(tableName, null, null);
    }

    /**
     * Rows are read from the table on every query and none are kept, so there is nothing to reload.
     */
    public void refresh() {
    }

    public List<T> query(String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return convertCursor(db.query(tableName, null, selection, selectionArgs, null, null, null));
    }

    public List<T> queryList(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    /**
     * Reads every row and closes the cursor; a row that fails to convert is logged and skipped.
     */
    public List<T> convertCursor(Cursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                T entity = createEntity();
                try {
                    entity.convertFrom(cursor);
                    list.add(entity);
                } catch (DbConvertException e) {
                    Log.e(TAG, "convert " + tableName + " row failed", e);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> parseCursor(Cursor cursor) {
        return convertCursor(cursor);
    }

    public List<T> readList(Cursor cursor) {
        return convertCursor(cursor);
    }

    public List<T> toList(Cursor cursor) {
        return convertCursor(cursor);
    }

    public void addListener(int type, ChangeListener<K, T> listener) {
        synchronized (listeners) {
            List<ChangeListener<K, T>> list = listeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(type, list);
            }
            list.add(listener);
        }
    }

    public void removeListener(int type, ChangeListener<K, T> listener) {
        synchronized (listeners) {
            List<ChangeListener<K, T>> list = listeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void registerListener(int type, ChangeListener<K, T> listener) {
        addListener(type, listener);
    }

    public void unregisterListener(int type, ChangeListener<K, T> listener) {
        removeListener(type, listener);
    }

    public void addChangeListener(int type, ChangeListener<K, T> listener) {
        addListener(type, listener);
    }

    public void removeChangeListener(int type, ChangeListener<K, T> listener) {
        removeListener(type, listener);
    }

    public void notifyChange(int type, K key, int mask) {
        List<ChangeListener<K, T>> list;
        synchronized (listeners) {
            list = listeners.get(type);
        }
        if (list != null) {
            for (ChangeListener<K, T> listener : list) {
                listener.onChanged(type, key, mask);
            }
        }
    }

    public void notifyChanges(int type, Collection<K> keys, int mask) {
        for (K key : keys) {
            notifyChange(type, key, mask);
        }
    }

    public void notifyChanged(int type, Collection<K> keys, int mask) {
        notifyChanges(type, keys, mask);
    }

    public void notifyChange(int type, Collection<K> keys, int mask) {
        notifyChanges(type, keys, mask);
    }

    public void notifyItemsChanged(int type, Collection<K> keys, int mask) {
        notifyChanges(type, keys, mask);
    }

    public void notifyItemChanged(int type, K key, int mask) {
        notifyChange(type, key, mask);
    }

    public List<T> cursorToEntities(Cursor cursor) {
        return convertCursor(cursor);
    }

    public List<T> convertCursorToList(Cursor cursor) {
        return convertCursor(cursor);
    }

    public List<T> queryEntities(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }

    public List<T> getRawQueryEntities(String sql, String[] selectionArgs) {
        return convertCursor(dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs));
    }

    public void notifyChanged(int type, K key, int mask) {
        notifyChange(type, key, mask);
    }

    public void notifyRowChanged(int type, K key, int mask) {
        notifyChange(type, key, mask);
    }

    public void notifyRowsChanged(int type, Collection<K> keys, int mask) {
        notifyChanges(type, keys, mask);
    }
}
