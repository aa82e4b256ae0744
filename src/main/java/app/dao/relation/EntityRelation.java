/*
 * Holds one row of the relation table: an ordered pair of entity uids, a relation type and three
 * long parameters. The constructor and convertFrom mark the four key columns with mask 15, and the
 * param setters add bits 0x10, 0x20 and 0x40. getDatabaseContentValues(int) reads those bits to
 * choose which columns to emit.
 */
package app.dao.relation;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

public class EntityRelation extends DbEntity<String>{

    private String id;

    private String entityA;

    private String entityB;

    private int relationType;

    private long paramLong1;

    private long paramLong2;

    private long paramLong3;

    public EntityRelation(String a, String b, int type) {
        // The id joins both uids but not the type. For example, a = "u1" and b = "u2" give "u1:u2"
        // for every relation type, while swapping a and b gives a different id.
        id = a + ":" + b;
        entityA = a;
        entityB = b;
        relationType = type;

        // id, entitya, entityb and relation_type are set
        mBitMask = 15;
    }

    @Override
    public String getValueOfPrimaryKey() {
        return getId();
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            id = cursor.getString(cursor.getColumnIndex("id"));
            entityA = cursor.getString(cursor.getColumnIndex("entitya"));
            entityB = cursor.getString(cursor.getColumnIndex("entityb"));
            relationType = cursor.getInt(cursor.getColumnIndex("relation_type"));
            // Assigning 15 replaces any earlier mask. The three setters then OR in 0x10, 0x20 and
            // 0x40, leaving 0x7F, so a loaded relation marks all seven columns.
            mBitMask = 15;
            setParamLong1(cursor.getLong(cursor.getColumnIndex("param_long1")));
            setParamLong2(cursor.getLong(cursor.getColumnIndex("param_long2")));
            setParamLong3(cursor.getLong(cursor.getColumnIndex("param_long3")));

        } catch (Exception e) {
            throw new DbConvertException("ContactsInfo convert failed. ", e);
        }

    }

    public void setParamLong1(long paramLong) {
        mBitMask |= 0x10;
        this.paramLong1 = paramLong;
    }

    public void setParamLong2(long paramLong) {
        mBitMask |= 0x20;
        this.paramLong2 = paramLong;
    }

    public void setParamLong3(long paramLong) {
        mBitMask |= 0x40;
        this.paramLong3 = paramLong;
    }

    @Override
    public ContentValues getDatabaseContentValues(int bit) {
        ContentValues cv = new ContentValues();
        if ((bit & 1) > 0) {
            cv.put("id", getId());
        }
        if ((bit & 2) > 0) {
            cv.put("entitya", getEntityA());
        }
        if ((bit & 4) > 0) {
            cv.put("entityb", getEntityB());
        }
        if ((bit & 8) > 0) {
            cv.put("relation_type", getRelationType());
        }
        if ((bit & 0x10) > 0) {
            cv.put("param_long1", getParamLong1());
        }
        if ((bit & 0x20) > 0) {
            cv.put("param_long2", getParamLong2());
        }
        if ((bit & 0x40) > 0) {
            cv.put("param_long3", getParamLong3());
        }
        return cv;
    }

    public String getEntityA() {
        return entityA;
    }

    public String getEntityB() {
        return entityB;
    }

    public String getId() {
        return id;
    }

    public long getParamLong1() {
        return paramLong1;
    }

    public long getParamLong2() {
        return paramLong2;
    }

    public long getParamLong3() {
        return paramLong3;
    }

    public int getRelationType() {
        return relationType;
    }
}
