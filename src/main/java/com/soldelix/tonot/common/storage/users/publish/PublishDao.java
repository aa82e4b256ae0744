/*
 * Reads and writes rows of the t_publish table, keyed by its id column, using the query,
 * parseCursor and notifyChange helpers inherited from BaseDao. Lookups select rows by their
 * integer state (0, 1, 2 or 3 here) or by id. Some return whole rows parsed into PublishInfo,
 * while others fill in by hand only the two or three columns they project, so such an object may
 * carry just id, state and type. Write methods use the writable database and then call
 * notifyChange with the affected id. For updates, notifyChange runs only when a row changed, and
 * it also receives the PublishInfo column bit that was written.
 */
package com.soldelix.tonot.common.storage.users.publish;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.soldelix.tonot.common.utils.GsonUtils;

import app.cache.user.UserDatabase;
import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 发布数据dao
 */
public class PublishDao extends BaseDao<Long, PublishInfo> {

    /**
     * Binds the DAO to table t_publish with id as key column; getReference() is what every query,
     * update and delete below passes as the table name.
     */
    public PublishDao(UserDatabase database) {
        super("t_publish", "id", database);
    }

    /**
     * Find publish info by databaseId
     *
     * @param databaseId id
     * @return result
     */
    public PublishInfo findById(long databaseId) {
        // Whole rows come from the inherited query helper, and its result is wrapped by
        // CollectionUtils.emptyIfNull before the isEmpty check. Returns the first row, or null
        // when no row has this id.
        String where = String.format(Locale.ENGLISH, "%s = ?", "id");
        String[] whereArgs = new String[]{String.valueOf(databaseId)};

        List<PublishInfo> list = CollectionUtils.emptyIfNull(query(where, whereArgs));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * find state by id
     *
     * @param id id
     * @return result
     */
    public PublishInfo findStateById(long id) {
        // Projects only state with LIMIT 1, so the result has just id (taken from the argument,
        // not the row) and state set, with mask bits 0x1 and 0x40; other fields keep Java
        // defaults. Returns null when the id is absent.
        String[] columns = {"state"};
        String where = String.format(Locale.ENGLISH, "%s = ?", "id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        try (Cursor cursor = getDatabase().getReadableDatabase().query(getReference(), columns, where, whereArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                PublishInfo data = new PublishInfo();
                data.setId(id);
                data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                return data;
            }
        }
        return null;
    }

    /**
     * 获取未完成的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getUnfinished() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        String[] columns = {"id", "state", "type"};
        // Matches every row whose state is anything but 2, which takes in 0, 1, 3 and any other
        // value; rows come in no defined order and carry only id, state and type.
        String where = String.format(Locale.ENGLISH, "%s != ?", "state");
        String[] whereArgs = new String[]{String.valueOf(2)};

        List<PublishInfo> result = new ArrayList<>();
        // try-with-resources closes the cursor on every path, including when a getColumnIndex or
        // get call throws mid-loop.
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null)) {
            // moveToFirst returns false on an empty result, so the do-while body runs only when a
            // row exists and an empty table yields an empty list, never null.
            if (cursor.moveToFirst()) {
                do {
                    PublishInfo data = new PublishInfo();
                    data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    result.add(data);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * 获取成功的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getCompleted() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        // A null projection reads full rows with state 2, newest create_date first, and
        // parseCursor turns them into PublishInfo objects.
        String where = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] whereArgs = new String[]{String.valueOf(2)};
        String orderBy = String.format(Locale.ENGLISH, "%s DESC", "create_date");
        return CollectionUtils.emptyIfNull(parseCursor(database.query(getReference(), null, where, whereArgs, null, null, orderBy)));
    }

    /**
     * 获取待上传的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getPending() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        // Three bound values fill IN (?,?,?), so rows in state 0, 1 or 3 qualify and state 2 rows
        // are left out; create_date ASC returns the oldest first. hasPending and getPendingLimit,
        // by contrast, look only at state 0.
        String where = String.format(Locale.ENGLISH, "%s in (?,?,?)", "state");
        String[] whereArgs = new String[]{
                String.valueOf(0),
                String.valueOf(1),
                String.valueOf(3),
        };
        String orderBy = String.format(Locale.ENGLISH, "%s ASC", "create_date");
        return CollectionUtils.emptyIfNull(parseCursor(database.query(getReference(), null, where, whereArgs, null, null, orderBy)));
    }

    /**
     * 获取运行中的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getRunning() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        // Only rows in state 1. The state column is not read back, so getState() on these objects
        // returns the default 0 even though every row matched 1.
        String[] columns = {"id", "type"};
        String where = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] whereArgs = new String[]{String.valueOf(1)};

        List<PublishInfo> result = new ArrayList<>();
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    PublishInfo data = new PublishInfo();
                    data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    result.add(data);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * 获取排队的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getQueued() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        String[] columns = {"id", "type", "state"};
        // The same column fills both placeholders, so the OR matches state 1 or 0; unlike
        // getPending, state 3 is excluded and no order is applied.
        String where = String.format(Locale.ENGLISH, "%s = ? or %s = ?", "state", "state");
        String[] whereArgs = new String[]{String.valueOf(1), String.valueOf(0)};

        List<PublishInfo> result = new ArrayList<>();
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    PublishInfo data = new PublishInfo();
                    data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    result.add(data);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * 获取未完成的数据
     *
     * @return 结果
     */
    public List<PublishInfo> getUnfinishedBrief() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        // Same filter as getUnfinished (state other than 2) but projects only id and state, so
        // getType() on the results returns 0.
        String[] columns = {"id", "state"};
        String where = String.format(Locale.ENGLISH, "%s != ?", "state");
        String[] whereArgs = new String[]{String.valueOf(2)};

