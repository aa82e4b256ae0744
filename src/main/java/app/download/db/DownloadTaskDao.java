/*
 * Queries and updates the download task table through BaseDao, selecting tasks by their integer
 * state column. Readers bind state values in their selections and either map rows themselves or
 * hand the cursor to convertCursor. insert stores the new row id back on the task, and state
 * updates notify listeners only when a row changed.
 */
package app.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldelix.tonot.common.utils.CollectionUtils;

import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DownloadTaskDao extends BaseDao<Long, DownloadTask> {
    public DownloadTaskDao(SQLiteOpenHelper dbHelper) {
        super("downloadtasks", "id", dbHelper);
    }

    public DownloadTask findById(Long id) {
        List<DownloadTask> list = query("id=?", new String[]{String.valueOf(id)});
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public List<Long> getRunningTaskIds() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // Fetches only the id column of rows whose state is 1. The cursor is closed in the finally
        // block even if reading a row throws.
        String[] columns = {"id"};
        String selection = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] selectionArgs = {String.valueOf(1)};
        List<Long> list = new ArrayList<>();
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(cursor.getColumnIndex("id")));
                }
                while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<DownloadTask> getRunningTasks() {
        String selection = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] selectionArgs = {String.valueOf(1)};
        return CollectionUtils.safeList(query(selection, selectionArgs));
    }

    public List<DownloadTask> getFinishedTasks() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = String.format(Locale.ENGLISH, "%s =?", "state");
        String[] selectionArgs = {String.valueOf(2)};
        // Selects rows with state 2, ordered by create_date ascending (SQL's default direction),
        // with no limit.
        Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, "create_date", null);
        return convertCursor(cursor);
    }

    public int countWaitingTasks() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // COUNT without GROUP BY always returns exactly one row, so the loop reads once, and count
        // is 0 when no row has state 0.
        String[] columns = new String[]{"COUNT(1) AS CTN"};
        String selection = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] selectionArgs = {String.valueOf(0)};
        int count = 0;
        Cursor cursor = db.query(getTableName(), columns, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(cursor.getColumnIndex("CTN"));
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public List<DownloadTask> getPendingTasks() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        // Matches states 0, 1 and 3 with one IN clause of three bound values, oldest create_date
        // first.
        String selection = String.format(Locale.ENGLISH, "%s in (?,?,?)", "state");
        String[] selectionArgs = {String.valueOf(0), String.valueOf(1),
                String.valueOf(3)};
        Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, "create_date", null);
        return convertCursor(cursor);
    }

    @Override
    public int insert(DbEntity<Long> entity) throws SQLException {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        long newId = db.insertOrThrow(getTableName(), null, entity.getDatabaseContentValues());
        ((DownloadTask) entity).setId(newId);
        notifyChange(0, newId, -1);
        return 1;
    }

    @Override
    protected DownloadTask createEntity() {
        return new DownloadTask();
    }

    public int deleteById(Long id) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Returns the number of rows removed. Unlike insert and the state updates, it sends no
        // change notification.
        return db.delete(getTableName(), "id=?", new String[]{String.valueOf(id)});
    }

    public List<DownloadTask> getWaitingTasks(int count) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String selection = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] selectionArgs = {String.valueOf(0)};
        // The limit is passed as the string form of count. With no ORDER BY, which waiting rows
        // come back is left to SQLite.
        Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null, String.valueOf(count));
        return CollectionUtils.safeList(convertCursor(cursor));
    }


    public int updateState(long id, int state) {
        // Passing -1 tells updateStateWithError to leave error_type unchanged.
        return updateStateWithError(id, state, -1);
    }

    public int updateStateWithError(long id, int state, int errorType) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        // Any other errorType, including 0, is written. Because -1 is reserved as the no-change
        // value, it can never itself be stored.
        if (errorType != -1) {
            cv.put("error_type", errorType);
        }
        int cnt = db.update(getTableName(), cv, "id=?", new String[]{String.valueOf(id)});
        // Notifies only when the update matched a row, so an unknown id changes nothing and sends
        // nothing.
        if (cnt > 0) {
            notifyChange(2, id, 16);
        }
        return cnt;
    }
}
