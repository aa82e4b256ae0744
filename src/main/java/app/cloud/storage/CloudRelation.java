/*
 * Represents one t_cloud_relation row linking a cloud id to a group id, with a primary key built
 * from both. Bits 1, 2 and 4 stand for id, group_id and cloud_id. The constructor and convertFrom
 * both set mBitMask to 7, covering all three columns that getDatabaseContentValues can write.
 */
package app.cloud.storage;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbEntity;
import app.lib.data.db.store.base.DbConvertException;

public class CloudRelation extends DbEntity<String> {
    private String id;
    private String cloudId;
    private int groupId;

    /**
     * For group 5 and cloud id "abc" the id is "5:abc"; a null cloud id gives "5:null".
     */
    public CloudRelation(int i, String str) {
        // The row id combines group id and cloud id.
        this.id = i + ":" + str;
        this.groupId = i;
        this.cloudId = str;
        this.mBitMask = 7;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // Fields are assigned directly rather than through setters, so the mask is set
            // explicitly afterwards.
            this.id = cursor.getString(cursor.getColumnIndex("id"));
            this.groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
            this.cloudId = cursor.getString(cursor.getColumnIndex("cloud_id"));
            this.mBitMask = 7;
        } catch (Exception e) {
            throw new DbConvertException("ContactsInfo convert failed. ", e);
        }
    }

    @Override
    public ContentValues getDatabaseContentValues(int i) {
        ContentValues contentValues = new ContentValues();
        if ((i & 1) > 0) {
            contentValues.put("id", getId());
        }
        if ((i & 2) > 0) {
            contentValues.put("group_id", Integer.valueOf(getGroupId()));
        }
        if ((i & 4) > 0) {
            contentValues.put("cloud_id", getCloudId());
        }
        return contentValues;
    }

    public String getCloudId() {
        return this.cloudId;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String getValueOfPrimaryKey() {
        return getId();
    }
}
