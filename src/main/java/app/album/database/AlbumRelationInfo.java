/*
 * Holds one row of the album relation table and records which columns have been changed as bits in
 * the inherited mBitMask. Each setter raises its own bit: rowid 1, album_id 2, sheet_id 4, name 8,
 * type 16, position 32. convertFrom fills the fields from a cursor through those setters.
 * getDatabaseContentValues then emits only the columns whose bits are in the mask it is given. No
 * branch exists for bit 1, so rowid is never put into the ContentValues.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AlbumRelationInfo extends DbEntity<Long> {
    private long rowId;
    /**
     * The strings start empty, not null. convertFrom can still store null, because
     * Cursor.getString returns null for a NULL column.
     */
    private String albumId = "";
    private String sheetId = "";
    private String name = "";
    private int type;
    private int position;

    static {
        new Companion(null);
    }

    public AlbumRelationInfo() {
    }

    /**
     * rowid stays 0 and its bit 1 stays clear. Only the five data columns are flagged.
     */
    public AlbumRelationInfo(String albumId, String sheetId, String name, int type, int position) {
        setAlbumId(albumId);
        setSheetId(sheetId);
        setName(name);
        setType(type);
        setPosition(position);
        // mark every column set by this constructor as changed
        this.mBitMask = this.mBitMask | 2 | 4 | 8 | 16 | 32;
    }

    @Override
    public Long getValueOfPrimaryKey() {
        return this.rowId;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getSheetId() {
        return this.sheetId;
    }

    public final void setAlbumId(String value) {
        this.mBitMask |= 2;
        this.albumId = value;
    }

    public final void setName(String value) {
        this.mBitMask |= 8;
        this.name = value;
    }

    public final void setPosition(int position) {
        this.mBitMask |= 32;
        this.position = position;
    }

    public final void setRowId(long rowId) {
        this.mBitMask |= 1;
        this.rowId = rowId;
    }

    public final void setSheetId(String value) {
        this.mBitMask |= 4;
        this.sheetId = value;
    }

    public final void setType(int type) {
        this.mBitMask |= 16;
        this.type = type;
    }

    @Override
    public void convertFrom(Cursor cursor) throws DbConvertException {
        try {
            // Every read goes through a setter, so a full conversion leaves bits 1 to 32 set in
            // mBitMask. An unknown column name gives index -1 and the read fails.
            setRowId(cursor.getLong(cursor.getColumnIndex("rowid")));
            String albumIdValue = cursor.getString(cursor.getColumnIndex("album_id"));
            setAlbumId(albumIdValue);
            String sheetIdValue = cursor.getString(cursor.getColumnIndex("sheet_id"));
            setSheetId(sheetIdValue);
            String nameValue = cursor.getString(cursor.getColumnIndex("name"));
            setName(nameValue);
            setType(cursor.getInt(cursor.getColumnIndex("type")));
            setPosition(cursor.getInt(cursor.getColumnIndex("position")));
        } catch (Exception e) {
            // Any failure while reading, whatever its type, is rethrown as DbConvertException with
            // the cause kept.
            throw new DbConvertException("convert failed. ", e);
        }
    }

    // only the columns whose bit is set in the mask are written
    @Override
    public ContentValues getDatabaseContentValues(int mask) {
        ContentValues contentValues = new ContentValues();
        // Each test isolates one bit. For example, mask 40 (8 | 32) yields only name and position.
        if ((mask & 2) > 0) {
            contentValues.put("album_id", this.albumId);
        }
        if ((mask & 4) > 0) {
            contentValues.put("sheet_id", this.sheetId);
        }
        if ((mask & 8) > 0) {
            contentValues.put("name", this.name);
        }
        if ((mask & 16) > 0) {
            contentValues.put("type", Integer.valueOf(this.type));
        }
        if ((mask & 32) > 0) {
            contentValues.put("position", Integer.valueOf(this.position));
        }
        return contentValues;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
