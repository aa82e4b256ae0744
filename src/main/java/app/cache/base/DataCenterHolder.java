/*
 * Typed getters go through getString and typed setters through setValue, so numbers and booleans
 * are stored as their text. The whole table is read into the map once; later reads come from
 * memory. The database changes only when commit runs, either directly or through save or flush.
 * The map and the dirty set are only touched inside synchronized methods.
 */
package app.cache.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Integer-keyed values of a (key integer, value text) table. Values are read from memory; setters
 * only mark them, commit writes the marked ones now and flush writes them on the given Looper.
 */
public class DataCenterHolder {
    private final SQLiteOpenHelper database;
    private final String table;
    private final Handler handler;
    /**
     * Null until the first read or write loads the whole table, and set back to null by clear.
     */
    private Map<Integer, String> values;
    /**
     * Keys set since the last successful commit; a key set twice is written only once.
     */
    private final Set<Integer> dirty = new HashSet<>();

    public DataCenterHolder(SQLiteOpenHelper database, String table, Looper looper) {
        this.database = database;
        this.table = table;
        this.handler = new Handler(looper);
    }

    private synchronized Map<Integer, String> load() {
        if (values == null) {
            values = new HashMap<>();
            try (Cursor cursor = database.getReadableDatabase().query(table, null, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    // Both columns are looked up by name, so the table must have columns called
                    // key and value.
                    values.put(cursor.getInt(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
                }
            }
        }
        return values;
    }

    public synchronized String getString(int key, String defValue) {
        String value = load().get(key);
        return value == null ? defValue : value;
    }

    public synchronized void setValue(int key, String value) {
        // The map changes at once, so reads see the new value before it is committed.
        load().put(key, value);
        dirty.add(key);
    }

    public void setString(int key, String value) {
        setValue(key, value);
    }

    public int getInt(int key, int defValue) {
        String value = getString(key, null);
        try {
            // A stored value that is not a valid integer, such as "1.5", falls back to defValue
            // instead of throwing.
            return value == null ? defValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setInt(int key, int value) {
        setValue(key, String.valueOf(value));
    }

    public long getLong(int key, long defValue) {
        String value = getString(key, null);
        try {
            return value == null ? defValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setLong(int key, long value) {
        setValue(key, String.valueOf(value));
    }

    public boolean getBoolean(int key, boolean defValue) {
        String value = getString(key, null);
        // Stored text other than "true", in any letter case, reads as false rather than as
        // defValue.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public boolean get(int key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public long get(int key, long defValue) {
        return getLong(key, defValue);
    }

    public void put(int key, boolean value) {
        setValue(key, String.valueOf(value));
    }

    public void put(int key, float value) {
        setValue(key, String.valueOf(value));
    }

    public void save() {
        commit();
    }

    /**
     * Writes the changed values in one transaction on the calling thread.
     */
    public synchronized void commit() {
        // Nothing has changed, so no transaction is opened.
        if (dirty.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Integer key : dirty) {
                ContentValues cv = new ContentValues();
                cv.put("key", key);
                cv.put("value", values.get(key));
                // When key is a unique column, replace overwrites the existing row instead of
                // adding a second one.
                db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            // Cleared only after every insert succeeds; if one throws, the keys stay marked and
            // the next commit writes them again.
            dirty.clear();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Forgets the values read so far and the unwritten changes; the next read loads the table again.
     */
    public synchronized void clear() {
        values = null;
        dirty.clear();
    }

    public void flush() {
        // Runs commit later on the looper's thread; the holder's lock makes it wait for any call
        // in progress on another thread.
        handler.post(this::commit);
    }
}