        List<PublishInfo> result = new ArrayList<>();
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    PublishInfo data = new PublishInfo();
                    data.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    result.add(data);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * 查询是否有待处理数据
     *
     * @return 结果
     */
    public boolean hasPending() {
        SQLiteDatabase database = getDatabase().getReadableDatabase();
        String[] columns = {"id"};
        // Only state 0 counts, and LIMIT 1 stops at the first match. Rows in states 1 or 3 alone
        // make this return false although getPending would list them.
        String where = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] whereArgs = new String[]{String.valueOf(0)};
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected PublishInfo createEntity() {
        // Supplies a fresh, unpopulated PublishInfo; each call returns a distinct instance.
        return new PublishInfo();
    }

    @Override
    public int insert(DbEntity<Long> entity) throws SQLException {
        // insertOrThrow throws SQLException instead of returning -1 when SQLite rejects the row,
        // so the id write-back, notification and return of 1 happen only after a successful
        // insert.
        long id = getDatabase().getWritableDatabase().insertOrThrow(getReference(), null, entity.getDatabaseContentValues());
        // The generated row id is copied back only when the entity is a PublishInfo; setId also
        // sets mask bit 0x1.
        if (entity instanceof PublishInfo) {
            ((PublishInfo) entity).setId(id);
        }
        // The first notifyChange argument is 0 here, 1 in deleteByIds and 2 in each update method,
        // always paired with the affected id.
        notifyChange(0, id, -1);
        return 1;
    }

    /**
     * 根据id批量删除
     *
     * @param publishIds ids
     * @return 返回情况
     */
    public boolean deleteByIds(List<Long> publishIds) {
        // An empty list returns false without opening the writable database or notifying; a null
        // list throws NullPointerException at this call.
        if (publishIds.isEmpty()) {
            return false;
        }

        SQLiteDatabase database = getDatabase().getWritableDatabase();
        StringBuilder whereBuilder = new StringBuilder();
        String[] args = new String[publishIds.size()];

        whereBuilder.append("id");
        whereBuilder.append(" IN (");

        // Example: ids [5, 9] build "id IN (?,?," with args {"5","9"}; dropping the last comma and
        // closing gives "id IN (?,?)". One placeholder is added per element, duplicates included.
        for (int i = 0; i < publishIds.size(); i++) {
            whereBuilder.append("?,");
            args[i] = String.valueOf(publishIds.get(i));
        }

        // remove trailing comma
        whereBuilder.deleteCharAt(whereBuilder.length() - 1);
        whereBuilder.append(")");

        // remove data
        int i = database.delete(getReference(), whereBuilder.toString(), args);

        // broadcast
        for (Long id : publishIds) {
            // A change is broadcast for every requested id, including ids that matched no row and
            // each copy of a duplicate, and even when nothing was deleted.
            notifyChange(1, id, -1);
        }

        // True when at least one row was removed, not necessarily all the requested ones.
        return i > 0;
    }

    /**
     * 查找指定发布id下的发布数量
     *
     * @param smartId 发布id
     * @param state   状态，-1为 全部
     * @return 数量
     */
    public int countBySmartId(String smartId, int state) {
        // An aggregate without GROUP BY returns exactly one row, so moveToFirst lands on it and
        // the count is 0 when nothing matches.
        String[] columns = new String[]{"COUNT() as count"};
        String where;
        String[] whereArgs;
        // A state of -1 drops the state condition so every row with this smart_id is counted; any
        // other value, including 0, adds state = ? to the filter.
        if (state == -1) {
            where = String.format(Locale.ENGLISH, "%s = ?", "smart_id");
            // String.valueOf turns a null smartId into the text "null", so the query then compares
            // smart_id with that string rather than testing for NULL.
            whereArgs = new String[]{String.valueOf(smartId)};
        } else {
            where = String.format(Locale.ENGLISH, "%s = ? AND %s = ?", "smart_id", "state");
            whereArgs = new String[]{String.valueOf(smartId), String.valueOf(state)};
        }

        SQLiteDatabase database = getDatabase().getReadableDatabase();
        try (Cursor cursor = database.query(getReference(), columns, where, whereArgs, null, null, null)) {
            if (cursor != null) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception ignored) {
        }
        // Reached when the cursor is null or when the empty catch swallows an exception, so a
        // failed query reads the same as a count of zero.
        return 0;
    }

