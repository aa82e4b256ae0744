/*
 * Reads a long column from a Cursor with 0 as the fallback, and converts objects to and from JSON
 * bytes through the shared Gson from GsonUtils.
 */
package com.soldelix.tonot.common.utils;

import android.database.Cursor;

import com.winom.olog.Log;

public class CursorUtils {
    
    /**
     * A null value or a missing column gives 0. For a missing column, getColumnIndex returns -1,
     * the next call throws, and the throwable is logged with that index.
     */
    public static long getLongColumn(Cursor cursor, String column) {
        long ret = 0;
        int columnIndex = -1;
        try {
            columnIndex = cursor.getColumnIndex(column);
            if (!cursor.isNull(columnIndex)) {
                ret = cursor.getLong(columnIndex);
            }
        } catch (Throwable tr) {
            Log.logThrowable("CursorUtils", "Get long columnIndex:" + columnIndex, tr);
        }
        return ret;
    }
    
    public static byte[] toJsonBytes(Object srcObj) {
        if (srcObj == null) {
            return null;
        }
        String val = GsonUtils.getGson().toJson(srcObj);
        // Encodes with the platform default charset, which new String in fromJsonBytes matches; a
        // null object or null bytes give null.
        return val.getBytes();
    }
    
    public static <T> T fromJsonBytes(byte[] jsonBytes, Class<T> dstType) {
        if (jsonBytes == null) {
            return null;
        }
        String val = new String(jsonBytes);
        return GsonUtils.getGson().fromJson(val, dstType);
    }
}
