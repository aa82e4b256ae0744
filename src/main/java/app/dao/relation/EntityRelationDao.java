/*
 * Keeps directed string pairs in the "entityrelation" table through BaseDao, keyed on the "id"
 * column. Both save methods write every pair in one transaction with replace-on-conflict and then
 * call notifyChanged with the ids they built. Both readers match only relation_type 3, so pairs
 * saved under any other type stay invisible to them. deleteStaleRelations writes directly and
 * sends no notification.
 */
package app.dao.relation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.lib.data.db.store.base.BaseDao;

import com.soldelix.tonot.common.utils.CollectionUtils;
import com.winom.olog.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EntityRelationDao extends BaseDao<String, EntityRelation> {

    public EntityRelationDao(SQLiteOpenHelper openHelper) {
        super("entityrelation", "id", openHelper);
    }

    public List<EntityRelation> listByEntityA(String entityA) {
        // Rows with a matching entitya but any type other than 3 are left out.
        return CollectionUtils.toList(queryList(String.format(Locale.ENGLISH, "%s=? AND %s=?", "entitya", "relation_type"), new String[]{entityA, String.valueOf(3)}));
    }

    public String findEntityA(String entityB) {
        if (TextUtils.isEmpty(entityB)) {
            return null;
        }
        String[] columns = {"entitya"};
        String selection = String.format(Locale.ENGLISH, "%s=? AND %s=?", "entityb", "relation_type");
        String[] selectionArgs = {entityB, String.valueOf(3)};
        String result = null;
        // The limit "1" returns a single row; if several type-3 rows share entityB, which entitya
        // comes back is up to the database, since no order is given.
        try (Cursor cursor = getOpenHelper().getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("entitya"));
            }
        }
        return result;
    }

    @Override
    protected EntityRelation createEmptyEntity() {
        return new EntityRelation(null, null, 0);
    }

    public void saveRelations(String entityA, Set<String> entityBSet, int relationType) {
        if (TextUtils.isEmpty(entityA) || entityBSet == null || entityBSet.isEmpty()) {
            return;
        }
        Set<String> createRelation = new HashSet<>();
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String entityB : entityBSet) {
                EntityRelation relation = new EntityRelation(entityA, entityB, relationType);
                // Ids are collected before each insert. If one insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls all rows back, yet
                // notifyChanged below still gets the ids gathered so far.
                createRelation.add(relation.getId());
                // CONFLICT_REPLACE removes a row that clashes on a unique key before inserting, so
                // a row whose key already exists is replaced rather than making the insert fail.
                db.insertWithOnConflict(getTableName(), null, relation.getDatabaseContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("EntityRelationDao", "batchInsertOrUpdate Set Error", e);
        } finally {
            db.endTransaction();
        }
        notifyChanged(0, createRelation, 15);
    }

    public void saveRelationsMap(Map<String, Set<String>> map, int relationType) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Set<String> createRelation = new HashSet<>();
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (String entityA : map.keySet()) {
                // Empty keys and null or empty sets are skipped one by one; if all are skipped,
                // nothing is written and notifyChanged still runs with an empty set.
                if (TextUtils.isEmpty(entityA)) {
                    continue;
                }
                Set<String> entityBSet = map.get(entityA);
                if (entityBSet == null || entityBSet.isEmpty()) {
                    continue;
                }
                for (String entityB : entityBSet) {
                    EntityRelation relation = new EntityRelation(entityA, entityB, relationType);
                    createRelation.add(relation.getId());
                    db.insertWithOnConflict(getTableName(), null, relation.getDatabaseContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("EntityRelationDao", "batchInsertOrUpdate Map Error", e);
        } finally {
            db.endTransaction();
        }
        notifyChanged(0, createRelation, 15);
    }

    public void deleteStaleRelations() {
        // keeps only relations of type 4 and 5
        SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Rows with a NULL relation_type survive too, since NOT IN against NULL is not true in
        // SQL.
        db.delete("entityrelation", "relation_type NOT IN (?,?)", new String[]{String.valueOf(4), String.valueOf(5)});
    }
}
