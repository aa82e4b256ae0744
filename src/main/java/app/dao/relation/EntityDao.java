/*
 * Reads and writes rows of the entities table, keyed by uid, and joins it with the entityrelation
 * table to find entities linked to a given uid. queryEntities is the shared reader for plain
 * selections, while the join queries use raw SQL and BaseDao's convertCursor. The two batch
 * writers run all their inserts inside one transaction and then call notifyChanges with a set of
 * uids after the transaction ends.
 */
package app.dao.relation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.winom.olog.Log;

import app.lib.data.db.store.base.BaseDao;
import app.lib.data.db.store.base.DbConvertException;
import app.cache.user.UserDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EntityDao extends BaseDao<String, Entity> {

    public EntityDao(UserDatabase userDatabase) {
        super("entities", "uid", userDatabase);
    }

    public List<Entity> getEntitiesByType(String type) {
        // Returns null rather than an empty list, both when nothing matches and when queryEntities
        // hit a conversion failure. The type is bound as a string argument.
        List<Entity> list = queryEntities("type=?", new String[]{type});
        return list == null || list.isEmpty() ? null : list;
    }

    public List<Entity> getRelatedEntities(String id) {
        // Expands to a.uid=b.entityb AND b.relation_type=? AND b.entitya=?, binding relation type
        // 2 and then id. It returns the entities on the entityB side of relations whose entityA is
        // id.
        String sql = String.format(Locale.ENGLISH, "SELECT a.* FROM %s a INNER JOIN %s b ON a.%s=b.%s AND b.%s=? AND b.%s=?",
                "entities", "entityrelation",
                "uid", "entityb",
                "relation_type", "entitya");
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(2), id});
        return convertCursor(cursor);
    }

    public Entity getFirstRelatedEntity(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The same join in the other direction: a.uid=b.entitya AND b.entityb=? AND
        // b.relation_type=?, binding id and then 3. It finds entities on the entityA side of
        // type-3 relations that point at id, and keeps only the first row.
        String sql = String.format(Locale.ENGLISH, "SELECT a.* FROM %s a INNER JOIN %s b ON a.%s=b.%s AND b.%s=? AND b.%s=?",
                "entities", "entityrelation",
                "uid", "entitya",
                "entityb", "relation_type");
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{id, String.valueOf(3)});
        List<Entity> list = convertCursor(cursor);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected Entity createEntity() {
        return new Entity();
    }

    public List<Entity> getRelatedEntitiesOfType(String id, int type) {
        List<Entity> list = getRelatedEntities(id);
        List<Entity> result = new ArrayList<>();
        for (Entity entity : list) {
            // Filters on the entity's own type column after the join, not on the relation type,
            // which getRelatedEntities has already fixed.
            if (entity.getType() == type) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<Entity> queryEntities(String selection, String[] values) {
        // Passing null for columns selects all of them. An empty result gives an empty list. A row
        // that fails conversion logs the error and returns null, dropping rows already read.
        Cursor cs = getDbHelper().getReadableDatabase().query("entities", null, selection, values, null, null, null);
        List<Entity> entities = new ArrayList<>();
        if (cs.moveToFirst()) {
            Entity entity;
            do {
                entity = new Entity();
                try {
                    entity.convertFrom(cs);
                } catch (DbConvertException e) {
                    Log.e("EntitiesDao", "query contacts failed", e);
                    entities = null;
                    break;
                }
                entities.add(entity);
            } while (cs.moveToNext());
        }
        cs.close();
        return entities;
    }


    public Entity findByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        List<Entity> list = queryEntities("uid=?", new String[]{uid});
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void insertIgnoreUids(Set<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (String uid : uids) {
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                // One ContentValues is reused, and put overwrites uid on each pass, so every
                // insert carries only the uid column. With CONFLICT_IGNORE an existing row keeps
                // its other columns untouched.
                cv.put("uid", uid);
                db.insertWithOnConflict(getTableName(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // Reached only when no insert threw. On an exception the catch logs it, and
            // endTransaction then rolls the whole batch back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("EntitiesDao", "batchInsertEntityIgnore Error", e);
        } finally {
            db.endTransaction();
        }
        // Runs after endTransaction whether or not the batch committed, and receives the full
        // input set, including the empty uids that were skipped.
        notifyChanges(0, uids, 1);
    }

    public void insertOrReplace(Collection<Entity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        Set<String> uids = new HashSet<>();
        db.beginTransaction();
        try {
            for (Entity entity : entities) {
                String uid = entity.getUid();
                if (TextUtils.isEmpty(uid)) {
                    continue;
                }
                uids.add(uid);
                // CONFLICT_REPLACE deletes the conflicting row before inserting. Columns absent
                // from the entity's content values therefore fall back to their defaults instead
                // of keeping the old data.
                db.insertWithOnConflict(getTableName(), null, entity.getDatabaseContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("EntitiesDao", "batchInsertEntityReplace Error", e);
        } finally {
            db.endTransaction();
        }
        // Unlike insertIgnoreUids, this reports only the non-empty uids that were actually
        // attempted.
        notifyChanges(0, uids, 1);
    }

}