    /**
     * 获取等待上传队列
     *
     * @param limit 数量限制
     * @return 上传队列
     */
    public List<PublishInfo> getPendingLimit(int limit) {
        SQLiteDatabase database = getDatabase().getReadableDatabase();

        // Only state 0 rows and no ORDER BY, so which rows fill the limit is left to SQLite; a
        // limit of 0 returns an empty list.
        String where = String.format(Locale.ENGLISH, "%s = ?", "state");
        String[] whereArgs = new String[]{String.valueOf(0)};
        return CollectionUtils.emptyIfNull(parseCursor(database.query(getReference(), null, where, whereArgs, null, null, null,
                String.valueOf(limit))));
    }

    /**
     * 根据id查询详情
     *
     * @param id publish id
     * @return 记录
     */
    public PublishInfo findDetailById(long id) {
        // Same single-row lookup as findStateById but also reads type; the result holds id, state
        // and type (mask bits 0x1, 0x40, 0x4), or is null when the id is absent.
        String[] columns = new String[]{"state", "type"};
        String where = String.format(Locale.ENGLISH, "%s = ?", "id");
        String[] whereArgs = new String[]{String.valueOf(id)};

        try (Cursor cursor = getDatabase().getReadableDatabase().query(getReference(), columns, where, whereArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                PublishInfo data = new PublishInfo();
                data.setId(id);
                data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                return data;
            }
        }
        return null;
    }

    /**
     * 更新状态
     *
     * @param publish 数据
     * @param state   状态
     * @return 更新数量
     */
    public int updateState(PublishInfo publish, int state) {
        // An error code of -1 tells updateStateAndError to leave error_type untouched in both the
        // row and the object.
        return updateStateAndError(publish, state, -1);
    }

    /**
     * 更新错误代码
     *
     * @param publish   数据
     * @param state     状态
     * @param errorCode 错误代码
     * @return 结果
     */
    public int updateStateAndError(PublishInfo publish, int state, int errorCode) {
        // A null publish writes nothing, sends no notification and reports 0 rows.
        if (publish == null) {
            return 0;
        }
        long databaseId = publish.getId();
        SQLiteDatabase database = getDatabase().getWritableDatabase();
        // The object is changed before the UPDATE runs and is not rolled back, so it carries the
        // new state, and any new error type, even when no row has this id and 0 is returned.
        publish.setState(state);
        ContentValues values = new ContentValues();
        values.put("state", state);
        // -1 means no error code, so an error type of -1 can never be stored here. Example: (p, 3,
        // 7) writes state=3 and error_type=7; (p, 1, -1) writes only state=1.
        if (errorCode != -1) {
            values.put("error_type", errorCode);
            publish.setErrorType(errorCode);
        }
        int i = database.update(getReference(), values, "id=?", new String[]{String.valueOf(databaseId)});

        if (i > 0) {
            // 64 is 0x40, PublishInfo's state bit; only that bit is sent even when error_type was
            // written too, and only when a row was updated.
            notifyChange(2, databaseId, 64);
        }
        return i;
    }

    /**
     * 更新发布资源
     *
     * @param publish 数据
     * @return 结果
     */
    public int updatePublishResource(PublishInfo publish) {
        SQLiteDatabase database = getDatabase().getWritableDatabase();
        long databaseId = publish.getId();
        ContentValues values = new ContentValues();
        // The whole resource list is re-serialized by Gson into publish_resource, replacing the
        // stored JSON, which PublishInfo.convertFrom parses back; a null list is written as the
        // JSON text null.
        values.put("publish_resource", GsonUtils.getGson().toJson(publish.getResourceList()));
        int i = database.update(getReference(), values, "id=?", new String[]{String.valueOf(databaseId)});

        if (i > 0) {
            // 4096 is 0x1000, the publish_resource bit in PublishInfo.
            notifyChange(2, databaseId, 4096);
        }
        return i;
    }

    /**
     * 保存发布后的记忆id
     *
     * @param publish 数据
     * @return 结果
     */
    public int markPublished(PublishInfo publish) {
        SQLiteDatabase database = getDatabase().getWritableDatabase();
        long databaseId = publish.getId();
        ContentValues values = new ContentValues();
        // Writes memory_id only, from the value already on the object; a null memory id stores SQL
        // NULL.
        values.put("memory_id", publish.getMemoryId());
        int i = database.update(getReference(), values, "id=?", new String[]{String.valueOf(databaseId)});

        if (i > 0) {
            // 1024 is 0x400, the memory_id bit in PublishInfo.
            notifyChange(2, databaseId, 1024);
        }
        return i;
    }
}
