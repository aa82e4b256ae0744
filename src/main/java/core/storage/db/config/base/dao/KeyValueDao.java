/*
 * Wraps the inherited key-value store with typed and renamed accessors. Every read goes through
 * getString(key, default), and every write goes through the parent's setInt or setValue.
 */
package core.storage.db.config.base.dao;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import app.cache.base.DataCenterHolder;

/**
 * Integer-keyed settings of a (key integer, value text) table, read from memory and written back
 * by commit or flush.
 */
public class KeyValueDao extends DataCenterHolder {

    public KeyValueDao(SQLiteOpenHelper helper, String table, Looper looper) {
        super(helper, table, looper);
    }

    public String getString(int key) {
        return getString(key, null);
    }

    public float getFloat(int key, float defValue) {
        String value = getString(key, null);
        try {
            // A stored "1.5" gives 1.5f; a missing key returns defValue.
            return value == null ? defValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            // Unparsable text such as "abc" also falls back to defValue instead of throwing.
            return defValue;
        }
    }

    public void putInt(int key, int value) {
        setInt(key, value);
    }

    public void setConfigValue(int key, String value) {
        setValue(key, value);
    }

    /**
     * getValue and getConfigValue are identical aliases of getString(key, defValue).
     */
    public String getValue(int key, String defValue) {
        return getString(key, defValue);
    }

    public String getConfigValue(int key, String defValue) {
        return getString(key, defValue);
    }
}
