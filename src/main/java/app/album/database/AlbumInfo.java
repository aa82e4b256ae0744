/*
 * Maps one t_album row to a Java object and back. Each setter records its field in the inherited
 * mBitMask (id 1, name 2, version 4, scale 8). getDatabaseContentValues writes only the columns
 * whose bits appear in the mask it is given. convertFrom fills all four fields from a cursor, so a
 * converted entity has every bit set.
 */
package app.album.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.lib.data.db.store.base.DbConvertException;
import app.lib.data.db.store.base.DbEntity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumInfo extends DbEntity<String> {
    static {
        new ConstructorTag(null);
    }

    /**
     * These defaults match the table: empty id and name, version 0 and scale 1.0.
     */
    private String albumId = "";
    private String albumName = "";
    private int version;
    private float scale = 1.0f;

    public static final class ConstructorTag {
        private ConstructorTag() {
        }

        public ConstructorTag(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final int getVersion() {
        return this.version;
    }

    @Override // DbEntity
    public String getValueOfPrimaryKey() {
        return this.albumId;
    }

    public final void setAlbumId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "value");
        this.mBitMask |= 1;
        this.albumId = str;
    }

    public final void setAlbumName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "value");
        this.mBitMask |= 2;
        this.albumName = str;
    }

    public final void setVersion(int i2) {
        this.mBitMask |= 4;
        this.version = i2;
    }

    public AlbumInfo() {
    }

    public final void setScale(float f2) {
        this.mBitMask |= 8;
        this.scale = f2;
    }

    /**
     * The setters already set bits 1, 2, 4 and 8; OR-ing 15 marks the same four fields again, so a
     * constructed entity has every column in its mask.
     */
    public AlbumInfo(String str, String str2, int i2, float f2) {
        Intrinsics.checkParameterIsNotNull(str, "id");
        Intrinsics.checkParameterIsNotNull(str2, "name");
        setAlbumId(str);
        setAlbumName(str2);
        setVersion(i2);
        setScale(f2);
        this.mBitMask |= 15;
    }

    @Override // DbEntity
    public void convertFrom(Cursor cursor) throws DbConvertException {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        try {
            String string = cursor.getString(cursor.getColumnIndex("id"));
            Intrinsics.checkExpressionValueIsNotNull(string, "cursor.getString(cursor.getColumnIndex(FIELD_ID))");
            setAlbumId(string);
            String string2 = cursor.getString(cursor.getColumnIndex("name"));
            Intrinsics.checkExpressionValueIsNotNull(string2, "cursor.getString(cursor.\u2026tColumnIndex(FIELD_NAME))");
            setAlbumName(string2);
            setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            setScale(cursor.getFloat(cursor.getColumnIndex("scale")));
        } catch (Exception e2) {
            throw new DbConvertException("convert failed. ", e2);
        }
    }

    @Override // DbEntity
    public ContentValues getDatabaseContentValues(int i2) {
        ContentValues contentValues = new ContentValues();
        if ((i2 & 1) > 0) {
            contentValues.put("id", this.albumId);
        }
        if ((i2 & 2) > 0) {
            contentValues.put("name", this.albumName);
        }
        if ((i2 & 4) > 0) {
            contentValues.put("version", Integer.valueOf(this.version));
        }
        if ((i2 & 8) > 0) {
            contentValues.put("scale", Float.valueOf(this.scale));
        }
        return contentValues;
    }
}
