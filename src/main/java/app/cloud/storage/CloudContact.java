/*
 * Maps one t_cloud row to an object with id, name, create_person and member columns. Each setter
 * records a flag bit in the inherited mBitMask (id 1, name 2, create_person 4, member 8), and
 * getDatabaseContentValues uses the same bits to choose which columns go into a ContentValues.
 * convertFrom fills every field through those setters, so an entity read from a cursor carries all
 * four bits. Equality and hashing depend only on id, which getValueOfPrimaryKey also returns.
 */
package app.cloud.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Objects;

import app.lib.data.db.store.base.DbEntity;
import app.lib.data.db.store.base.DbConvertException;

public class CloudContact extends DbEntity<String> {
    private String id;
    private String name;
    private String createPerson;
    private int member;

    public void setCreatePerson(String str) {
        this.mBitMask |= 4;
        this.createPerson = str;
    }

    public void setId(String str) {
        this.mBitMask |= 1;
        this.id = str;
    }

    public void setName(String str) {
        this.mBitMask |= 2;
        this.name = str;
    }

    /**
     * Any failure, such as a missing column making getColumnIndex return -1, is wrapped in a
     * DbConvertException, so callers see one exception type.
     */
    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            setId(cursor.getString(cursor.getColumnIndex("id")));
            setName(cursor.getString(cursor.getColumnIndex("name")));
            setCreatePerson(cursor.getString(cursor.getColumnIndex("create_person")));
            setMember(cursor.getInt(cursor.getColumnIndex("member")));
        } catch (Exception e) {
            throw new DbConvertException("ContactsInfo convert failed. ", e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CloudContact.class != obj.getClass()) {
            return false;
        }
        // Two contacts with the same id are equal even when name, create_person or member differ,
        // which matches hashCode hashing only id.
        return this.id.equals(((CloudContact) obj).id);
    }

    @Override
    public ContentValues getDatabaseContentValues(int i) {
        ContentValues contentValues = new ContentValues();
        if ((i & 1) > 0) {
            contentValues.put("id", getId());
        }
        if ((i & 2) > 0) {
            contentValues.put("name", getName());
        }
        if ((i & 4) > 0) {
            contentValues.put("create_person", getCreatePerson());
        }
        if ((i & 8) > 0) {
            contentValues.put("member", Integer.valueOf(getMember()));
        }
        return contentValues;
    }

    public String getName() {
        return this.name;
    }

    public String getCreatePerson() {
        return this.createPerson;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

    @Override
    public String getValueOfPrimaryKey() {
        return getId();
    }

    public String getId() {
        return this.id;
    }

    public int getMember() {
        return this.member;
    }

    public void setMember(int i) {
        this.mBitMask |= 8;
        this.member = i;
    }
}
